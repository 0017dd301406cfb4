/*
 * Carries a pre-check's requestID publicly and its error code only through the resultCode
 * override.
 */
package backup.upload

import backup.repository.ResultCodeProvider
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode

data class PreCheckResult(
    private val error: BackupRestoreCode,
    val requestID: String,
) : ResultCodeProvider {
    override val resultCode: BackupRestoreCode
        get() = error

}
