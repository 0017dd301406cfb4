/*
 * Immutable config entry; dayMaxTimes defaults to 1, setIntervalTime to 30 × 60 = 1800, and
 * errorCodeList to null.
 */
package com.heytap.cloud.server.config.module.backup.bean.category

import androidx.annotation.Keep

@Keep
data class AlarmConfigItem @JvmOverloads constructor(
    val configName: String,
    val dayMaxTimes: Int = 1,
    val setIntervalTime: Long = 30 * 60L,
    val errorCodeList: List<ErrorCodeItem>? = null
)
