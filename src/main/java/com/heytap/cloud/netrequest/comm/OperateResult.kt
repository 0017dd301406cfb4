package com.heytap.cloud.netrequest.comm

import androidx.annotation.Keep

/**
 * Description: 协议操作结果
 */
@Keep
data class OperateResult(
    val result: String?,
    val protocolVersion: String?
)
