package com.heytap.cloud.disk.model.net.bean

import androidx.annotation.Keep

/**
 * 文件列表
 */
@Keep
data class FileInfo(
    val name: String,
    val size: Long,
    val fileMD5: String,
    val fileId: String,
    val fileType: Int
)
