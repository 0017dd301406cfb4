/*
 * Response body that maps each string key to the devices whose sync switch is open; @Keep stops
 * shrinking from renaming it.
 */
package com.heytap.cloud.syncdevice.data

import androidx.annotation.Keep

@Keep
data class GetSyncSwitchOpenDeviceListResponse(
    var switchOpenDeviceMap: MutableMap<String, List<SwitchOpenDeviceInfo>>
)
