/*
 * Describes one backup/restore option with its selection state and module list.
 */
package com.heytap.cloud.server.config.module.backup.bean.category

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Gson maps the JSON keys switchKey and checked onto optId and isSelect.
 */
@Keep
data class BackupRestoreOpt(
    @SerializedName("switchKey")
    val optId: String,
    @SerializedName("checked")
    var isSelect: Boolean,
    val upgradeOptId: String?,
    val moduleList: MutableList<ModuleObj>
)
