/*
 * Builds a security confirmation dialog: a message, a statement sentence with one tappable link
 * span, and an optional checkbox, placed as a custom view inside an AlertDialog. The nested
 * Builder inflates the layout and reads a region system property as soon as it is constructed. The
 * setters record the caller's choices, and create() applies them to the inflated views and wraps
 * the layout in the AlertDialog. Positive and negative buttons, the back key and checkbox toggles
 * all report through the one OnSelectedListener, with the current checked state. Link taps go to
 * OnLinkTextClickListener.
 */
package com.heytap.nearx.uikit.internal.widget.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.core.widget.NestedScrollView
import com.heytap.nearx.uikit.NearManager
import com.heytap.cloud.R
import com.heytap.nearx.uikit.internal.utils.ChangeTextUtil
import com.heytap.nearx.uikit.internal.widget.InnerCheckBox
import com.heytap.nearx.uikit.internal.widget.NearClickableSpan
import com.heytap.nearx.uikit.log.NearLog
import com.heytap.nearx.uikit.widget.NearCheckBox
import com.heytap.nearx.uikit.widget.dialog.AlertDialog
import java.nio.charset.StandardCharsets

/**
 * The constructor is protected, so instances come from Builder (or a subclass), which fills in the
 * view references and the wrapped dialog.
 */
open class SecurityAlertDialog protected constructor() {

    /**
     * Inflated by the Builder's init block, so it is always set before create() runs.
     */
    lateinit var mLayout: View
    /**
     * Stays null until Builder.create(); until then show, dismiss and isShowing do nothing or
     * report false.
     */
    var mAlertDialog: AlertDialog? = null
    var mOnSelectedListener: OnSelectedListener? = null

    private var mNestedScrollView: NestedScrollView? = null
    private var mMsgTextView: TextView? = null
    private lateinit var mStatementTextView: TextView
    private var mCheckBox: NearCheckBox? = null
    private var mOnLinkTextClickListener: OnLinkTextClickListener? = null

    /**
     * Returns false when no dialog has been created yet.
     */
    fun isShowing(): Boolean {
        return mAlertDialog?.isShowing ?: false
    }

    fun dismiss() {
        mAlertDialog?.dismiss()
    }

    fun show() {
        mAlertDialog?.show()
    }

    interface OnLinkTextClickListener {
        fun onLinkTextClick()
    }

    /**
     * The which argument is a DialogInterface button constant from the buttons and the back key,
     * or 0 from a checkbox toggle; isChecked is the Builder's current checkbox state.
     */
    interface OnSelectedListener {
        fun onSelected(dialog: DialogInterface?, which: Int, isChecked: Boolean)
    }


    /**
     * Each Builder owns a single SecurityAlertDialog. Calling create() again re-applies the
     * settings to the same views and replaces its AlertDialog.
     */
    open class Builder(protected var mContext: Context) {

        /**
         * Shared by the checkbox listener, the button handlers and the back key listener, so every
         * callback reports the latest toggle.
         */
        protected var mIsChecked: Boolean = false
        private var mHasCheckBox = true
        private var mStatementText: String = ""
        private var mLinkText: String = ""
        private var mLinkTextColor: ColorStateList? = null
        protected var mTitle: String? = null
        private var mMessage: String? = null
        protected var mBackgroundColor: Int = 0
        protected var mPositiveTextColor: Int = 0
        protected var mNegativeTextColor: Int = 0
        protected var mButtonPositiveString: String? = null
        protected var mButtonNegativeString: String? = null
        /**
         * Created together with the Builder, so the init block can inflate views into it before
         * any setter runs.
         */
        protected var mSecurityAlertDialog: SecurityAlertDialog = SecurityAlertDialog()
        var isDismissIfCilck: Boolean = false
        /**
         * A value of -1 or below (or 0) means "use the default resource"; create() only uses these
         * ids when they are positive.
         */
        private var mStatementId: Int = 0
        private var mLinkId: Int = 0
        /**
         * Set from the region property in init; setShowStatementText called afterwards overrides
         * that result, because init always runs first.
         */
        private var mIsShowStatementText: Boolean = false

