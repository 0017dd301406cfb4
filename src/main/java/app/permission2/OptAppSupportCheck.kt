/*
 * Gates a module on the install and enabled state of the apps it lists. Only modules with
 * checkInstall set to true are tested. For them, the check passes as soon as one listed package is
 * installed and, unless checkDisable is false, also enabled. It fails only after every package has
 * been logged as unusable.
 */
package app.permission2

import android.content.pm.PackageManager
import android.text.TextUtils
import app.context.GlobalContext
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.commonbase.utils.ThirdAppInfoHelper
import com.heytap.cloud.server.config.module.backup.bean.category.ModuleObj
import utils.CloudLog

class OptAppSupportCheck : BackupSupportCheck {
    private val tag = "OptAppSupport"

    override fun isSupported(
        moduleObj: ModuleObj,
    ): Boolean {
        // 检测 app 的安装状态
        if (moduleObj.checkInstall != null && moduleObj.checkInstall!!) {
            // 模块没有配置所依赖的 app 包名
            if (moduleObj.pkgList.isNullOrEmpty()) {
                // No package list means there is nothing to test, so the module is allowed.
                return true
            }
            // 模块对应的所有 pkgName 都不满足时才为 false
            for (pkgName in moduleObj.pkgList!!) {
                val installedApp = ThirdAppInfoHelper.isPackageInstalled(GlobalContext.getContext(), pkgName)
                var isDisable = false
                if (installedApp) {
                    // 只检测安装状态
                    if (moduleObj.checkDisable == false) {
                        return true
                    }

                    // 同时检测安装状态和禁用状态
                    isDisable = isDisabled(pkgName)
                    if (!isDisable) {
                        return true
                    }
                }

                BackupRestoreLog.d(
                    "BackupOptMgr",
                    "checkDisable.." + moduleObj.moduleId + ",pkgName=" + pkgName + " installed=" + installedApp + " ,disable=" + isDisable,
                )
            }

            BackupRestoreLog.d(
                "BackupOptMgr",
                "checkOptDisable skip: ${moduleObj.moduleId}",
            )
            return false
        }

        return true
    }

    /**
     * Reads the enabled flag through getApplicationInfo with MATCH_DISABLED_COMPONENTS so that
     * disabled packages are still returned. An empty name or a NameNotFoundException yields false,
     * meaning not disabled.
     */
    fun isDisabled(packageName: String): Boolean {
        if (TextUtils.isEmpty(packageName)) {
            return false
        }
        try {
            val packageInfo =
                GlobalContext.getContext().packageManager.getApplicationInfo(
                    packageName,
                    PackageManager.MATCH_DISABLED_COMPONENTS,
                )
            return !packageInfo.enabled
        } catch (e: PackageManager.NameNotFoundException) {
            CloudLog.e(tag, "isDisable packageName = $packageName${e.message}")
        }
        return false
    }
}
