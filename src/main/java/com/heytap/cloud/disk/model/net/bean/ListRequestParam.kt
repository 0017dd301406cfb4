package com.heytap.cloud.disk.model.net.bean

import androidx.annotation.Keep

/**
 * 分页相关的请求，有些接口涉及到排序规则预览参数等，这里需要用到统一的可选传递参数的实体
 */
@Keep
data class ListRequestParam(
    val parentId: String,
    var order: String? = "", // 排序字段
    var desc: Int? = 1, // 是否降序
    var transparent: String? = "" // 透传字段
)
