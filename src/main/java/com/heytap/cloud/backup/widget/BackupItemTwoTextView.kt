/*
 * A row with a title and a subtitle, no switch or arrow. Text is written through the setters, and
 * getTitle reads the current title back as a String. Taps on the container are forwarded to a
 * caller's listener.
 */
package com.heytap.cloud.backup.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.heytap.cloud.R

/**
 * @Description 备份清单文案item
 */
class BackupItemTwoTextView : FrameLayout {
    var containerCL: ConstraintLayout? = null
    var titleTV: TextView? = null
    var subTitleTV: TextView? = null

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    private fun initView() {
        val view = LayoutInflater.from(context).inflate(R.layout.backup_item_two_text, this)
        containerCL = view?.findViewById(R.id.backup_item_two_text_switch_container_cl)
        titleTV = view?.findViewById(R.id.backup_item_two_text_title_tv)
        subTitleTV = view?.findViewById(R.id.backup_item_two_text_subtitle_tv)
    }

    fun getTitle(): String? {
        // Returns null when titleTV is null; otherwise it turns the text into a plain String,
        // dropping any spans.
        return titleTV?.text?.toString()
    }

    fun setTitle(title: String) {
        titleTV?.text = title
    }

    fun setSubTitle(subTitle: String) {
        subTitleTV?.text = subTitle
    }

    fun setItemClick(clickListener: OnClickListener) {
        // When containerCL is null, the safe call makes this a no-op and no listener is attached.
        containerCL?.setOnClickListener { dispatchClick(clickListener, it) }
    }

    private fun dispatchClick(clickListener: OnClickListener, v: View) {
        clickListener.onClick(v)
    }
}
