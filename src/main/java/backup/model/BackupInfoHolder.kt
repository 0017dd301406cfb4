/*
 * Gives access to the BackupRestoreMainState held by an implementing object.
 */
package backup.model

import com.heytap.cloud.backup.bean.BackupRestoreMainState

interface BackupInfoHolder {
    fun getBackupInfo(): BackupRestoreMainState
}
