package com.heytap.cloud.backuprestore.bswitch

import androidx.annotation.Keep

/**
 * brene 显示项：业务模块插件信息
 */
@Keep
data class BrPluginObj(
    /**
     * 子业务ID
     */
    val id: String,
    /**
     * 是否支持降级
     */
    val supportDowngrade: Boolean = false,
    val childIds: List<BrPluginObj>?
)
