package com.heytap.cloud.home.space.editpage.data

import androidx.annotation.Keep

/**
 * 保存用户设备端模块数据展示顺序请求
 */
@Keep
data class SaveUserModuleOrderConfigReq(
    val prefs: List<UserModuleOrderConfig>? = null, //列表,扁平化数据，顺序即真实数据表现的顺序
)
