/*
 * Shows the bottom bar of a running backup or restore, built from one inflated layout that holds
 * three button groups: stop (cancel, retry), run (cancel, pause) and complete (one-key retry,
 * small complete), plus a large complete button. Every button shares one AvoidFastClickListener
 * that maps the clicked view id to a callback on the BottomClickListener set through
 * setBottomClickListener, so clicks before that call reach no one. Buttons are bound to their
 * CloudButtonLayout groups each time the view attaches to a window, and widths are reset after
 * configuration changes. Subclasses decide what to show through updateRestoreState.
 */
package com.heytap.cloud.backup.widget

import com.heytap.cloud.R

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.veldavex.AvoidFastClickListener
import com.garberex.appcompat.button.COUIButton
import com.heytap.cloud.backuprestore.bean.BackupRestoreInfo
import com.heytap.cloud.ui.view.CloudButtonLayout
import com.heytap.cloud.ui.view.CloudLargeCouiButton

abstract class AbsBackupRestoreIngBottomView : ConstraintLayout {

    var btnStopCancel: COUIButton? = null
    /**
     * Typed as View, so onAttachedToWindow binds the stop buttons only when the inflated view is a
     * CloudButtonLayout.
     */
    var stopLayout: View? = null
    var btnStopRetry: COUIButton? = null
    var titleTV: TextView? = null

    var btnOneKeyRetry: COUIButton? = null
    var btnComplete: CloudLargeCouiButton? = null
    var completeSmallAndOneKeyRetryLayout: CloudButtonLayout? = null
    var btnCompleteSmall: COUIButton? = null

    /**
     * Assigned once in init; like stopLayout, its buttons are bound only if the view is a
     * CloudButtonLayout.
     */
    val runLayout: View?
    var btnCancel: COUIButton? = null
    val btnPause: COUIButton?

    private var clickListener: BottomClickListener? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Called only from onConfigurationChanged, so these widths are applied again after each
     * configuration change; btnComplete is not adjusted here.
     */
    private fun adjustButtonWidths() {
        applyButtonWidth(btnStopCancel)
        applyButtonWidth(btnCancel)

        applyButtonWidth(btnStopRetry)
        applyButtonWidth(btnPause)

        applyButtonWidth(btnOneKeyRetry)
        applyButtonWidth(btnCompleteSmall)
    }

    /**
     * Sets the width to one dimension resource, resolved through the root view's context. A null
     * button, or one whose layoutParams are not LinearLayout.LayoutParams, is left unchanged;
     * assigning layoutParams back makes the new width take effect.
     */
    private fun applyButtonWidth(button: COUIButton?) {
        val maxWidthResId = 2131165339
        button?.let {
            if (it.layoutParams is LinearLayout.LayoutParams) {
                val params = it.layoutParams as LinearLayout.LayoutParams
                params.width = it.rootView.context.resources.getDimensionPixelSize(maxWidthResId)
                it.layoutParams = params
            }
        }
    }

    init {
        // attachToRoot is true, so the children are added to this view and inflate returns this
        // view, and the lookups below search it.
        val view = LayoutInflater.from(context).inflate(2131492933, this, true)

        stopLayout = view.findViewById(R.id.stop_layout)
        titleTV = view.findViewById(R.id.title)
        btnStopCancel = view.findViewById(R.id.btn_stop_cancel)
        btnStopRetry = view.findViewById(R.id.btn_stop_retry)

        runLayout = view.findViewById(R.id.run_layout)
        btnCancel = view.findViewById(R.id.btn_cancel)
        btnPause = view.findViewById(R.id.btn_pause)
        btnComplete = view.findViewById(R.id.btn_complete)
        btnCompleteSmall = view.findViewById(R.id.btn_complete_small)
        btnOneKeyRetry = view.findViewById(R.id.btn_one_key_retry)
        completeSmallAndOneKeyRetryLayout = view.findViewById(R.id.ck_complete_one_key_retry_layout)

        // One listener serves all seven buttons and tells them apart by view id: both complete
        // buttons call onComplete and both cancel buttons call onCancel. With no
        // BottomClickListener set, accepted clicks are dropped.
        val fastClickListener = object : AvoidFastClickListener(500) {
            override fun onClickAccepted(view: View) {
                when (view.id) {
                    R.id.btn_complete_small, R.id.btn_complete -> clickListener?.onComplete()
                    R.id.btn_one_key_retry -> clickListener?.onOneKeyRetry()
                    R.id.btn_cancel, R.id.btn_stop_cancel -> clickListener?.onCancel()
                    R.id.btn_stop_retry -> clickListener?.onRetry()
                    R.id.btn_pause -> clickListener?.onPause()
                }
            }
        }
        btnComplete?.applyLargeStyle()
        btnCancel?.setOnClickListener(fastClickListener)
        btnPause?.setOnClickListener(fastClickListener)
        btnComplete?.setOnClickListener(fastClickListener)
        btnCompleteSmall?.setOnClickListener(fastClickListener)
        btnOneKeyRetry?.setOnClickListener(fastClickListener)
        btnStopCancel?.setOnClickListener(fastClickListener)
        btnStopRetry?.setOnClickListener(fastClickListener)
    }

    /**
     * Runs on every attach, so a detach and reattach binds the groups again.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        (stopLayout as? CloudButtonLayout)?.let {
            it.bindButton(btnStopCancel)
            it.bindButton(btnStopRetry)
        }
        (runLayout as? CloudButtonLayout)?.let {
            it.bindButton(btnCancel)
            it.bindButton(btnPause)
        }
        completeSmallAndOneKeyRetryLayout?.let {
            it.bindButton(btnOneKeyRetry)
            it.bindButton(btnCompleteSmall)
            // Limits the one-key retry label to one line, only when the complete/retry group was
            // found.
            btnOneKeyRetry?.setMaxLines(1)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        adjustButtonWidths()
    }

    /**
     * Replaces any earlier listener; only one is held.
     */
    fun setBottomClickListener(listener: BottomClickListener) {
        this.clickListener = listener
    }

    interface BottomClickListener {
        fun onCancel()

        fun onComplete()

        fun onRetry()

        fun onPause()

        fun onOneKeyRetry()
    }

    /**
     * Subclasses update the bar for whether a restore is running and for the given
     * BackupRestoreInfo.
     */
    abstract fun updateRestoreState(restoreRunning: Boolean, info: BackupRestoreInfo)
}
