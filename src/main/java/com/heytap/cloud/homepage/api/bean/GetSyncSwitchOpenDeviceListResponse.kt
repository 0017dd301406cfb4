/*
 * Response mapping each string key to a list of SwitchOpenDeviceInfo entries.
 */
package com.heytap.cloud.homepage.api.bean

import androidx.annotation.Keep

@Keep
data class GetSyncSwitchOpenDeviceListResponse(
    var switchOpenDeviceMap: Map<String, List<SwitchOpenDeviceInfo>>
)
