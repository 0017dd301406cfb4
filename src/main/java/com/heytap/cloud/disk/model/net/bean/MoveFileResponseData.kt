/*
 * Shift result with a success flag, update time, the shifted items and an error message that
 * defaults to empty.
 */
package com.heytap.cloud.disk.model.net.bean

import androidx.annotation.Keep

@Keep
data class MoveFileResponseData(
    val success: Boolean,
    val updateTime: Long,
    val shiftList: List<MoveFileInfo>,
    val errorMsg: String = "",
)
