package com.heytap.cloud.operation.net.request

import androidx.annotation.Keep

/**
 * 运营服务请求体
 */
@Keep
data class OperationReq(
    var type: String = ""
)
