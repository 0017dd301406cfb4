/*
 * Receives the message and throwable that reportUnexpectedException forwards through a HeyCenter
 * component lookup.
 */
package net.ellazo

interface UnexpectedExceptionListener {
    fun onUnexpectedException(message: String, throwable: Throwable)
}
