package com.heytap.cloud.netrequest.comm

import androidx.annotation.Keep

/**
 * Description: 用户协议提示请求
 */
@Keep
data class UserAgreementNoticeReq(
    val faqType: Int
)
