package com.heytap.cloud.ad

import androidx.annotation.Keep

/**
 * 广告类
 */
@Keep
data class AdContent(
    val adReqId: String?
)
