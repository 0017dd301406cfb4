package com.heytap.cloud.disk.model.net.bean

import androidx.annotation.Keep

/**
 * 儿童空间文件列表
 */
@Keep
data class KidFileListInfo(
    val currentRoot: String,
    val files: List<FileInfo>?,
    val nextOffset: Long
)
