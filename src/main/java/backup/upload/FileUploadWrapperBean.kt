package backup.upload

import com.cloud.base.commonsdk.backup.data.db.bean.FileMetaBean
import com.heytap.cloudkit.libsync.service.CloudDataType

/**
 * Per-file upload settings; serverExtra, userRoute and velviVikId may be null.
 */
data class FileUploadWrapperBean(
    val fileMetaBean: FileMetaBean,
    val serverExtra: String?,
    val userRoute: String?,
    val velviVikId: String?,
    val ignoreSpaceLogic: Int,
    val cloudDataType: CloudDataType,
    val ignoreCheckSizeWhenFinish: Boolean
)
