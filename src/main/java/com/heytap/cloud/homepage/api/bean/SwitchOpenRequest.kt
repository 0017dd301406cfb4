/*
 * Request whose appId and switchNameList are required; only switchState is optional.
 */
package com.heytap.cloud.homepage.api.bean

import androidx.annotation.Keep

@Keep
data class SwitchOpenRequest(
    val appId: String,
    var switchState: String? = "",
    val switchNameList: List<String>
)
