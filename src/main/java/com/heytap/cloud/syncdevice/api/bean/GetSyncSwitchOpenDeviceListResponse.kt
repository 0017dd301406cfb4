/*
 * Response body for the device-list call, mapping switch names to their devices.
 */
package com.heytap.cloud.syncdevice.api.bean

import androidx.annotation.Keep

@Keep
data class GetSyncSwitchOpenDeviceListResponse(
    var switchOpenDeviceMap: MutableMap<String, MutableList<SwitchOpenDeviceInfo>>,
)
