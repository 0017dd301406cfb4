package backup.upload

import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode

/** Result code of one step of a batch transfer, compared by the caller with success. */
class BaseStatusMatcher(private val statusCode: BackupRestoreCode) {
    fun getStatusCode(): BackupRestoreCode = statusCode
}
