/*
 * Groups battery, full screen, temperature and network limits; only net is never null, defaulting
 * to Net().
 */
package com.heytap.cloud.server.config.module.backup.bean.category

import androidx.annotation.Keep

@Keep
data class BackupRestoreLimitConfig(
    val batteryCharge: BatteryCharge? = null,
    val fullScreen: FullScreen? = null,
    val temperature: Temperature? = null,
    val net: Net = Net()
)