        /**
         * Reports a back key press on the showing dialog as a negative selection
         */
        protected var mOnKeyListener: DialogInterface.OnKeyListener =
            DialogInterface.OnKeyListener { dialogInterface, index, keyEvent ->
                if (index == KeyEvent.KEYCODE_BACK && keyEvent.action == KeyEvent.ACTION_DOWN) {
                    // Reports only while a created dialog is on screen, so a back press before
                    // show() or after dismiss() sends nothing.
                    if (mSecurityAlertDialog.mAlertDialog != null && mSecurityAlertDialog.mAlertDialog!!.isShowing) {
                        mSecurityAlertDialog.mOnSelectedListener?.onSelected(
                            mSecurityAlertDialog.mAlertDialog,
                            DialogInterface.BUTTON_NEGATIVE,
                            mIsChecked
                        )
                    }
                }
                // Returning false leaves the key event unconsumed, so the dialog's default back
                // handling still runs after the report.
                false
            }

        /**
         * Inflation uses a null parent because the layout is handed to AlertDialog.Builder.setView
         * later in create().
         */
        init {
            val inflater = LayoutInflater.from(mContext)
            val layoutId = if (NearManager.isTheme2) R.layout.nx_theme2_security_alert_dialog else R.layout
                .nx_color_security_alert_dialog
            mSecurityAlertDialog.mLayout = inflater.inflate(layoutId, null)
            mSecurityAlertDialog.mNestedScrollView =
                    mSecurityAlertDialog.mLayout.findViewById(R.id.scrollView)
            mSecurityAlertDialog.mMsgTextView =
                    mSecurityAlertDialog.mLayout.findViewById(R.id.color_security_alertdailog_message)
            mSecurityAlertDialog.mStatementTextView =
                    mSecurityAlertDialog.mLayout.findViewById(R.id.color_security_alertdialog_statement)
            mSecurityAlertDialog.mCheckBox = mSecurityAlertDialog.mLayout.findViewById(R.id
                .color_security_alertdailog_checkbox)
            // Marks both ids as unset so create() falls back to the library's default statement
            // and link strings.
            mStatementId = -1
            mLinkId = -1
            val contextClassLoader = mContext.classLoader
            try {
                val systemPropertiesClass = contextClassLoader.loadClass(
                    "android.os.SystemProperties"
                )
                val getMethod = systemPropertiesClass.getDeclaredMethod(
                    "get",
                    String::class.java,
                    String::class.java
                )
                // System properties are read through reflection from the context's class loader;
                // the key's value defaults to an empty string when it is absent.
                var countryCode = getMethod.invoke(
                    systemPropertiesClass,
                    "ro.vendor.oplus.regionmark",
                    ""
                ) as String
                // A second property key is tried only when the first one yields an empty string.
                if (countryCode == "") {
                    countryCode = getMethod.invoke(
                        systemPropertiesClass,
                        REGION_MARK,
                        ""
                    ) as String
                }
                // The comparison ignores case. Any other value, including an empty one, hides the
                // statement text.
                mIsShowStatementText = countryCode.equals("EUEX", true)
            } catch (e: Exception) {
                // Any reflection failure is logged and leaves mIsShowStatementText at false.
                NearLog.e(e)
            }
        }

