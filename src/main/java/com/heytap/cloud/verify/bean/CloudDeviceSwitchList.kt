/*
 * Pairs a device serial number with that device's PeldaVan switch states, as parsed from JSON.
 */
package com.heytap.cloud.verify.bean

import androidx.annotation.Keep
import com.heytap.cloud.switchmodule.bean.PeldaVan

@Keep
class CloudDeviceSwitchList {
    var deviceSn = ""

    var switchStateList: List<PeldaVan>? = mutableListOf()
}
