/*
 * A row with a title, a subtitle and a NearSwitch, without a right arrow. initView fills the
 * fields once, and the setters write text into them. isSwitchOn and setSwitchStatus read and write
 * the switch's checked state, and each write is logged under TAG. Row taps are forwarded from the
 * container; the switch itself gets no listener here.
 */
package com.heytap.cloud.backup.widget

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.heytap.cloud.R
import com.heytap.nearx.uikit.widget.NearSwitch

import logging.Logger

/**
 * @Description 备份清单开关控件 无右箭头
 */
class BackupItemTwoTextSwitchView : FrameLayout {

    val TAG = "BackupItemTwoTextSwitchView"

    var containerCL: ConstraintLayout? = null
    var titleTV: TextView? = null
    var subTitleTV: TextView? = null
    var switchNS: NearSwitch? = null

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    private fun initView() {
        val view = LayoutInflater.from(context).inflate(R.layout.backup_item_two_text_switch, this)
        containerCL = view?.findViewById(R.id.backup_item_two_text_switch_container_cl)
        titleTV = view?.findViewById(R.id.backup_item_two_text_switch_title_tv)
        subTitleTV = view?.findViewById(R.id.backup_item_two_text_switch_subtitle_tv)
        switchNS = view?.findViewById(R.id.backup_item_two_text_switch_ns)
    }

    fun setTitle(title: CharSequence) {
        titleTV?.text = title
    }

    /**
     * Kotlin picks the overload by static type: an argument typed as SpannableString goes to the
     * version below, while a CharSequence variable holding spans lands here, and its links are
     * then not tappable.
     */
    fun setSubTitle(subTitle: CharSequence) {
        subTitleTV?.text = subTitle
    }

    fun setSubTitle(subTitle: SpannableString) {
        subTitleTV?.text = subTitle
        // LinkMovementMethod lets ClickableSpans in the text receive taps; the transparent
        // highlight hides the color flash when a link is pressed.
        subTitleTV?.movementMethod = LinkMovementMethod.getInstance()
        subTitleTV?.highlightColor = Color.TRANSPARENT
    }

    fun setOnItemClick(clickListener: OnClickListener) {
        // The caller's listener receives containerCL as the clicked view.
        containerCL?.setOnClickListener { dispatchClick(clickListener, it) }
    }

    private fun dispatchClick(clickListener: OnClickListener, v: View) {
        clickListener.onClick(v)
    }

    fun isSwitchOn(): Boolean {
        // Comparing with true maps a missing switch to false.
        return switchNS?.isChecked == true
    }

    fun setSwitchStatus(status: Boolean) {
        // The log line is written even when switchNS is null and nothing changes.
        Logger.d(TAG, "setSwitchStatus checked = $status")
        switchNS?.isChecked = status
    }
}