        /**
         * Text that was already set by setStatementLinkString(String, String) is kept as is.
         * Otherwise the link text is resolved first, because the statement resource is formatted
         * with it as its first argument.
         */
        open fun create(): SecurityAlertDialog {
            if (mIsShowStatementText) {
                mSecurityAlertDialog.mStatementTextView.visibility = View.VISIBLE
            } else {
                mSecurityAlertDialog.mStatementTextView.visibility = View.GONE
            }
            // The link text must be resolved before the statement, since the statement resource is
            // formatted with it.
            if (TextUtils.isEmpty(mLinkText)) {
                if (mLinkId <= 0) {
                    mLinkText =
                            mContext.getString(R.string.NXcolor_security_alertdailog_privacy)
                } else {
                    mLinkText = mContext.getString(mLinkId)
                }
            }
            if (TextUtils.isEmpty(mStatementText)) {
                if (mStatementId <= 0) {
                    // For example, a statement "Read %1$s" with link "Terms" gives "Read Terms".
                    mStatementText =
                            mContext.getString(R.string.NXcolor_security_alertdailog_statement, mLinkText)
                } else {
                    mStatementText = mContext.getString(mStatementId, mLinkText)
                }
            }
            // The link is located by its first occurrence in the statement. In "Read Terms" the
            // index is 5, so the span below covers offsets 5 to 10.
            val index = mStatementText.indexOf(mLinkText, 0, false)
            val linkTextLength = mLinkText.length
            val style = SpannableStringBuilder(mStatementText)
            val clickableSpan = NearClickableSpan(mContext)
            clickableSpan.setClickTextColor(mLinkTextColor)
            clickableSpan.setStatusBarClickListener(object : NearClickableSpan.SpannableStrClickListener {
                override fun onClick() {
                    mSecurityAlertDialog.mOnLinkTextClickListener?.onLinkTextClick()
                }
            })
            style.setSpan(clickableSpan, index, index + linkTextLength, 33)
            // A transparent highlight keeps a tapped link from drawing a coloured selection
            // background.
            mSecurityAlertDialog.mStatementTextView.setHighlightColor(
                mContext.resources.getColor(
                    android
                        .R.color.transparent
                )
            )
            mSecurityAlertDialog.mStatementTextView.text = style
            mSecurityAlertDialog.mStatementTextView.movementMethod = LinkMovementMethod.getInstance()
            // The same ratio of 5 is passed to ChangeTextUtil for the statement, message and
            // checkbox sizes together with the system fontScale, and each result is truncated to
            // whole pixels.
            val changeRatio = 5

            val fontsizeHint =
                if (NearManager.isTheme2) mContext.resources.getDimensionPixelSize(R.dimen.NXTD06) else mContext.resources.getDimensionPixelSize(
                    R.dimen.NXTD05
                )
            val fontScale = mContext.resources.configuration.fontScale
            val sizeCheckBoxText =
                ChangeTextUtil.getSuitableFontSize(fontsizeHint.toFloat(), fontScale, changeRatio).toInt()
            mSecurityAlertDialog.mStatementTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeCheckBoxText.toFloat())

