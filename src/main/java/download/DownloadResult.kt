package download

import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode

/** End code of one download batch. */
class DownloadResult(val code: BackupRestoreCode) {
    fun getResultCode(): BackupRestoreCode = code
}
