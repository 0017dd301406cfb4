/*
 * Alert dialog whose window is anchored to the bottom and stretched horizontally, with
 * deleteDialogOption choosing the controller and outside-touch cancelling. Its Builder goes
 * through the four-argument constructor, then copies its parameters, cancel flag and listeners
 * onto the dialog.
 */
package com.heytap.nearx.uikit.widget.dialog

import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import androidx.annotation.StyleRes

open class NearAlertDialog : AlertDialog {

    @JvmOverloads
    constructor(context: Context, theme: Int = 0, cancelable: Boolean = true, deleteDialogOption: Int = 0) : super(context, theme, cancelable, deleteDialogOption) {
        createDialog(deleteDialogOption)
    }

    constructor(context: Context, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener) : super(context, cancelable, cancelListener) {
        // This constructor skips createDialog, so it sets neither the bottom gravity nor
        // outside-touch cancelling.
        mAlert = AlertController(context, this, window)
    }


    override fun createDialog(deleteDialogOption: Int) {
        // Any positive option, e.g. 1, gets the option-aware controller and outside-touch
        // cancelling; zero or negative gets the plain controller.
        if (deleteDialogOption > 0) {
            mAlert = AlertController(context, this, window, deleteDialogOption)
            setCanceledOnTouchOutside(true)
        } else {
            mAlert = AlertController(context, this, window)
            setCanceledOnTouchOutside(false)
        }
        //窗口置于底部并水平填充
        window?.attributes?.gravity = (Gravity.BOTTOM + Gravity.FILL_HORIZONTAL)
    }

    open class Builder : AlertDialog.Builder {

        constructor(context: Context) : super(context)
        constructor(context: Context, @StyleRes themeResId: Int) : super(context, themeResId)

        override fun create(): AlertDialog {
            // The constructor's cancelable false is replaced by setCancelable(P.mCancelable)
            // below.
            val dialog: NearAlertDialog = NearAlertDialog(P.mContext, mTheme, false, mDeleteDialogOption)
            P.apply(dialog.mAlert)
            dialog.setCancelable(P.mCancelable)
            dialog.setOnCancelListener(P.mOnCancelListener)
            dialog.setOnDismissListener(P.mOnDismissListener)
            // The key listener is set only when the builder holds one.
            P.mOnKeyListener?.let {
                dialog.setOnKeyListener(it)
            }
            return dialog
        }
    }
}
