/*
 * Outcome of a space application: an error code, files already complete, and files still needing
 * upload with their per-file settings.
 */
package backup.upload

import backup.repository.ResultCodeProvider
import com.cloud.base.commonsdk.backup.data.db.bean.FileMetaBean
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode

data class ApplySpaceResult(
    val error: BackupRestoreCode,
    val successList: MutableList<FileMetaBean>,
    val needUploadList: MutableList<FileUploadWrapperBean>
) : ResultCodeProvider {
    override val resultCode: BackupRestoreCode
        get() = error
}
