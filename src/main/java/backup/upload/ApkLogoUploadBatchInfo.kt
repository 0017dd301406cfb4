package backup.upload

import com.cloud.base.commonsdk.backup.data.db.bean.FileMetaBean
import com.cloud.base.commonsdk.backup.data.db.bean.ThirdAppBean

// 上传apklogo的入参
data class ApkLogoUploadBatchInfo(
    val module: String,
    val pkgID: String,
    val baseApk: ThirdAppBean,
    val logo: FileMetaBean,
    val pkgTaskId: String,
    val moduleTaskId: String
)
