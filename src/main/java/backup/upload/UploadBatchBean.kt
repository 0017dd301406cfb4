/*
 * Bundles a mutable file metadata list with module, package and task ids and two counts. Mutating
 * the list changes this object's hashCode.
 */
package backup.upload

import com.cloud.base.commonsdk.backup.data.db.bean.FileMetaBean

data class UploadBatchBean(
    val module: String,
    val pkgID: String,
    val itemCount: Int,
    val metaDataCount: Int,
    val fileMetaList: MutableList<FileMetaBean>,
    val pkgTaskId: String,
    val moduleTaskId: String
)
