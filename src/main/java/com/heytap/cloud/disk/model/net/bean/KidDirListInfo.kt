package com.heytap.cloud.disk.model.net.bean

import androidx.annotation.Keep

/**
 * 儿童空间目录列表
 */
@Keep
data class KidDirListInfo(
    val currentRoot: String,
    val children: List<DirInfo>?,
    val nextOffset: Long
)
