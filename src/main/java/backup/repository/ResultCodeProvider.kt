/*
 * Exposes a BackupRestoreCode through a single read-only resultCode property.
 */
package backup.repository

import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode

/**
 * 结果码获取者。
 */
interface ResultCodeProvider {
    val resultCode: BackupRestoreCode
}
