package com.heytap.cloud.netrequest.comm

import androidx.annotation.Keep

/**
 * Description: 协议提示的正文及链接
 */
@Keep
data class NoticeContent(
    val contentText: String?,
    val links: List<LinkData>?
)
