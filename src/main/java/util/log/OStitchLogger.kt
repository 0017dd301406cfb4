/*
 * Writes Android log lines tagged OStitch.<tag>, each gated by a level threshold: debug needs 5,
 * info 4, warn 3 and error 2.
 */
package util.log

import android.util.Log

object OStitchLogger {
    /**
     * No code in the object reassigns this value, so it stays 4: info, warn and error print, and
     * debug does not.
     */
    private var logLevel = 4

    @JvmStatic
    fun debug(tag: String, message: String) {
        if (logLevel >= 5) {
            Log.d("OStitch.$tag", message)
        }
    }

    @JvmStatic
    fun error(tag: String, message: String) {
        if (logLevel >= 2) {
            Log.e("OStitch.$tag", message)
        }
    }

    @JvmStatic
    fun info(tag: String, message: String) {
        if (logLevel >= 4) {
            Log.i("OStitch.$tag", message)
        }
    }

    @JvmStatic
    fun logException(tag: String, method: String, e: Throwable) {
        // This first line prints at every level. The caller line, taken from the third stack
        // frame, prints only at level 5 and only when the trace has more than two frames.
        Log.e("OStitch.$tag", "$method e = $e ${e.message}, cause = ${e.cause}")
        if (logLevel >= 5) {
            val stackTrace = e.stackTrace
            if (stackTrace.size > 2) {
                val trace = stackTrace[2]
                Log.e(
                    "OStitch.$tag",
                    "call by ${trace.className} method = ${trace.methodName}"
                )
            }
        }
    }

    @JvmStatic
    fun warn(tag: String, message: String) {
        if (logLevel >= 3) {
            Log.w("OStitch.$tag", message)
        }
    }
}
