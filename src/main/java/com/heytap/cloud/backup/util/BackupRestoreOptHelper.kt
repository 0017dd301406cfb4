/*
 * Looks up an option's entity with BackupResManager.getEntity(optKey) and reads one field per
 * call, passing string and icon resource ids back to BackupResManager to resolve. When the key has
 * no entity, the style getters fall back to STYLE_NORMAL and the boolean getters return false.
 */
package com.heytap.cloud.backup.util

import android.graphics.drawable.Drawable
import com.heytap.cloud.backuprestore.bswitch.BackupRestoreOptUiStyle

object BackupRestoreOptHelper {
    fun getOptTitle(optKey: String): CharSequence {
        return BackupResManager.getStringOrEmpty(BackupResManager.getEntity(optKey)?.titleResId)
    }

    fun getOptIcon(optKey: String): Drawable? {
        return BackupResManager.getIconDrawable(BackupResManager.getEntity(optKey)?.iconResId)
    }

    /**
     * Reads optRecoverySelectStyle, whereas getOptDisplayStyle below reads optStyle; both share
     * the same STYLE_NORMAL fallback.
     */
    fun getOptStyle(optKey: String): Int {
        return BackupResManager.getEntity(optKey)?.optRecoverySelectStyle ?: BackupRestoreOptUiStyle.STYLE_NORMAL.style
    }

    fun getOptDisplayStyle(optKey: String): Int {
        return BackupResManager.getEntity(optKey)?.optStyle ?: BackupRestoreOptUiStyle.STYLE_NORMAL.style
    }

    fun getOptSummary(optKey: String): CharSequence {
        return BackupResManager.getStringOrEmpty(BackupResManager.getEntity(optKey)?.recoveryDescResId)
    }

    /**
     * 返回选项备份描述信息
     */
    fun getOptDescription(optKey: String): String {
        return BackupResManager.getStringOrEmpty(BackupResManager.getEntity(optKey)?.backupOptDescResId)
    }

    fun hasOpt(optKey: String): Boolean {
        return BackupResManager.getEntity(optKey) != null
    }

    fun isOptChecked(optKey: String): Boolean {
        return BackupResManager.getEntity(optKey)?.isShowModuleItemCount ?: false
    }
}
