/*
 * Request body naming an app and the switches to set, with the state defaulting to an empty
 * string.
 */
package com.heytap.cloud.syncdevice.data

import androidx.annotation.Keep

@Keep
data class SwitchOpenRequest(
    val appId: String,
    var switchState: String? = "",
    val switchNameList: List<String>
)
