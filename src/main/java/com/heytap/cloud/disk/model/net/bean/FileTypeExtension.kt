package com.heytap.cloud.disk.model.net.bean

import androidx.annotation.Keep

/**
 * 文件预览属性
 */
@Keep
data class FileTypeExtension(
    val olive: Int,
    var sign: String? = null
)
