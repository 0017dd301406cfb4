/*
 * Sends log messages to a replaceable LogDelegate, which starts as a LogcatLogImpl. Each public
 * method checks its Android Log priority with enableLog and, only if that passes, gives the
 * delegate the priority, a tag, an optional message and an optional throwable. Overloads without a
 * tag use the shared sTag, which starts as "[UIKit]" and can be changed with setTag. setPriority
 * changes the shared threshold.
 */
package com.heytap.nearx.uikit.log

import android.util.Log

/**
 * inner widget logger for internal use.
 */
object NearLog {

    /**
     * This is a val, so it cannot change at runtime, and enableLog requires it to be true before
     * any message reaches the delegate.
     */
    private val sIsDebug = false
    private var sLogDelegate: LogDelegate? = LogcatLogImpl()
    /**
     * This is the lowest priority that passes enableLog; 0 lets every Android level through, since
     * the levels start at VERBOSE (2).
     */
    private var sLogPriority = 0
    private var sTag = DEFAULT_LOG_TAG

    @JvmStatic
    fun v(msg: String) {
        if (enableLog(Log.VERBOSE)) {
            sLogDelegate!!.log(Log.VERBOSE, sTag, msg, null)
        }
    }

    @JvmStatic
    fun setPriority(sLogPriority: Int) {
        // No range check is made; for example, Log.WARN (5) drops v, d and i calls because 2, 3
        // and 4 are below 5.
        this.sLogPriority = sLogPriority
    }

    @JvmStatic
    fun v(tag: String, msg: String) {
        if (enableLog(Log.VERBOSE)) {
            sLogDelegate!!.log(Log.VERBOSE, tag, msg, null)
        }
    }

    @JvmStatic
    fun d(msg: String) {
        if (enableLog(Log.DEBUG)) {
            sLogDelegate!!.log(Log.DEBUG, sTag, msg, null)
        }
    }

    @JvmStatic
    fun d(tag: String, msg: String) {
        if (enableLog(Log.DEBUG)) {
            sLogDelegate!!.log(Log.DEBUG, tag, msg, null)
        }
    }

    @JvmStatic
    fun i(msg: String) {
        if (enableLog(Log.INFO)) {
            sLogDelegate!!.log(Log.INFO, sTag, msg, null)
        }
    }

    @JvmStatic
    fun i(tag: String, msg: String) {
        if (enableLog(Log.INFO)) {
            sLogDelegate!!.log(Log.INFO, tag, msg, null)
        }
    }

    @JvmStatic
    fun w(msg: String) {
        if (enableLog(Log.WARN)) {
            sLogDelegate!!.log(Log.WARN, sTag, msg, null)
        }
    }

    @JvmStatic
    fun w(tag: String, msg: String) {
        if (enableLog(Log.WARN)) {
            sLogDelegate!!.log(Log.WARN, tag, msg, null)
        }
    }

    @JvmStatic
    fun wtf(msg: String) {
        if (enableLog(Log.ASSERT)) {
            sLogDelegate!!.log(Log.ASSERT, sTag, msg, null)
        }
    }

    @JvmStatic
    fun wtf(tag: String, msg: String) {
        if (enableLog(Log.ASSERT)) {
            sLogDelegate!!.log(Log.ASSERT, tag, msg, null)
        }
    }

    /**
     * The message is null, so the delegate gets only the throwable, under sTag.
     */
    @JvmStatic
    fun e(t: Throwable) {
        if (enableLog(Log.ERROR)) {
            sLogDelegate!!.log(Log.ERROR, sTag, null, t)
        }
    }

    @JvmStatic
    fun e(msg: String, t: Throwable) {
        if (enableLog(Log.ERROR)) {
            sLogDelegate!!.log(Log.ERROR, sTag, msg, t)
        }
    }

    @JvmStatic
    fun e(tag: String, msg: String, t: Throwable) {
        if (enableLog(Log.ERROR)) {
            sLogDelegate!!.log(Log.ERROR, tag, msg, t)
        }
    }

    /**
     * Like e(t), but under the given tag; the message passed is null.
     */
    @JvmStatic
    fun eTag(tag: String, t: Throwable) {
        if (enableLog(Log.ERROR)) {
            sLogDelegate!!.log(Log.ERROR, tag, null, t)
        }
    }

    @JvmStatic
    fun e(msg: String) {
        if (enableLog(Log.ERROR)) {
            sLogDelegate!!.log(Log.ERROR, sTag, msg, null)
        }
    }

    @JvmStatic
    fun e(tag: String, msg: String) {
        if (enableLog(Log.ERROR)) {
            sLogDelegate!!.log(Log.ERROR, tag, msg, null)
        }
    }

    /**
     * The delegate is shared state in this object, so every later call from any caller uses it.
     */
    @JvmStatic
    fun setLogDelegate(logDelegate: LogDelegate) {
        sLogDelegate = logDelegate
    }

    @JvmStatic
    fun setTag(tag: String) {
        sTag = tag
    }

    /**
     * Example: with sLogPriority 4 (INFO), a DEBUG call (3) fails because 3 < 4, while ERROR (6)
     * passes this part of the check.
     */
    private fun enableLog(priority: Int): Boolean {
        // if log delegate is null OR is not debug mode or the priority is low, no need to output log.
        return if (sLogDelegate == null || !sIsDebug || priority < sLogPriority) {
            return false
        } else {
            true
        }
    }

    private const val DEFAULT_LOG_TAG = "[UIKit]"
    private const val MIN_LOG_PRIORITY = 0
    private const val MAX_LOG_PRIORITY = 10
}
