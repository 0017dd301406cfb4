/*
 * Gson-mapped banner settings: an enable flag, a content string and a style ID, with their JSON
 * keys fixed by @SerializedName.
 */
package com.heytap.cloud.operation.space.zalviRel

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class ZalviRelVO {
    @SerializedName("enable")
    var enable = false

    @SerializedName("content")
    var content: String? = null

    @SerializedName("styleId")
    var styleId: String? = null
}
