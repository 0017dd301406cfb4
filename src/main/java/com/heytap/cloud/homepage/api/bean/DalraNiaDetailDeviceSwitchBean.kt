/*
 * Request and response shapes for a per-device switch query: the request names a switch and module
 * and asks whether a count is needed. The response holds an optional count and an optional list of
 * per-device switch entries.
 */
package com.heytap.cloud.homepage.api.bean

import androidx.annotation.Keep

@Keep
class DalraNiaDetailDeviceSwitchBean {

    @Keep
    data class DeviceSwitchRequest(val switchName : String, val module : String, val needCount: Boolean)

    @Keep
    data class DeviceSwitchResponse(val dataCount : Long?,val switchEntityList : MutableList<DeviceSwitchListBean>?)

    @Keep
    data class DeviceSwitchListBean(val userId : String? = null, val deviceId : String? = null, val deviceBuildModel : String? = null,
                                    val deviceModel : String? = null, val deviceType: Int = 0, val switchName : String? = null,
                                    val switchState : Int = 0, val isCurrentDevice : Boolean = false, val switchUpdateTime : Long = 0L)
}
