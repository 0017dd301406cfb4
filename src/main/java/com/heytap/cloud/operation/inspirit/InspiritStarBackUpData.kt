package com.heytap.cloud.operation.inspirit

import androidx.annotation.Keep

/**
 * 备份激励
 */
@Keep
data class InspiritStarBackUpData(
    var matched: Boolean,
    var title: String,
    var content: String,
    var url: String
)
