package com.heytap.cloud.home.space.editpage.data

import androidx.annotation.Keep

/**
 * 用户模块展示顺序配置
 */
@Keep
data class UserModuleOrderConfig(
    val module: String, //模块ID
    val hidden: Boolean, //是否隐藏
)
