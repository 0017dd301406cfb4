/*
 * Checks whether the backup and restore package named by BRPackageProvider is disabled and, if it
 * is, asks BRDialogHelper to show a force-enable dialog. The dialog text depends on the operation
 * the caller was about to start. The Boolean result tells the caller whether the package is
 * disabled.
 */
package com.heytap.cloud.backup.util

import android.content.Context
import com.heytap.cloud.R
import com.cloud.base.commonsdk.baseutils.AppStatusUtil
import com.cloud.base.commonsdk.baseutils.HandlerUtils
import db.BRPackageProvider
import dialog.BRDialogHelper
import logging.Logger

/**
 * @description: 备份、恢复开关检查
 *
 */
object BREnableCheck {
    private const val TAG = "BREnableCheck"

    /**
     * Selects which description string the force-enable dialog shows.
     */
    enum class DialogType {
        BACKUP,
        RESTORE,
        AUTO_BACKUP_SWITCH
    }

    /**
     * 迁移组件被禁用时弹窗提示强制开启本地备份恢复。
     */
    fun checkMobileMoveDisableAndShowDialog(
        context: Context,
        type: DialogType
    ): Boolean {
        Logger.log(TAG, "checkMobileMoveDisableAndDialog type:$type")
        val brPkgName = BRPackageProvider.instance.getBrPkgName()
        if (AppStatusUtil.isAppDisabled(brPkgName)) {
            Logger.log(TAG, "checkMobileMoveDisableAndDialog mobile move is disable")
            val resId = when (type) {
                DialogType.BACKUP -> R.string.cloud_force_enable_backup_data_desc
                DialogType.RESTORE -> R.string.cloud_force_enable_restore_data_desc
                DialogType.AUTO_BACKUP_SWITCH -> R.string.cloud_force_enable_auto_backup_desc
            }
            // Dialogs must be shown on the main thread, so a call from another thread posts the
            // dialog there; in that case the method returns true before the dialog is on screen.
            if (!HandlerUtils.isMainThread()) {
                HandlerUtils.runOnMainThread({ BRDialogHelper.showForceEnableDialog(context, brPkgName, resId) })
            } else {
                BRDialogHelper.showForceEnableDialog(context, brPkgName, resId)
            }
            // True means the package is disabled and a dialog was requested; false means nothing
            // was shown.
            return true
        }
        return false
    }
}
