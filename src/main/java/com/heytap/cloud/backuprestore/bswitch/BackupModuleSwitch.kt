package com.heytap.cloud.backuprestore.bswitch

import androidx.annotation.Keep

/**
 * 模块&应用开关数据
 *
 */
@Keep
data class BackupModuleSwitch(val moduleName: String, var checked: Boolean = false)
