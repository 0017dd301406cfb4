package com.heytap.cloud.netrequest.comm

import androidx.annotation.Keep

/**
 * Description: 协议提示
 */
@Keep
data class Notice(
    val title: String?,
    val content: NoticeContent?,
    val button: NoticeButton?
)
