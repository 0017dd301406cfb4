/*
 * Per-module state; the JSON field "display" maps to enable, and the Kotlin defaults are enabled
 * with no upgrade prompt.
 */
package com.heytap.cloud.netrequest.cloudconfig

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class ModuleStateResp(
    @SerializedName("display") val enable: Boolean = true,
    @SerializedName("showUpdate") val showUpdate: Boolean = false
)
