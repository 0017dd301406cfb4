/*
 * Reports exceptions to the tracking service. track builds exception params that include a stack
 * trace. It uploads them through CloudTrackManagerV3 either at once or, when force is set, after a
 * 3-second delay via ThreadUtils.
 */
package app.tracking

import android.util.Log
import monitor.MonitorEventParams
import thread.ThreadUtils
import track.CloudTrackManagerV3

object ExceptionTracker {

    private const val TRACK_EXCEPTION_MAX_LENT = 102400

    private fun getTruncatedStackTrace(e: Throwable): String {
        val stackTrace = Log.getStackTraceString(e)
        // Traces over 102400 characters are replaced by the simple class name and message, for
        // example "IOException: " when the message is null.
        return if (stackTrace.length > TRACK_EXCEPTION_MAX_LENT) {
            "${e.javaClass.simpleName}: ${e.message ?: ""}"
        } else {
            stackTrace
        }
    }

    @JvmStatic
    fun track(scene: String, position: String, type: String?, exception: Throwable, force: Boolean = false) {
        // A null type is sent as an empty string.
        val statisticsMap = MonitorEventParams.buildExceptionParams(scene, position, type ?: "", getTruncatedStackTrace(exception))
        if (force) {
            ThreadUtils.postDelayed({ sendTrack(statisticsMap) }, 3000L)
        } else {
            sendTrack(statisticsMap)
        }
    }

    private fun sendTrack(trackMap: Map<String, Any?>) {
        val instance = CloudTrackManagerV3.getInstance()
        instance.upload2(trackMap)
    }

    @JvmStatic
    fun trackImmediately(scene: String, position: String, type: String?, exception: Throwable) {
        track(scene, position, type, exception, false)
    }
}
