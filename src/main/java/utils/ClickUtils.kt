package utils

import android.os.SystemClock

/** Drops a repeated tap on the same control within a short window. */
object ClickUtils {
    private const val INTERVAL_MS = 500L
    private val lastClicks = HashMap<String, Long>()

    /** True when the control named [tag] was tapped less than 500 ms ago (the tap is then to be ignored). */
    @JvmStatic
    @Synchronized
    fun isFastClick(tag: String): Boolean {
        val now = SystemClock.elapsedRealtime()
        val last = lastClicks[tag]
        if (last != null && now - last < INTERVAL_MS) {
            return true
        }
        lastClicks[tag] = now
        return false
    }
}
