/*
 * Reads and changes an installed package's enabled state through the system PackageManager from
 * the global context. isAppDisabled reports whether the package is explicitly disabled.
 * setAppEnabled writes a new state only when it differs from the current one, then stores the flag
 * in backup shared preferences. Both methods catch any exception and log it instead of throwing.
 */
package com.cloud.base.commonsdk.backup.util

import android.content.pm.PackageManager
import app.context.GlobalContext
import utils.CloudLog
import com.cloud.base.commonsdk.backup.data.sp.BackupSharePrefUtil

object EnableAppUtils {
    private const val TAG = "EnableAppUtils"

    fun isAppDisabled(pkgName: String): Boolean {
        // Starts as true, so a failed lookup (PackageManager throws for an unknown package)
        // reports the app as disabled.
        var isAppDisabled = true
        try {
            val packageManager: PackageManager = GlobalContext.getContext().packageManager
            val state = packageManager.getApplicationEnabledSetting(pkgName)
            // Only COMPONENT_ENABLED_STATE_DISABLED counts; the default, user-disabled and other
            // states are reported as not disabled.
            isAppDisabled = state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
            CloudLog.warn(TAG, "isAppDisable, pkgName: $pkgName , isDisable: $isAppDisabled")
        } catch (e: Exception) {
            CloudLog.error(TAG, "isAppDisable, error msg: $e")
        }
        return isAppDisabled
    }

    fun setAppEnabled(pkgName: String, enable: Boolean) {
        try {
            CloudLog.warn(TAG, "setApplicationEnable disable: $enable")
            val packageManager = GlobalContext.getContext().packageManager
            val newState =
                if (enable) PackageManager.COMPONENT_ENABLED_STATE_DISABLED else PackageManager.COMPONENT_ENABLED_STATE_ENABLED
            // Skips the system call when the package is already in the target state.
            if (packageManager.getApplicationEnabledSetting(pkgName) != newState) {
                CloudLog.warn(
                    TAG,
                    "setApplicationEnabledSetting pkgName:$pkgName newState: $newState"
                )
                // Flags 0 leaves out DONT_KILL_APP, so the state change may stop the package's
                // running process.
                packageManager.setApplicationEnabledSetting(pkgName, newState, 0)
            }
            // The preference is written even when no state change was needed, but it is skipped if
            // an earlier call threw.
            BackupSharePrefUtil.setThirdAppDisable(pkgName, enable)
        } catch (e: Exception) {
            CloudLog.warn(TAG, "setApplicationEnable exception:$e")
        }
    }
}
