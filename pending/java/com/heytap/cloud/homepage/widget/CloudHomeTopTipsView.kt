/*
 * A tips bar that inflates its icon, message, cancel and confirm views into a flow layout and
 * exposes setters and getters for their texts, click listeners and confirm visibility. After each
 * size change it reads the layout's lineCount. When that count moves between one line and several,
 * it queues a switch of vertical padding and message end margin. The singleLine flag records the
 * mode last applied, so each change of line count causes only one switch.
 */
package com.heytap.cloud.homepage.widget

import com.heytap.cloud.R

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import com.heytap.cloud.widget.flow.CloudMergeFlowLayout
import textstyle.TextViewStyleUtils

class CloudHomeTopTipsView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : CloudMergeFlowLayout(context, attrs, defStyleAttr, defStyleRes) {

    private val iconView: ImageView
    private val messageView: TextView
    private val cancelView: TextView
    private val confirmView: TextView

    /**
     * Starts false, so if the first size has several lines nothing is applied and the paddings
     * from the XML stay; if the first size has one line, the single-line values are applied once.
     */
    private var singleLine = false

    init {
        // The layout is attached to this view, so the returned root is this layout and the lookups
        // below search its new children.
        val root = LayoutInflater.from(context).inflate(R.layout.layout_cloud_tips_view, this, true)
        iconView = root.findViewById(R.id.iv_icon)
        messageView = root.findViewById(R.id.tv_message)
        cancelView = root.findViewById(R.id.tv_cancel)
        confirmView = root.findViewById(R.id.tv_confirm)
        TextViewStyleUtils.applyStyle(cancelView)
        TextViewStyleUtils.applyStyle(confirmView)
    }

    fun setOnCancelClickListener(listener: OnClickListener) {
        cancelView.setOnClickListener(listener)
    }

    fun setOnConfirmClickListener(listener: OnClickListener) {
        confirmView.setOnClickListener(listener)
    }

    fun getCancelText() = cancelView.text.toString()

    /**
     * A null text clears the label, and getCancelText then returns an empty string.
     */
    fun setCancelText(text: String?) {
        cancelView.text = text
    }

    fun getConfirmText() = confirmView.text.toString()

    fun setConfirmText(text: String?) {
        confirmView.text = text
    }

    fun getMessageText() = messageView.text.toString()

    fun setMessageText(text: String?) {
        messageView.text = text
    }

    fun setConfirmTextShow(show: Boolean) {
        // Hiding uses GONE, so the confirm text takes no space in the flow.
        confirmView.isVisible = show
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // switch paddings and message margin when the tips change between one and several lines
        if (lineCount == 1 && !singleLine) {
            singleLine = true
            // Posted rather than applied here, so the change runs after the current layout pass;
            // for example, lineCount going from 2 to 1 sets singleLine and queues one update, and
            // later sizes that still have one line queue nothing.
            post { applySingleLineLayout() }
        } else if (lineCount > 1 && singleLine) {
            singleLine = false
            post { applyMultiLineLayout() }
        }
    }

    /**
     * Dimensions are truncated to whole pixels, horizontal padding is kept, and changing the
     * message layout params requests another layout.
     */
    private fun applySingleLineLayout() {
        val top = resources.getDimension(R.dimen.dd_single_line_tips_view_top_padding).toInt()
        val bottom = resources.getDimension(R.dimen.dd_single_line_tips_view_bottom_padding).toInt()
        val messageMarginEnd = resources.getDimension(R.dimen.dd_single_line_tips_view_message_margin_end).toInt()
        setPadding(paddingLeft, top, paddingRight, bottom)
        messageView.updateLayoutParams<CloudMergeFlowLayout.LayoutParams> {
            marginEnd = messageMarginEnd
        }
    }

    /**
     * Sets the same three values as applySingleLineLayout, only from the multi-line dimensions, so
     * toggling fully replaces the previous mode.
     */
    private fun applyMultiLineLayout() {
        val top = resources.getDimension(R.dimen.dd_multi_line_tips_view_top_padding).toInt()
        val bottom = resources.getDimension(R.dimen.dd_multi_line_tips_view_bottom_padding).toInt()
        val messageMarginEnd = resources.getDimension(R.dimen.dd_multi_line_tips_view_message_margin_end).toInt()
        setPadding(paddingLeft, top, paddingRight, bottom)
        messageView.updateLayoutParams<CloudMergeFlowLayout.LayoutParams> {
            marginEnd = messageMarginEnd
        }
    }

    companion object
}
