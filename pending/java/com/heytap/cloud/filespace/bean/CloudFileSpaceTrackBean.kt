/*
 * Holds a single file entry; Gson writes its fields under the short keys fn, l and lmt.
 */
package com.heytap.cloud.filespace.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class CloudFileSpaceTrackBean(
    @SerializedName("fn")
    val fileName: String,

    @SerializedName("l")
    val length: Long,

    @SerializedName("lmt")
    val lastModifyTime: Long,
)
