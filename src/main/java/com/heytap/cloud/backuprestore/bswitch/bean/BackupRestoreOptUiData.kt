/*
 * Holds the display data for one backup/restore option, mixing values given in the constructor
 * with local resources looked up by optId through BackupResManager. Text getters return the given
 * string unless it is null or empty, in which case they load the matching resource from the local
 * entity. Style getters take the entity's style or fall back to STYLE_NORMAL. The entity is looked
 * up again on every call, so changing optId changes later results.
 */
package com.heytap.cloud.backuprestore.bswitch.bean

import android.graphics.drawable.Drawable

import androidx.annotation.Keep

import com.heytap.cloud.backup.util.BackupResManager
import com.heytap.cloud.backuprestore.bswitch.BackupRestoreOptUiStyle

import app.backup.ui.BackupOptUiEntity

@Keep
class BackupRestoreOptUiData(
        private val title: String?, // 标题，为空时使用本地资源
        private val icon: String?, // 服务端提供的图标
        private var iconDrawable: Drawable?, // 优先使用的图标
        private val backupOptDesc: String?, // 备份描述，为空时使用本地资源
        private val recoveryDesc: String?, // 恢复描述，为空时使用本地资源
        private val cloudManagerDesc: String?, // 云空间管理描述，为空时使用本地资源
        val showModuleItemCount: Boolean = false, // 是否显示模块数量
        private var optId: String? // 模块ID，用于查找本地UI资源
) {

    fun getServerIcon(): String ?{
        return icon
    }

    fun getIcon(): Drawable? {
        // The server icon string is not used here; a set drawable wins, otherwise the local
        // entity's icon resource id is used.
        return iconDrawable ?: BackupResManager.getIconDrawable(getLocalUiEntity()?.iconResId)
    }

    fun getTitle(): String? {
        // An empty title counts as missing, so a title of "" also falls back to the local
        // titleResId string.
        return title.isNullOrEmpty().let {
            if (it) {
                BackupResManager.getStringOrEmpty(getLocalUiEntity()?.titleResId)
            } else title
        }
    }

    fun getBackupOptDesc(): CharSequence? {
        return if (backupOptDesc.isNullOrEmpty()) {
            BackupResManager.getStringOrEmpty(getLocalUiEntity()?.backupOptDescResId)
        } else backupOptDesc
    }

    fun getCloudManageDesc(): CharSequence? {
        return if (cloudManagerDesc.isNullOrEmpty()) {
            BackupResManager.getStringOrEmpty(getLocalUiEntity()?.cloudManageDescResId)
        } else cloudManagerDesc
    }

    fun getRecoveryDesc(): CharSequence? {
        return if (recoveryDesc.isNullOrEmpty()) {
            BackupResManager.getStringOrEmpty(getLocalUiEntity()?.recoveryDescResId)
        } else recoveryDesc
    }

    fun getOptBackupStyle(): Int {
        // If BackupResManager has no entity for optId, the style is STYLE_NORMAL.style.
        return getLocalUiEntity()?.optBackupStyle ?: BackupRestoreOptUiStyle.STYLE_NORMAL.style
    }

    fun getOptRecoveryStyle(): Int {
        return getLocalUiEntity()?.optRecoveryStyle ?: BackupRestoreOptUiStyle.STYLE_NORMAL.style
    }

    fun getOptCloudManagerStyle(): Int {
        return getLocalUiEntity()?.optCloudManagerStyle ?: BackupRestoreOptUiStyle.STYLE_NORMAL.style
    }

    fun getOptRecoverySelectStyle(): Int {
        return getLocalUiEntity()?.optRecoverySelectStyle ?: BackupRestoreOptUiStyle.STYLE_NORMAL.style
    }

    fun getOptStyle(): Int {
        return getLocalUiEntity()?.optStyle ?: BackupRestoreOptUiStyle.STYLE_NORMAL.style
    }

    fun getOptId() = optId

    fun setOptId(optId: String?) {
        this.optId = optId
    }

    fun setIcon(drawable: Drawable) {
        this.iconDrawable = drawable
    }

    private fun getLocalUiEntity(): BackupOptUiEntity? {
        // optId!! throws when optId is null, so every getter that reads local resources needs
        // optId set first.
        return BackupResManager.getEntity(optId!!)
    }
}
