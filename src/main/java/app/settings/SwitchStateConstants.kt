/*
 * Copies the integer codes of five SwitchState values into static Java fields, read once when the
 * object initialises.
 */
package app.settings

import com.heytap.cloudkit.libsync.peldavan.bean.SwitchState

object SwitchStateConstants {
	@JvmField
	val stateClose: Int = SwitchState.CLOSE.state
	@JvmField
	val stateOpenAll: Int = SwitchState.OPEN_ALL.state
	@JvmField
	val stateOpenOnlyWifi: Int = SwitchState.OPEN_ONLY_WIFI.state
	@JvmField
	val stateBackupOpenAll: Int = SwitchState.OPEN_BACKUP_ALL.state
	@JvmField
	val stateBackupOpenOnlyWifi: Int = SwitchState.OPEN_BACKUP_ONLY_WIFI.state
}
