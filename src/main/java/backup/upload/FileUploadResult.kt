/*
 * Outcome of an upload: an error code, the files that succeeded, and optional failed and retry
 * lists that stay null unless supplied.
 */
package backup.upload

import backup.repository.ResultCodeProvider
import com.cloud.base.commonsdk.backup.data.db.bean.FileMetaBean
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode

data class FileUploadResult(
    val error: BackupRestoreCode,
    val successList: MutableList<FileMetaBean>,
    val failList: MutableList<FileMetaBean>? = null,
    val retryList: MutableList<FileMetaBean>? = null
) : ResultCodeProvider {
    override val resultCode: BackupRestoreCode
        get() = error

    /**
     * Returns the same value as resultCode.
     */
    fun getErrorCode(): BackupRestoreCode {
        return error
    }
}
