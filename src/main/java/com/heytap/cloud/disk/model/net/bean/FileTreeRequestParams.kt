package com.heytap.cloud.disk.model.net.bean

import androidx.annotation.Keep

/**
 * 获取目录树及文件信息
 */
@Keep
data class FileTreeRequestParams(
    val dirs: List<DirInfoRequestParams>
)
