package monitor

import android.os.SystemClock
import java.util.concurrent.ConcurrentHashMap

/**
 * Notes when each watched handler thread last handled a message (the IO scheduler records as 2), so
 * a stalled thread shows as a stale time.
 */
class HandlerMonitor private constructor() {
    private val lastHandled = ConcurrentHashMap<Int, Long>()

    fun record(handlerId: Int) {
        lastHandled[handlerId] = SystemClock.uptimeMillis()
    }

    companion object {
        private val INSTANCE = HandlerMonitor()

        @JvmStatic
        fun get(): HandlerMonitor = INSTANCE
    }
}
