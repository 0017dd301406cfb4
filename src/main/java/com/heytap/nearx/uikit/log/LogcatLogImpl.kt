package com.heytap.nearx.uikit.log

import android.util.Log

/** Writes NearLog's lines to logcat, a throwable's stack trace after the message. */
class LogcatLogImpl : LogDelegate {
    override fun log(priority: Int, tag: String?, msg: String?, tr: Throwable?) {
        val text = when {
            tr == null -> msg.orEmpty()
            msg.isNullOrEmpty() -> Log.getStackTraceString(tr)
            else -> msg + '\n' + Log.getStackTraceString(tr)
        }
        Log.println(priority, tag ?: "NearLog", text)
    }
}
