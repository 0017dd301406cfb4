/*
 * Pairs a single file's metadata with the result code for that file.
 */
package backup.upload

import com.cloud.base.commonsdk.backup.data.db.bean.FileMetaBean
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode

data class FileUploadData(
    val code: BackupRestoreCode,
    val fileParam: FileMetaBean
)
