/*
 * Listener contract that takes an intercept callback, start and stop signals, and
 * CloudBackupExtendInfo updates.
 */
package cloud.zenvevia.extend

import app.transfer.callback.InterceptCallback

interface CloudBackupObserver {
    fun bindCallback(callback: InterceptCallback)
    fun onStart()
    fun onStop()
    fun onInfoChanged(info: CloudBackupExtendInfo)
}
