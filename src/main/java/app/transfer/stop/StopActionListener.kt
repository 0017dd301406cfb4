/*
 * Notified of a stop for a transfer type and asked whether stopping is allowed.
 */
package app.transfer.stop

interface StopActionListener {
    fun onStopped(iOTransferType: Int)
    fun isStopAllowed(): Boolean
}
