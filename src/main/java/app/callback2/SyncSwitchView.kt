/*
 * Describes a view that controls a backup run. It registers ItemListener callbacks, starts, stops,
 * finishes, pauses and resumes backup, and shows errors, messages, and the Wi-Fi, charging and
 * notification settings.
 */
package app.callback2

interface SyncSwitchView {
    fun addListener(listener: ItemListener?)
    fun removeListener(listener: ItemListener?)

    fun startBackup()
    fun stopBackup()

    fun finishBackup()

    fun setBackupEnabled(enabled: Boolean)

    fun isEnabled(): Boolean
    fun showError(title: String, msg: String)

    fun isBackingUp(): Boolean
    fun setNotificationVisible(enabled: Boolean)

    fun showMessage(msg: String?)

    fun setWifiOnly(enabled: Boolean)

    fun setChargingOnly(enabled: Boolean)

    fun hasPermission(): Boolean

    fun isPaused(): Boolean

    fun resumeBackup()
}
