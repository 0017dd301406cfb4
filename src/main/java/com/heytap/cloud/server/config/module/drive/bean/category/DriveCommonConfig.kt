package com.heytap.cloud.server.config.module.drive.bean.category

import androidx.annotation.Keep

/**
 * @description drive模块中所有的公共配置的参数
 */
@Keep
data class DriveCommonConfig @JvmOverloads constructor(
    val batchRecoverySize: Int = 100,
    val batchForceDeleteSize: Int = 100,
    val driveDownloadConcurrency: Int = 2,
    val driveUploadConcurrency: Int = 2,
)
