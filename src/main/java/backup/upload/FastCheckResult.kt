/*
 * Result of a quick pre-upload check: an error code, a flag to skip space application and upload,
 * the files checked, cloud existence entries, and new-file digests, which default to empty.
 */
package backup.upload

import backup.repository.ResultCodeProvider
import com.cloud.base.commonsdk.backup.data.db.bean.FileMetaBean
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloudkit.libsync.bean.CloudFileExist
import com.heytap.cloudkit.libsync.bean.NewFileDigest

data class FastCheckResult(
    val error: BackupRestoreCode,
    val isNoNeedApplySpaceAndUpload: Boolean,
    val list: MutableList<FileMetaBean>,
    val cloudFileExists: List<CloudFileExist>,
    val newFiles: List<NewFileDigest> = mutableListOf()
) : ResultCodeProvider {
    override val resultCode: BackupRestoreCode
        get() = error
}
