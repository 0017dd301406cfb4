package span

import android.content.Context
import android.view.View
import text.link.HighlightClickableSpan

/**
 * A highlighted link inside a preference summary; a tap runs the action set on it.
 */
class SummaryClickableSpan(context: Context) : HighlightClickableSpan(context) {

    private var action: Runnable? = null

    fun setAction(action: Runnable) {
        this.action = action
    }

    override fun onClick(widget: View) {
        super.onClick(widget)
        action?.run()
    }
}
