/*
 * Logs warnings with a throwable to Android's log only when enabled is true.
 */
package util.log2

import android.util.Log

object DebugLogger {

    private var enabled = false

    fun logWarn(tag: String = "TLog", msg: String = "", t: Throwable) {
        if (!enabled) return
        Log.w(tag, msg, t)
    }
}
