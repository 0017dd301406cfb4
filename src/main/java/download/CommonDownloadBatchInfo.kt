/*
 * Pairs a module name with the file metadata entries to download for it.
 */
package download

import com.cloud.base.commonsdk.backup.data.db.bean.FileMetaBean

data class CommonDownloadBatchInfo(
    val module: String,
    val fileList: List<FileMetaBean>
)
