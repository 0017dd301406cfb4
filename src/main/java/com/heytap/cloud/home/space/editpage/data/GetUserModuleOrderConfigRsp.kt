package com.heytap.cloud.home.space.editpage.data

import androidx.annotation.Keep

/**
 * 获取用户模块展示顺序响应
 */
@Keep
data class GetUserModuleOrderConfigRsp(
    val prefs: List<UserModuleOrderConfig>? = null, //扁平化数据，顺序即真实数据表现的顺序
    val isDefault: Boolean? = null,
    val isFallback: Boolean? = null, //是否兜底返回
)
