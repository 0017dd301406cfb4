/*
 * Holds a list of DriveFileInfo entries, plus a transparent string and a final flag.
 */
package com.heytap.cloud.disk.model.net.bean

import androidx.annotation.Keep

@Keep
data class ListResponseData(
    val itemList: List<DriveFileInfo>,
    var transparent: String = "",
    var final: Boolean,
)
