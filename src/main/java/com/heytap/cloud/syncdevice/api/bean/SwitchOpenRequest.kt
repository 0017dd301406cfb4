/*
 * Request body for the device-list call, of which only the first switch name is looked up.
 */
package com.heytap.cloud.syncdevice.api.bean

import androidx.annotation.Keep

@Keep
data class SwitchOpenRequest(
    val appId: String,
    var switchState: String? = "",
    val switchNameList: List<String>,
)
