/*
 * Gson-mapped strategy extras: two tip flags and an optional module name.
 */
package com.heytap.cloud.backuprestore.net.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class BackupRelayAttachments(
    @SerializedName("bottomTips") val bottomTips: Boolean = false,
    @SerializedName("tips") val tips: Boolean = false,
    @SerializedName("module") val module: String? = null,
)
