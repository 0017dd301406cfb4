/*
 * Gives access to the BackupRestoreCardInfo held by an implementing object.
 */
package backup.model

import com.heytap.cloud.backup.bean.BackupRestoreCardInfo

interface BackupBeanHolder {
    fun getBackupBean(): BackupRestoreCardInfo
}
