package backup.upload

import com.cloud.base.commonsdk.backup.data.db.bean.FileMetaBean

/**
 * One package's files for an APK upload batch, with package and module task ids.
 */
internal data class ApkUploadBatchInfo(
    val module: String,
    val pkgID: String,
    val itemCount: Int,
    val metaDataCount: Int,
    val fileMetaBeanList: MutableList<FileMetaBean>,
    val pkgTaskId: String,
    val moduleTaskId: String
)
