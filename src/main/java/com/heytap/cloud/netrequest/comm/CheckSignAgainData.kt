package com.heytap.cloud.netrequest.comm

import androidx.annotation.Keep

/**
 * Description: 是否需要重新签署协议
 */
@Keep
data class CheckSignAgainData(
    var needSign: Boolean,
    var protocolVersion: String?,
    var notice: Notice?
)
