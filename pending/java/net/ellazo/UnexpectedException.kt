/*
 * Extension helpers on HeyCenter. One registers an UnexpectedExceptionListener component. The
 * other forwards a message and throwable to that listener, and does nothing when either the center
 * or the listener is absent.
 */
package net.ellazo

import com.heytap.nearx.taphttp.core.HeyCenter

fun HeyCenter?.reportUnexpectedException(msg: String, throwable: Throwable) {
    this?.getComponent(UnexpectedExceptionListener::class.java)?.onUnexpectedException(msg, throwable)
}

fun HeyCenter.registerExceptionCallback(callback: UnexpectedExceptionListener) {
    this.regComponent(UnexpectedExceptionListener::class.java, callback)
}
