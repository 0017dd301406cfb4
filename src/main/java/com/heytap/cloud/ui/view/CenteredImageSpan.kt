/*
 * An ImageSpan that centres its drawable vertically against the text and adds horizontal padding
 * in pixels on each side. getSize reserves the drawable's width plus both paddings and, when given
 * metrics, reshapes the line's font metrics around the drawable height. draw then shifts the
 * canvas by the start padding and by a vertical offset worked out from the paint's font height.
 * The two-argument constructor leaves both paddings at zero.
 */
package com.heytap.cloud.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.ImageSpan
import androidx.annotation.DrawableRes

/**
 *@Description:自定义图片对齐方式，针对文字和图片居中对齐
 **/
class CenteredImageSpan : ImageSpan {
    private var startPadding: Int = 0
    private var endPadding: Int = 0
    /**
     * ALIGN_BASELINE is passed on, but draw is overridden here, so the vertical position comes
     * from draw below.
     */
    constructor(context: Context, @DrawableRes resourceId: Int) : super(context, resourceId, ALIGN_BASELINE)
    constructor(context: Context, @DrawableRes resourceId: Int, startPadding: Int, endPadding: Int) : this(
        context,
        resourceId
    ) {
        this.startPadding = startPadding
        this.endPadding = endPadding
    }

    override fun draw(
        canvas: Canvas,
        text: CharSequence?,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        val drawable = drawable
        canvas.save()
        val fm = paint.fontMetricsInt
        val fontHeight = fm.bottom - fm.top
        val drawableHeight = drawable.bounds.bottom - drawable.bounds.top
        // The top of the drawable sits at bottom minus its height, raised by half the gap between
        // font height and drawable height. For example, with bottom 40, font 20 and drawable 12:
        // 40 - 12 - 4 = 24.
        val distance = bottom - drawableHeight - (fontHeight - drawableHeight) / 2
        canvas.translate(x + startPadding, distance.toFloat())
        drawable.draw(canvas)
        canvas.restore()
    }

    override fun getSize(
        paint: Paint,
        text: CharSequence?,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        val drawable = drawable
        val rect = drawable.bounds
        if (fm != null) {
            val fmBottom = paint.fontMetricsInt
            val fontHeight = fmBottom.bottom - fmBottom.top
            val drawableHeight = rect.bottom - rect.top
            // This uses a quarter of the font height as the text centre offset. For example, with
            // font 20 and drawable 12: fontCenterY 5, drawableCenterY 6, top -11, bottom 1, so the
            // line spans exactly the drawable's 12 pixels.
            val fontCenterY = fontHeight / 4
            val drawableCenterY = drawableHeight / 2
            val top = -(fontCenterY + drawableCenterY)
            val bottom = drawableCenterY - fontCenterY
            fm.ascent = top
            fm.top = fm.ascent
            fm.bottom = bottom
            fm.descent = bottom
        }
        // With bounds starting at 0, right + left is the drawable width. endPadding only adds
        // space after the icon, while startPadding also shifts the drawing.
        return rect.right + rect.left + startPadding + endPadding
    }
}
