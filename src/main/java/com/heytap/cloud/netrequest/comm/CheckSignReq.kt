package com.heytap.cloud.netrequest.comm

import androidx.annotation.Keep

/**
 * Description: 检查协议签署请求
 */
@Keep
data class CheckSignReq(val currentProtocolVersion: String)
