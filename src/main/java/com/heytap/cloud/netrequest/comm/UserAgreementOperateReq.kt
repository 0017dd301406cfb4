package com.heytap.cloud.netrequest.comm

import androidx.annotation.Keep

/**
 * Description: 用户协议操作请求
 */
@Keep
data class UserAgreementOperateReq(
    val operateType: String,
    val currentProtocolVersion: String?
)
