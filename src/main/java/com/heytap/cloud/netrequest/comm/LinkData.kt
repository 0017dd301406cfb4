package com.heytap.cloud.netrequest.comm

import androidx.annotation.Keep

/**
 * Description: 链接文字与地址
 */
@Keep
data class LinkData(
    val linkText: String?,
    val linkUrl: String?
)
