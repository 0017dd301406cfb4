package messageformat

import app.context.GlobalContext
import com.heytap.cloud.R

/** The line shown after a message switch is saved (or not) on the server. */
object MessageFormatter {
    fun format(switchTitle: String, saved: Boolean): String {
        val res = if (saved) R.string.cloud_message_switch_saved else R.string.cloud_message_switch_save_failed
        return GlobalContext.getContext().getString(res, switchTitle)
    }
}
