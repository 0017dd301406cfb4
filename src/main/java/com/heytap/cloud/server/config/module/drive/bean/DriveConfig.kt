package com.heytap.cloud.server.config.module.drive.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.heytap.cloud.server.config.module.drive.bean.category.DriveCommonConfig

/**
 * @description drive模块所有的配置参数
 */
@Keep
data class DriveConfig(
    @SerializedName("commonConfig")
    val commonConfig: DriveCommonConfig = DriveCommonConfig(),
)
