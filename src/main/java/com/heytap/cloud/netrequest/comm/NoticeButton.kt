package com.heytap.cloud.netrequest.comm

import androidx.annotation.Keep

/**
 * Description: 协议提示的按钮文案
 */
@Keep
data class NoticeButton(
    val buttonAgree: String?,
    val buttonDisAgree: String?
)
