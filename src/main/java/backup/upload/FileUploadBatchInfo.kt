/*
 * One upload batch: module, package, item and metadata counts, files, and package and module task
 * ids.
 */
package backup.upload

import com.cloud.base.commonsdk.backup.data.db.bean.FileMetaBean

data class FileUploadBatchInfo(
    val module: String,
    val pkgId: String,
    val itemCount: Int,
    val metaDataCount: Int,
    val fileMetaBeanList: MutableList<FileMetaBean>,
    val pkgTaskId: String,
    val moduleTaskId: String
)