            // Decides which touches reach the TextView's own handling, and with it
            // LinkMovementMethod.
            mSecurityAlertDialog.mStatementTextView.setOnTouchListener { view, event ->
                if (event == null) {
                    return@setOnTouchListener false
                }
                val action = event.actionMasked
                val x = event.x
                val y = event.y
                val offset = mSecurityAlertDialog.mStatementTextView.getOffsetForPosition(x, y)
                var isInCustomPart = false
                // Offsets at or before the link start, or at or after its end, count as outside
                // the link. With index 5 and length 5, only offsets 6 to 9 are inside.
                if (offset <= index) {
                    isInCustomPart = true
                }
                if (offset >= index + linkTextLength) {
                    isInCustomPart = true
                }
                when (action) {
                    // A press outside the link is consumed here, so it never reaches the link
                    // handling. A press inside sets the pressed state and falls through by
                    // returning false.
                    MotionEvent.ACTION_DOWN -> {
                        if (isInCustomPart) {
                            return@setOnTouchListener true
                        } else {
                            mSecurityAlertDialog.mStatementTextView.isPressed = true
                            mSecurityAlertDialog.mStatementTextView.invalidate()
                        }
                    }

                    // The pressed state is cleared on release or cancel, and the redraw is posted
                    // 70 ms later.
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        mSecurityAlertDialog.mStatementTextView.isPressed = false
                        mSecurityAlertDialog.mStatementTextView.postInvalidateDelayed(70)
                    }
                }
                return@setOnTouchListener false
            }
            mSecurityAlertDialog.mMsgTextView?.text = mMessage
            val siteMessageHint =
                if (NearManager.isTheme2) mContext.resources.getDimensionPixelSize(R.dimen.NXTD06) else mContext.resources.getDimensionPixelSize(
                    R.dimen.NXTD07
                 )
            val siteMessageSize =
                ChangeTextUtil.getSuitableFontSize(siteMessageHint.toFloat(), fontScale, changeRatio).toInt()
            mSecurityAlertDialog.mMsgTextView?.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                siteMessageSize.toFloat()
            )
            // The check runs on the TextView's text after assignment, so both a null and an empty
            // message hide the message and its scroll container.
            val message = mSecurityAlertDialog.mMsgTextView?.text
            if (message == null || message == "") {
                mSecurityAlertDialog.mMsgTextView?.visibility = View.GONE
                mSecurityAlertDialog.mNestedScrollView?.visibility = View.GONE
            }
            // The checkbox starts at the value from setChecked. Its label is whatever
            // setCheckBoxString already wrote to the view.
            if (mHasCheckBox) {
                mSecurityAlertDialog.mCheckBox?.visibility = View.VISIBLE
                mSecurityAlertDialog.mCheckBox?.isChecked = mIsChecked
                val checkTextHint =
                    if (NearManager.isTheme2) mContext.resources.getDimensionPixelSize(R.dimen.NXTD06) else mContext.resources.getDimensionPixelSize(
                        R.dimen.NXTD05
                    )
                val checkBoxTextSize = ChangeTextUtil.getSuitableFontSize(
                    checkTextHint.toFloat(), fontScale, changeRatio
                ).toInt()
                mSecurityAlertDialog.mCheckBox?.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    checkBoxTextSize.toFloat()
                )
                mSecurityAlertDialog.mCheckBox?.setOnStateChangeListener(object : InnerCheckBox.OnStateChangeListener {
                    override fun onStateChanged(
                        buttonView: InnerCheckBox,
                        state: Int
                    ) {
                        // Only state 2 counts as checked. Every change is reported at once with
                        // which set to 0.
                        mIsChecked = state == 2
                        mSecurityAlertDialog.mOnSelectedListener?.onSelected(
                            mSecurityAlertDialog.mAlertDialog,
                            0,
                            mIsChecked
                        )
                    }
                })
            } else {
                mSecurityAlertDialog.mCheckBox?.visibility = View.GONE
            }
            // Null button labels fall back to the library's allow and reject strings. Each button
            // handler forwards the clicked button index with the current checked state.
            val builder = AlertDialog.Builder(mContext)
                .setTitle(mTitle)
                .setView(mSecurityAlertDialog.mLayout)
                .setCustomBackgroundColor(mBackgroundColor)
                .setPositiveButton(if (mButtonPositiveString == null)
                    mContext.getString(R.string.NXcolor_allow_text)
                else
                    mButtonPositiveString) { _, index ->
                    mSecurityAlertDialog.mOnSelectedListener?.onSelected(
                        mSecurityAlertDialog.mAlertDialog,
                        index,
                        mIsChecked
                    )
                }
                .setPositiveTextColor(mPositiveTextColor)
                .setNegativeButton(if (mButtonNegativeString == null)
                    mContext.getString(R.string.NXcolor_reject_text)
                else
                    mButtonNegativeString) { _, index ->
                    mSecurityAlertDialog.mOnSelectedListener?.onSelected(
                        mSecurityAlertDialog.mAlertDialog,
                        index,
                        mIsChecked
                    )
                }
                .setNegativeTextColor(mNegativeTextColor)
                .setCancelable(false) // dialog cancel false
                .setOnKeyListener(mOnKeyListener)
            // Stored before returning, so the listeners above, which read mAlertDialog lazily,
            // report this dialog instance.
            mSecurityAlertDialog.mAlertDialog = builder.create()
            return mSecurityAlertDialog
        }

        /**
         * Returns null until create() has been called.
         */
        fun getSecurityAlertDialog(): Dialog? {
            return mSecurityAlertDialog.mAlertDialog
        }

        /**
         * Unlike most setters, this writes straight to the inflated checkbox instead of storing a
         * value for create().
         */
        fun setCheckBoxString(chkString: String): Builder {
            mSecurityAlertDialog.mCheckBox?.text = chkString
            return this
        }

        fun setCheckBoxString(id: Int): Builder {
            mSecurityAlertDialog.mCheckBox?.setText(id)
            return this
        }

        /**
         * Must be called before create() to affect the initial checkbox state. Afterwards it only
         * changes the value reported to listeners.
         */
        fun setChecked(isChecked: Boolean): Builder {
            mIsChecked = isChecked
            return this
        }

        fun setCustomBackgroundColor(backgroundColor: Int): Builder {
            mBackgroundColor = backgroundColor
            return this
        }

        fun setHasCheckBox(hasCheckBox: Boolean): Builder {
            mHasCheckBox = hasCheckBox
            return this
        }

        fun setIsDismissIfClick(dismiss: Boolean): Builder {
            isDismissIfCilck = dismiss
            return this
        }

        fun setLinkTextColor(colorList: ColorStateList): Builder {
            mLinkTextColor = colorList
            return this
        }

        fun setMessage(msg: String): Builder {
            mMessage = msg
            return this
        }

        fun setMessage(id: Int): Builder {
            mMessage = mContext.getString(id)
            return this
        }

        fun setNegativeString(negString: String): Builder {
            mButtonNegativeString = negString
            return this
        }

        fun setNegativeString(id: Int): Builder {
            mButtonNegativeString = mContext.getString(id)
            return this
        }

        fun setNegativeTextColor(@ColorInt color: Int): Builder {
            mNegativeTextColor = color
            return this
        }

        fun setOnLinkTextClickListener(listen: OnLinkTextClickListener): Builder {
            mSecurityAlertDialog.mOnLinkTextClickListener = listen
            return this
        }

        /**
         * @param listen listener notified of selections
         * *
         * @return Builder
         */
        fun setOnSelectedListener(listen: OnSelectedListener): Builder {
            mSecurityAlertDialog.mOnSelectedListener = listen
            return this
        }

        fun setPositiveString(posString: String): Builder {
            mButtonPositiveString = posString
            return this
        }

        fun setPositiveString(id: Int): Builder {
            mButtonPositiveString = mContext.getString(id)
            return this
        }

        fun setPositiveTextColor(@ColorInt color: Int): Builder {
            mPositiveTextColor = color
            return this
        }

        /**
         * Overrides the region-based default from init. It takes effect in create().
         */
        fun setShowStatementText(isShow: Boolean): Builder {
            mIsShowStatementText = isShow
            return this
        }

        /**
         * A positive statement id is kept only when its string is non-empty and contains the %1$s
         * placeholder for the link text; otherwise it becomes -1 and create() uses the default
         * statement. The link id is stored unchecked, and create() ignores it unless it is
         * positive.
         */
        fun setStatementLinkString(statementId: Int, linkId: Int): Builder {
            var statementIdFinal = statementId
            if (statementIdFinal > 0) {
                val statement = mContext.getString(statementIdFinal)
                if (TextUtils.isEmpty(statement) || !statement.contains("%1\$s")) {
                    statementIdFinal = -1
                }
            } else {
                statementIdFinal = -1
            }

            mStatementId = statementIdFinal
            mLinkId = linkId
            return this
        }

        /**
         * Non-empty values here take priority over any resource ids. The statement is used
         * literally, not formatted, so it should already contain linkName for the span to land on
         * it.
         */
        fun setStatementLinkString(statement: String, linkName: String): Builder {
            mStatementText = statement
            mLinkText = linkName
            return this
        }

        fun setTitle(title: String): Builder {
            mTitle = title
            return this
        }

        fun setTitle(id: Int): Builder {
            mTitle = mContext.getString(id)
            return this
        }

    }

    companion object {
        private const val CALCULATE_NUMBER = 10
        /**
         * Built at runtime from a byte array placed between a fixed prefix and suffix. It is read
         * only when the first region property is empty.
         */
        private val REGION_MARK =
            "ro." + String(byteArrayOf((0xa xor 0x65).toByte(), 'p'.toByte(), 'p'.toByte(), 'o'.toByte()), (StandardCharsets.UTF_8)).toString() + ".regionmark"

    }

}
