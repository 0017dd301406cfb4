/*
 * One metadata batch: module, package, item and metadata counts, files, and an optional space id.
 */
package backup.upload

import com.cloud.base.commonsdk.backup.data.db.bean.FileMetaBean

data class MetadataBatchBean(
    val module: String,
    val pkgID: String,
    val itemCount: Int,
    val metaDataCount: Int,
    val fileMetaList: MutableList<FileMetaBean>,
    val spaceID: String?
)
