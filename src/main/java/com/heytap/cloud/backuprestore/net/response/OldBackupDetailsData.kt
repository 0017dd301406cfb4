/*
 * Gson-mapped response carrying an error code and message, the device serial and version, and a
 * nullable list of per-module entries.
 */
package com.heytap.cloud.backuprestore.net.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so keys absent from the JSON keep these values.
 */
@Keep
data class OldBackupDetailsData(
    @SerializedName("errCode")
    val errCode: Int = 0,
    @SerializedName("errMsg")
    val errMsg: String? = null,
    @SerializedName("deviceSn")
    val deviceSn: String? = null,
    @SerializedName("deviceVersion")
    val deviceVersion: Int = 0,
    @SerializedName("fullPacketModuleList")
    val fullPacketModuleList: List<OldBackupModuleData>? = null,
)
