/*
 * Maps a device serial and a list of switch names to the JSON keys deviceSn and switchNameList.
 */
package com.heytap.cloud.verify.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class CloudDeviceSwitchListVo {
    @SerializedName("deviceSn")
    var deviceSn = ""

    @SerializedName("switchNameList")
    var switchNameList: List<String> = mutableListOf()
}
