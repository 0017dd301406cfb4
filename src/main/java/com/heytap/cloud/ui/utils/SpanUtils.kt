/*
 * Turns plain text into a CharSequence in which chosen substrings are highlighted, clickable
 * spans. Each span is built with a themed context from wrapWithThemeContext. Clicks go to a caller
 * listener wrapped in AvoidFastClickListener, whose onClickAccepted decides whether a click goes
 * through. The TextView also needs LinkTouchHandler, set by enableClickableText, before its spans
 * receive taps.
 */
package com.heytap.cloud.ui.utils

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.View
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import app.veldavex.AvoidFastClickListener
import app.context.GlobalContext
import com.garberex.appcompat.theme.COUIThemeOverlayShortcut
import text.link.HighlightClickableSpan
import text.link.LinkTouchHandler
import theme.ThemeUtils

object SpanUtils {
  /**
   * 创建可点击的 CharSequence。
   *
   * - fullText: 整个 CharSequence 的文本
   * - clickText: 需要单独可点击的文本
   */
  @JvmStatic
  fun createClickableSpan(
    context: Context,
    fullText: String,
    clickText: String?,
    listener: View.OnClickListener?
  ): CharSequence {
    val clickableSpan =
      SpannableStringBuilder(fullText)

    // The wrapper is built once per call and shared by the span. With a null listener the span is
    // still highlighted, but a click runs only the base class behaviour.
    val proxyListener: AvoidFastClickListener? = listener?.let {
      object : AvoidFastClickListener() {
        override fun onClickAccepted(view: View) {
          listener.onClick(view)
        }
      }
    }
    if (clickText != null) {
      // Only the first occurrence is linked, and text without clickText comes back with no span.
      // For example, "Read terms" with "terms" spans from 5 to 10.
      val start: Int = fullText.indexOf(clickText)
      val span = clickText.length
      if (start != -1) {
        val end = start + span

        clickableSpan.setSpan(
          object : HighlightClickableSpan(wrapWithThemeContext(context)) {
            override fun onClick(widget: View) {
              super.onClick(widget)
              proxyListener?.onClick(widget)
            }
          },
          start,
          end,
          Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
      }
    }

    return clickableSpan
  }

  /**
   * 创建多个可点击的 CharSequence。
   *
   * - fullText: 整个 CharSequence 的文本
   * - clickTexts: 需要单独可点击的文本
   *
   */
  @JvmStatic
  fun createClickableSpans(
    context: Context,
    fullText: String,
    clickTexts: List<String>?,
    listeners: List<View.OnClickListener>?
  ): CharSequence {
    val clickableSpan =
      SpannableStringBuilder(fullText)

    val proxyListeners: ArrayList<AvoidFastClickListener>? = listeners?.let {
      ArrayList<AvoidFastClickListener>(it.size).apply {
        for (listener in it) {
          add(
            object : AvoidFastClickListener() {
              override fun onClickAccepted(view: View) {
                listener.onClick(view)
              }
            }
          )
        }
      }
    }
    if (clickTexts != null) {
      for ((index, clickText) in clickTexts.withIndex()) {
        val start: Int = fullText.indexOf(clickText)
        val span = clickText.length
        if (start != -1) {
          val end = start + span

          clickableSpan.setSpan(
            object : HighlightClickableSpan(wrapWithThemeContext(context)) {
              override fun onClick(widget: View) {
                super.onClick(widget)
                // Listeners pair with clickTexts by position. A text not found in fullText still
                // uses up its index, so later listeners stay aligned.
                proxyListeners?.get(index)?.onClick(widget)
              }
            },
            start,
            end,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
          )
        }
      }
    }

    return clickableSpan
  }

  @JvmStatic
  fun wrapWithThemeContext(context: Context = GlobalContext.get()): Context {
    var themeWrapper = context
    // In night mode the context is returned as it is. Otherwise it is wrapped in a fixed theme
    // resource, and the library's theme overlays are applied on top.
    if (!ThemeUtils.isNightMode(context)) {
      themeWrapper = ContextThemeWrapper(context, 2131886596)
      COUIThemeOverlayShortcut.getInstance().applyThemeOverlays(themeWrapper)
    }
    return themeWrapper
  }

  @JvmStatic
  fun enableClickableText(textView: TextView) {
    textView.movementMethod = LinkTouchHandler
  }
}
