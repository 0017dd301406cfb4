/*
 * Holds a rename outcome, its new update time and an optional error message.
 */
package com.heytap.cloud.disk.model.net.bean

import androidx.annotation.Keep

@Keep
data class RenameResponseData(
    //true是重命名成功，false是失败
    val success: Boolean,
    //最新更新时间
    val updateTime: Long,
    val errorMsg: String = ""
)
