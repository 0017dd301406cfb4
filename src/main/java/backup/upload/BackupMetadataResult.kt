/*
 * Holds a result code plus optional success, retry and fail lists, all null by default. The
 * private lists still count in equals, hashCode and toString.
 */
package backup.upload

import com.cloud.base.commonsdk.backup.data.bean.GlobalFileIdMapper
import com.cloud.base.commonsdk.backup.data.db.bean.FileMetaBean
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode

data class BackupMetadataResult(
    val error: BackupRestoreCode,
    private val successList: List<Pair<FileMetaBean, GlobalFileIdMapper>>? = null,
    private val retryList: List<FileMetaBean>? = null,
    private val failList: List<FileMetaBean>? = null,
)
