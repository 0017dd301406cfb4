/*
 * Joins two strings around a small tip icon drawn by a CenteredImageSpan, or returns one string
 * alone when text or icon is switched off.
 */
package com.heytap.cloud.ui.utils

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import com.heytap.cloud.R
import com.heytap.cloud.ui.view.CenteredImageSpan

/**
 *@Description: 文本和drawable的拼接器
 **/
object SpanTextHelper {
    fun joinWithIcon(
        context: Context,
        firstContent: String,
        secondContent: String,
        showText: Boolean = true,
        showIcon: Boolean = true,
    ): CharSequence {
        return if (showText && showIcon) {
            SpannableStringBuilder(firstContent).also {
                val drawableSpan = CenteredImageSpan(
                    context, R.drawable.cloud_ui_drawable_icon_tips, ResourceUtils.dpToPx(6f),
                    ResourceUtils.dpToPx(6f)
                )
                it.append(" ")
                // The span covers only the appended space, so the icon takes that one character's
                // place and secondContent follows it. For example, "a" gives length 2 with the
                // span on index 1.
                it.setSpan(drawableSpan, it.length - 1, it.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                it.append(secondContent)
            }
        } else if (showText) {
            firstContent
        } else {
            // When showText is false this branch returns secondContent whatever showIcon is.
            secondContent
        }
    }
}
