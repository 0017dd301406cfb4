package com.cloud.base.commonsdk.backup.data.bean

import android.graphics.drawable.Drawable

/**
 * 备份，恢复应用列表ui
 */
data class BackupRestoreAppSelectUiBean(
    val pkg: String,
    val icon: Drawable,// 应用图标
    val appName: String,
    val appSize: Long,
    val appSizeString: String,
    var isChecked: Boolean = true,
    val isEnable: Boolean = true,    // item是否可以点击
    /* true 可恢复，false不可以恢复 */
    val supportModuleRecovery: Boolean = true,
    /*
    不支持恢复的类型
     */
    val unSupportRecoveryType: Int = 0
)
