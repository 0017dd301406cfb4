/*
 * Holds one file download's result code, its optional cache URI and the file metadata it belongs
 * to.
 */
package download

import com.cloud.base.commonsdk.backup.data.db.bean.FileMetaBean
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode

data class FileDownloadData(
    val code: BackupRestoreCode,
    val downloadCacheUri: String?,
    val fileParam: FileMetaBean
)
