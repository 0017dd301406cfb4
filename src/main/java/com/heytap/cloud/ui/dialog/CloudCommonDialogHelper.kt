/*
 * Supplies dialog builders, including a builder subclass that adds steps after the dialog is
 * shown. CloudAlertDialogBuilder records each button listener and list listener as it passes them
 * on to the parent builder. In show(), the parent builds and shows the dialog first. Then, if
 * default clicks were turned off, the recorded listeners are bound straight onto the button and
 * list views. Next any loading view is filled in, and finally DialogUtils styling is applied when
 * secure is set. Each option is read once inside show(), so it must be set beforehand.
 */
package com.heytap.cloud.ui.dialog

import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.view.ViewTreeObserver
import android.view.Window
import android.widget.Button
import android.widget.TextView
import androidx.annotation.StyleRes
import androidx.appcompat.app.AlertDialog
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.garberex.appcompat.dialog.COUISecurityAlertDialogBuilder
import com.heytap.cloud.R
import com.heytap.cloud.commonbase.utils.BootGuideUtil
import com.heytap.cloud.ui.utils.DialogUtils
import com.oplus.anim.EffectiveAnimationView
import widget.ViewPadding

object CloudCommonDialogHelper {

    @JvmStatic
    fun createThemedDialogBuilder(context: Context, @StyleRes themeId: Int): CloudAlertDialogBuilder {
        return CloudAlertDialogBuilder(context, themeId)
    }

    @JvmStatic
    fun createLoadingDialogBuilder(context: Context): CloudAlertDialogBuilder {
        return CloudAlertDialogBuilder(context, R.style.LoadingDialogStyle)
    }

    /**
     * Returns the plain security builder, which has none of the CloudAlertDialogBuilder extras.
     */
    @JvmStatic
    fun createSecurityDialogBuilder(context: Context): COUISecurityAlertDialogBuilder {
        return COUISecurityAlertDialogBuilder(context)
    }

    @JvmStatic
    fun createDialogBuilder(context: Context): CloudAlertDialogBuilder {
        return CloudAlertDialogBuilder(context)
    }

    /**
     * Builds the same default-themed builder as createDialogBuilder.
     */
    @JvmStatic
    fun warningDialogBuilder(context: Context): CloudAlertDialogBuilder {
        return CloudAlertDialogBuilder(context)
    }

    open class CloudAlertDialogBuilder : COUIAlertDialogBuilder {
        /**
         * These hold the last listener given for each button and for the list; show() uses them
         * only when defaultClicks is false.
         */
        private var positiveListener: DialogInterface.OnClickListener? = null
        private var negativeListener: DialogInterface.OnClickListener? = null
        private var neutralListener: DialogInterface.OnClickListener? = null
        private var itemListener: DialogInterface.OnClickListener? = null

        /**
         * When true, the click handling set up by the parent builder stays in place.
         */
        private var defaultClicks: Boolean = true
        /**
         * Shown in the message view by every show() call, because bindLoadingView runs whether or
         * not the dialog has a loading layout.
         */
        private var loadingText: String
        private var secure: Boolean = false

        /**
         * Both constructors set the default loading text and pass the isNewOsNotProvisioned result
         * to setHideNavigationBar.
         */
        constructor(context: Context) : super(context) {
            loadingText = this.context.getString(R.string.cd_enter_load)
            setHideNavigationBar(BootGuideUtil.isNewOsNotProvisioned(this.context))
        }

        constructor(context: Context, @StyleRes themeResId: Int) : super(context, themeResId) {
            loadingText = this.context.getString(R.string.cd_enter_load)
            setHideNavigationBar(BootGuideUtil.isNewOsNotProvisioned(this.context))
        }

        /**
         * Replaces the click handlers on the three standard button views and the list view with
         * calls to the recorded listeners.
         */
        private fun bindButtonClicks(dialog: AlertDialog) {
            val positiveId = android.R.id.button1
            val negativeId = android.R.id.button2
            val neutralId = android.R.id.button3

            val positiveBtn = dialog.findViewById<Button?>(positiveId)
            val negativeBtn = dialog.findViewById<Button?>(negativeId)
            val neutralBtn = dialog.findViewById<Button?>(neutralId)
            val listView = dialog.listView

            // A button that was never configured may not be found, so each view is checked before
            // binding.
            if (positiveBtn != null) {
                positiveBtn.setOnClickListener {
                    // Each button passes its own fixed negative which-value, so a listener shared
                    // with a list can tell buttons from item positions, which are zero or more. A
                    // null listener makes the click do nothing.
                    positiveListener?.onClick(dialog, -1)
                }
            }

            if (negativeBtn != null) {
                negativeBtn.setOnClickListener {
                    negativeListener?.onClick(dialog, -2)
                }
            }

            if (neutralBtn != null) {
                neutralBtn.setOnClickListener {
                    neutralListener?.onClick(dialog, -3)
                }
            }

            if (listView != null) {
                listView.setOnItemClickListener { _, _, position, _ ->
                    itemListener?.onClick(dialog, position)
                }
            }
        }

