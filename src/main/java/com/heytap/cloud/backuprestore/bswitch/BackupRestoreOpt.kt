package com.heytap.cloud.backuprestore.bswitch

import com.heytap.cloud.server.config.module.backup.bean.category.ModuleObj

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.heytap.cloud.backuprestore.bswitch.bean.BackupRestoreOptUiData

/**
 * BRene 显示项：顶层备份恢复配置
 */
@Keep
data class BackupRestoreOpt(
    /**
     * 业务ID
     */
    @SerializedName("switchKey")
    val optId: String,
    /**
     * 默认配置是否勾选
     */
    @SerializedName("checked")
    var isSelect: Boolean,
    /**
     * 如果BR更新后，旧配置需要兼容的业务ID
     */
    val upgradeOptId: String?,
    val moduleList: MutableList<ModuleObj>,
    val uiData: BackupRestoreOptUiData?
)
