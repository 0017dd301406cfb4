/*
 * A Handler that holds its target only through a WeakReference and passes each message, with the
 * live target, to onMessage. Messages that arrive after the target is collected are logged and
 * dropped.
 */
package com.oplus.brengine.common

import android.os.Handler
import android.os.Looper
import android.os.Message
import app.backup.util.BRLog
import java.lang.ref.WeakReference

abstract class StaticHandler2<T>(t: T, looper: Looper) : Handler(looper) {
    var mRef: WeakReference<T> = WeakReference(t)

    override fun handleMessage(msg: Message) {
        val t = mRef.get() ?: let {
            BRLog.warn("StaticHandler", "mRef.get is null.")
            return
        }
        onMessage(msg, t)
        super.handleMessage(msg)
    }

    abstract fun onMessage(msg: Message, t: T)
}
