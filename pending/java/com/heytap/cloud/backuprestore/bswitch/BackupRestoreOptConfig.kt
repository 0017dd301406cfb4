package com.heytap.cloud.backuprestore.bswitch

import androidx.annotation.Keep

/**
 * 配置顶层定义
 */
@Keep
data class BackupRestoreOptConfig(
    val opts: List<BackupRestoreOpt>,
    val version: Int
)
