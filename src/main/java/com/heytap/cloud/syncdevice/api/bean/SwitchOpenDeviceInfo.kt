/*
 * One device entry: its type picks the icon, and its model and currentDevice form the title.
 */
package com.heytap.cloud.syncdevice.api.bean

import androidx.annotation.Keep

@Keep
data class SwitchOpenDeviceInfo(
    val deviceType: Int,
    val deviceModel: String,
    val currentDevice: Boolean,
    val switchUpdateTime: Long,
)
