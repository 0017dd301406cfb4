/*
 * Carries an estimated pre-backup size, an error code that may be null and defaults to B1(), and a
 * forbidden flag.
 */
package backup.presize

import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode

data class PreBackupSizeResult(
    val size: Long,
    val errorCode: BackupRestoreCode? = BackupRestoreCode.B1(),
    val isForbiddenError: Boolean = false,
)
