/*
 * Describes one device with an open sync switch; @Keep preserves its field names through
 * shrinking.
 */
package com.heytap.cloud.syncdevice.data

import androidx.annotation.Keep

@Keep
data class SwitchOpenDeviceInfo(
    val deviceType: Int,
    val deviceModel: String,
    val currentDevice: Boolean,
    val switchUpdateTime: Long
)
