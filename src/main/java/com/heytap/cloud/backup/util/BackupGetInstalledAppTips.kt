/*
 * Decides whether to show a backup tip about the installed-apps permission, limited to once per
 * seven days by a timestamp in a persistent key-value store. shouldShowTip reads that timestamp
 * and recordTipShown writes it, so callers must record after showing for the limit to hold.
 */
package com.heytap.cloud.backup.util

import app.context.GlobalContext
import com.heytap.cloud.permission.capability.StorageAndAppsCapabilities
import peldavan.SwitchManager
import kv.store.CachedKvStore
import utils.CloudLog
import app.cloud.permission.CloudPermissionManager

/**
 * @description 获取已安装应用的备份提示
 */
class BackupGetInstalledAppTips {

    companion object {

        private const val TAG = "BackupGetInstalledAppHelper"

        private const val KEY_BACKUP_GETINSTALLEDAPP_TIPS =
            "key_backup_get_installed_app_tips"

        /**
         * 7 × 24 × 60 × 60 × 1000 = 604,800,000 milliseconds.
         */
        private const val SEVEN_DAYS = 7 * 24 * 60 * 60 * 1000L

        private fun canShowTipInTime(): Boolean {
            val lastDate = CachedKvStore.getInstance(GlobalContext.getContext(), "com.heytap.cloud_persist_pref").getLong(
                KEY_BACKUP_GETINSTALLEDAPP_TIPS,
                0L
            )
            CloudLog.debug(
                TAG,
                "canShowTipInTime lastDate=$lastDate,diff =${System.currentTimeMillis() - lastDate}"
            )
            // A missing timestamp defaults to 0, so a tip never shown passes; a stored time later
            // than the current clock gives a negative difference and keeps the tip hidden.
            return System.currentTimeMillis() - lastDate >= SEVEN_DAYS
        }

        fun shouldShowTip(): Boolean {
            // The conditions short-circuit in order: the permission check runs first, then the
            // timing_backup_enabled switch, then the time check.
            return !CloudPermissionManager().isAllGranted(
                GlobalContext.getContext(),
                StorageAndAppsCapabilities.installedApps
            )
                    && SwitchManager.getInstance()
                .isSwitchOpen("timing_backup_enabled") && canShowTipInTime()
        }

        fun recordTipShown() {
            CachedKvStore.getInstance(GlobalContext.getContext(), "com.heytap.cloud_persist_pref").putLong(
                KEY_BACKUP_GETINSTALLEDAPP_TIPS,
                System.currentTimeMillis()
            )
        }
    }
}