        private fun bindLoadingView(window: Window?) {
            if (window != null) {
                val contentView: View = window.getDecorView()
                // Looks up both views by id; either can be missing, and then that step is skipped.
                val effectiveAnimationView: EffectiveAnimationView? = contentView.findViewById(R.id.loading_icon)
                val textView = contentView.findViewById<TextView>(R.id.message)
                if (textView != null) {
                    ViewPadding.setPadding(textView, 4)
                    textView.setText(loadingText)
                }
                if (effectiveAnimationView != null) {
                    // The animation starts when the decor view is attached to a window and is
                    // cancelled when it detaches, so it runs only while the dialog is on screen.
                    contentView.getViewTreeObserver().addOnWindowAttachListener(
                        WindowAttachListener(effectiveAnimationView))
                }
            }
        }

        /**
         * Each setter override records the listener before passing it to the parent, so both keep
         * the same listener.
         */
        override fun setItems(itemsId: Int, listener: DialogInterface.OnClickListener?): COUIAlertDialogBuilder {
            this.itemListener = listener
            return super.setItems(itemsId, listener)
        }

        override fun setItems(items: Array<out CharSequence?>?, listener: DialogInterface.OnClickListener?): COUIAlertDialogBuilder {
            this.itemListener = listener
            return super.setItems(items, listener)
        }

        override fun setNegativeButton(textId: Int, listener: DialogInterface.OnClickListener?): COUIAlertDialogBuilder {
            this.negativeListener = listener
            return super.setNegativeButton(textId, listener)
        }

        override fun setNegativeButton(text: CharSequence?, listener: DialogInterface.OnClickListener?): COUIAlertDialogBuilder {
            this.negativeListener = listener
            return super.setNegativeButton(text, listener)
        }

        override fun setNeutralButton(textId: Int, listener: DialogInterface.OnClickListener?): COUIAlertDialogBuilder {
            this.neutralListener = listener;
            return super.setNeutralButton(textId, listener)
        }

        override fun setNeutralButton(text: CharSequence?, listener: DialogInterface.OnClickListener?): COUIAlertDialogBuilder {
            this.neutralListener = listener;
            return super.setNeutralButton(text, listener)
        }

        override fun setPositiveButton(textId: Int, listener: DialogInterface.OnClickListener?): COUIAlertDialogBuilder {
            this.positiveListener = listener
            return super.setPositiveButton(textId, listener)
        }

        override fun setPositiveButton(text: CharSequence?, listener: DialogInterface.OnClickListener?): COUIAlertDialogBuilder {
            this.positiveListener = listener
            return super.setPositiveButton(text, listener)
        }

        /**
         * Passing false makes show() rebind the buttons and list to the recorded listeners.
         */
        fun setDefaultClicks(enable: Boolean): CloudAlertDialogBuilder {
            defaultClicks = enable
            return this
        }

        fun setLoadingText(text: String): CloudAlertDialogBuilder {
            loadingText = text
            return this
        }

        /**
         * Only decides whether show() calls DialogUtils.applyDialogStyle on the shown dialog.
         */
        fun setSecure(secure: Boolean): CloudAlertDialogBuilder {
            this.secure = secure
            return this;
        }

        override fun show(): AlertDialog {
            // The dialog must be shown before binding, because the buttons, list and decor view
            // are looked up in the built dialog.
            val alertDialog = super.show()
            if (!defaultClicks) {
                bindButtonClicks(alertDialog)
            }
            bindLoadingView(alertDialog.window)
            if (secure) {
                DialogUtils.applyDialogStyle(alertDialog)
            }
            return alertDialog
        }

        /**
         * Holds only the animation view, and plays or cancels it as the window attaches or
         * detaches.
         */
        private class WindowAttachListener : ViewTreeObserver.OnWindowAttachListener {
            private val effectiveAnimationView: EffectiveAnimationView;

            constructor(view: EffectiveAnimationView) {
                this.effectiveAnimationView = view;
            }

            override fun onWindowAttached() {
                this.effectiveAnimationView.playAnimation()
            }

            override fun onWindowDetached() {
                this.effectiveAnimationView.cancelAnimation()
            }

        }
    }

}
