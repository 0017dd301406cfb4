/*
 * Touch handler for linked text that gives pressed feedback on HighlightClickableSpan and
 * dispatches clicks itself. A down event marks the span under the finger as pressed. Up, cancel or
 * outside clears that mark. An up event then maps the point to a text offset and calls the first
 * ClickableSpan there. Because this is a singleton, pressedSpan is shared by every TextView using
 * it.
 */
package text.link

import android.text.Selection
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.widget.TextView

internal object LinkTouchHandler : LinkMovementMethod() {

    private var pressedSpan: HighlightClickableSpan? = null

    override fun onTouchEvent(
        widget: TextView,
        buffer: Spannable,
        event: MotionEvent
    ): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            // Turns the touch point into layout coordinates by removing padding and adding scroll,
            // then finds the line and the character offset under it.
            var x = event.x.toInt()
            var y = event.y.toInt()
            x -= widget.totalPaddingLeft
            y -= widget.totalPaddingTop
            x += widget.scrollX
            y += widget.scrollY
            val layout = widget.layout
            val line = layout.getLineForVertical(y)
            val off = layout.getOffsetForHorizontal(line, x.toFloat())
            val link = buffer.getSpans(off, off, HighlightClickableSpan::class.java)
            // Only one span is marked at a time. A second down before any up leaves the first one
            // marked.
            if (pressedSpan == null && link.isNotEmpty()) {
                pressedSpan = link[0]
                pressedSpan!!.setPressed(true)
                widget.invalidate()
            }
        } else if (event.action == MotionEvent.ACTION_UP ||
            event.action == MotionEvent.ACTION_CANCEL ||
            event.action == MotionEvent.ACTION_OUTSIDE) {
            pressedSpan?.let {
                it.setPressed(false)
                pressedSpan = null
                widget.invalidate()
            }
        }
        // The pressed flag has already been cleared above, so the span is unpressed again when
        // onClick runs.
        if (event.action == MotionEvent.ACTION_UP) {
            var x = event.x.toInt()
            var y = event.y.toInt()
            x -= widget.totalPaddingLeft
            y -= widget.totalPaddingTop
            x += widget.scrollX
            y += widget.scrollY
            val layout = widget.layout
            val line = layout.getLineForVertical(y)
            val off = layout.getOffsetForHorizontal(line, x.toFloat())
            // Any ClickableSpan counts here, not only highlight spans.
            val link = buffer.getSpans(off, off, ClickableSpan::class.java)
            if (link.isNotEmpty()) {
                // The span range and the vertical bounds are rechecked because the offset comes
                // from the nearest character, even when the touch lands past the text.
                if (buffer.getSpanStart(link[0]) <= off &&
                    off <= buffer.getSpanEnd(link[0]) &&
                    y <= widget.measuredHeight && y >= 0
                ) {
                    link[0].onClick(widget)
                } else {
                    Selection.removeSelection(buffer)
                }
                // Consumes the up event whenever a span was found, so super never handles it.
                return true
            } else {
                Selection.removeSelection(buffer)
            }
        }
        return super.onTouchEvent(widget, buffer, event)
    }
}
