package logging

import android.util.Log
import com.heytap.common.LogLevel

/**
 * Level-filtered logger of the network and web layers. A set [LogHook] gets each line that passes
 * the level first; when it answers false (or none is set) the line goes to the Android log.
 */
class Logger2 @JvmOverloads constructor(private var level: LogLevel = LogLevel.LEVEL_WARNING) {

    interface LogHook {
        fun verbose(tag: String, format: String, error: Throwable?, vararg obj: Any?): Boolean
        fun debug(tag: String, format: String, error: Throwable?, vararg obj: Any?): Boolean
        fun info(tag: String, format: String, error: Throwable?, vararg obj: Any?): Boolean
        fun warn(tag: String, format: String, error: Throwable?, vararg obj: Any?): Boolean
        fun error(tag: String, format: String, error: Throwable?, vararg obj: Any?): Boolean
    }

    @Volatile
    private var hook: LogHook? = null

    fun setLogHook(hook: LogHook?) {
        this.hook = hook
    }

    /** Debug on logs every level; off keeps warnings and errors only. */
    fun setIsDebug(debug: Boolean) {
        level = if (debug) LogLevel.LEVEL_VERBOSE else LogLevel.LEVEL_WARNING
    }

    fun d(tag: String, msg: String) {
        if (passes(LogLevel.LEVEL_DEBUG) && hook?.debug(tag, msg, null) != true) Log.d(tag, msg)
    }

    fun logDebug(tag: String, msg: String) = d(tag, msg)

    /** Debug line from a String.format pattern; formatted only when the line passes the level. */
    fun d(tag: String, format: String, vararg args: Any?) {
        if (passes(LogLevel.LEVEL_DEBUG) && hook?.debug(tag, format, null, *args) != true) Log.d(tag, String.format(format, *args))
    }

    /** Warning line from a String.format pattern. */
    fun w(tag: String, format: String, vararg args: Any?) {
        if (passes(LogLevel.LEVEL_WARNING) && hook?.warn(tag, format, null, *args) != true) Log.w(tag, String.format(format, *args))
    }

    fun logInfo(tag: String, msg: String) {
        if (passes(LogLevel.LEVEL_INFO) && hook?.info(tag, msg, null) != true) Log.i(tag, msg)
    }

    fun error(tag: String, error: Throwable) {
        val msg = error.message ?: error.toString()
        if (passes(LogLevel.LEVEL_ERROR) && hook?.error(tag, msg, error) != true) Log.e(tag, msg, error)
    }

    fun e(tag: String, msg: String, error: Throwable?) {
        if (passes(LogLevel.LEVEL_ERROR) && hook?.error(tag, msg, error) != true) Log.e(tag, msg, error)
    }

    private fun passes(msgLevel: LogLevel) = level != LogLevel.LEVEL_NONE && msgLevel.ordinal >= level.ordinal

    companion object {
        private val INSTANCE = Logger2()

        @JvmStatic
        fun getInstance(): Logger2 = INSTANCE
    }
}
