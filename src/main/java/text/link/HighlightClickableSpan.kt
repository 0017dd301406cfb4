/*
 * Clickable span drawn in the theme's primary color and dimmed while pressed. Its pressed flag is
 * set from outside, by LinkTouchHandler.
 */
package text.link

import android.content.Context
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import theme.ThemeUtils

open class HighlightClickableSpan(context: Context) : ClickableSpan() {

    private var pressed = false
    private val linkColor = ThemeUtils.getAttrColor(context, com.heytap.cloud.R.attr.couiColorPrimary)

    fun setPressed(value: Boolean) {
        pressed = value
    }

    override fun onClick(widget: View) {
        if (widget is TextView) {
            // Sets the tap highlight to transparent so no selection block shows after the click.
            widget.highlightColor = 0
        }
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.color = if (pressed) {
            // Alpha 77 out of 255 is about 30% opacity.
            ColorUtils.setAlphaComponent(linkColor, 77)
        } else {
            linkColor
        }
    }

    companion object {
    }
}
