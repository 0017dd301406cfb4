/*
 * Wraps an error code, exposed only as resultCode through ResultCodeProvider, together with a
 * private successList of file metadata.
 */
package backup.upload

import backup.repository.ResultCodeProvider
import com.cloud.base.commonsdk.backup.data.db.bean.FileMetaBean
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode

data class ParamCheckResult(
    private val error: BackupRestoreCode,
    private val successList: List<FileMetaBean>
) : ResultCodeProvider {
    override val resultCode: BackupRestoreCode
        get() = error
}
