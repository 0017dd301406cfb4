/*
 * Request that pairs a shiftTo id with the MoveFileInfo items to shift.
 */
package com.heytap.cloud.disk.model.net.bean

import androidx.annotation.Keep

@Keep
data class MoveFileRequestParams(
    val shiftTo: String,
    val shiftList: List<MoveFileInfo>,
)
