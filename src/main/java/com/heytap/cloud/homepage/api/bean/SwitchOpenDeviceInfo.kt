/*
 * Immutable entry stored in the lists of GetSyncSwitchOpenDeviceListResponse's map.
 */
package com.heytap.cloud.homepage.api.bean

import androidx.annotation.Keep

@Keep
data class SwitchOpenDeviceInfo(
    val deviceType: Int,
    val deviceModel: String,
    val currentDevice: Boolean,
    val switchUpdateTime: Long
)
