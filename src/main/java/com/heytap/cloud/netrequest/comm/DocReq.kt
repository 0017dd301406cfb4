package com.heytap.cloud.netrequest.comm

import androidx.annotation.Keep

/**
 * Description: 文档请求
 */
@Keep
data class DocReq(
    var appName: String = "",

    var bizName: String = "",

    var clientVersion: String = ""
)
