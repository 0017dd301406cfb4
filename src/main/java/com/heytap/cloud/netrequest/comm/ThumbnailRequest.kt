package com.heytap.cloud.netrequest.comm

import androidx.annotation.Keep

/**
 * Description: 获取缩略图
 */
@Keep
data class ThumbnailRequest(
    val globalIds: Array<String>
)
