package com.heytap.cloud.ui.utils

import android.view.View
import android.view.Window
import com.heytap.cloud.R
import ui.tooltip.BaseDialog

/** The shared album's tip bubble over a page's window: a text (with links the user can tap), shown below an anchor. */
class ShareToolTips(window: Window) : BaseDialog(window.context, 0) {
    init {
        titleView.id = R.id.reinvite_tips
    }

    fun setContent(content: CharSequence) = setMessage(content)

    fun setDismissOnTouchOutside(dismiss: Boolean) = setCancelable(dismiss)

    fun show(anchor: View) = showAt(anchor, BOTTOM)
}
