package backup.upload

import backup.repository.ResultCodeProvider
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode

/** Result code of one step of a batch transfer, compared by the caller with success. */
class BaseStatusMatcher(private val statusCode: BackupRestoreCode) : ResultCodeProvider {
    fun getStatusCode(): BackupRestoreCode = statusCode

    override val resultCode: BackupRestoreCode
        get() = statusCode
}
