package com.heytap.cloud.operation.inspirit

import androidx.annotation.Keep

/**
 * 星子数据
 */
@Keep
data class CloudGetStarDataResponse(
        var userId: String? = null,
        var styleId: String? = null,
        var messageId: String? = null,
        var messageContent: String? = null,
        var dynamicAttributes: String? = null
)
