/*
 * A TextSwitcher that fades between texts and, given two or more contents, rotates through them
 * every five seconds. A main-looper Handler drives the rotation with message 1: each message shows
 * contents[currentIndex], advances the index and schedules the next message. Attach, detach and
 * setContent each remove queued messages first, so only one loop runs. setLines imposes a fixed
 * line count on existing TextView children and on those added later.
 */
package com.heytap.cloud.ui.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.PathInterpolator
import android.widget.FrameLayout
import android.widget.TextSwitcher
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import theme.ThemeUtils

class CloudTextSwitcher : TextSwitcher {

    companion object {
        /**
         * Builds a wrap-content child whose textSize is read as dp, coloured with the theme's
         * secondary label colour, limited to two lines with an end ellipsis.
         */
        fun createTextView(context: Context, textSize: Int): TextView = AppCompatTextView(context).apply {
            layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize.toFloat())
            setTextColor(ThemeUtils.getThemeColor(context, com.heytap.cloud.R.attr.couiColorLabelSecondary))
            maxLines = 2
            ellipsize = TextUtils.TruncateAt.END
            alpha = 1F
        }

        /**
         * Sentinel meaning no line count was set, so addView leaves children's own line settings
         * alone.
         */
        const val NONE_LINES = -1
    }

    private val interpolator = PathInterpolator(0.17F, 0.17F, 0.83F, 0.83F)

    private var contents: List<CharSequence> = emptyList()

    /**
     * -1 when there is no content. After each rotation step it points at the next item and may sit
     * one past lastIndex until the next message wraps it.
     */
    private var currentIndex = -1

    private val handler: Handler
    private var lines: Int = NONE_LINES

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    init {
        handler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                when (contents.size) {
                    // With zero or one item the text is set once and nothing is rescheduled; an
                    // empty list shows an empty string.
                    0, 1 -> {
                        setText(contents.getOrNull(0) ?: "")
                    }
                    else -> {
                        // For example, with 3 items the index becomes 3 after showing index 2, and
                        // this check resets it to 0.
                        if (currentIndex < 0 || currentIndex > contents.lastIndex) {
                            currentIndex = 0
                        }
                        setText(contents[currentIndex])
                        currentIndex++
                        sendEmptyMessageDelayed(1, 5000)
                    }
                }
            }
        }
        initAnimations()
    }

    private fun initAnimations() {
        AlphaAnimation(0F, 1F).apply {
            duration = 270
            interpolator = this@CloudTextSwitcher.interpolator
            setInAnimation(this)
        }
        AlphaAnimation(1F, 0F).apply {
            duration = 270
            interpolator = this@CloudTextSwitcher.interpolator
            setOutAnimation(this)
        }
    }

    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        super.addView(child, index, params)
        if (child is TextView && lines != NONE_LINES) {
            child.setLines(lines)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Clearing first stops a repeated attach from running a second loop beside an already
        // queued one.
        handler.removeMessages(1)
        handler.sendEmptyMessage(1)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        handler.removeMessages(1)
    }

    fun setContent(contents: List<CharSequence>) {
        // Lists are compared by contents, so an equal new list keeps the current position and
        // timer.
        if (this.contents == contents) {
            return
        }
        handler.removeMessages(1)
        this.contents = contents
        currentIndex = if (contents.isNotEmpty()) 0 else -1
        // When detached, rotation instead begins on the next attach.
        if (isAttachedToWindow) {
            handler.sendEmptyMessage(1)
        }
    }

    fun setLines(lines: Int) {
        this.lines = lines
        for (index in 0 until childCount) {
            val child = getChildAt(index)
            if (child is TextView) {
                child.setLines(lines)
            }
        }
    }

}
