/*
 * Decides whether a module's backup data, made under the given version string, can be restored on
 * this device. Modules without plugin ids pass at once. Otherwise the check needs a non-empty
 * version and a plugin that BREngineManager finds for the first id. It then needs either that id's
 * supportDowngrade flag or a passing version test. The version test uses the plugin's OS range
 * when minSupportOs is set; otherwise it compares against the device's own compat version.
 */
package app.permission2

import app.context.GlobalContext
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.backuprestore.module.systemapp.brengine.BREngineManager
import com.heytap.cloud.server.config.module.backup.bean.category.ModuleObj
import com.oplus.brengine.common.VersionInfo

class DowngradeSupportCheck(private val version: String?): BackupSupportCheck {
    private val tag = "BrPluginDowngradeSupport"

    override fun isSupported(
        moduleObj: ModuleObj,
    ): Boolean {
        BackupRestoreLog.i(tag, "supportRecovery module=" + moduleObj.moduleId)
        if (moduleObj.brPluginIds.isNullOrEmpty()) {
            BackupRestoreLog.i(tag, "supportRecovery success: module: ${moduleObj.moduleId} by ids is none")
            return true
        }
        if (version.isNullOrEmpty()) {
            BackupRestoreLog.d(tag, "supportRecovery false: module: ${moduleObj.moduleId}, version: $version")
            return false
        }
        // Only the first plugin id is consulted here, and any further ids in the list are ignored.
        val brPluginId = moduleObj.brPluginIds!![0]
        val pluginInfo = BREngineManager.getPlugin(brPluginId.id)
        if (pluginInfo == null) {
            BackupRestoreLog.d(tag, "supportRecovery false: module: ${moduleObj.moduleId}, getSupportPluginInfo is null, id=${brPluginId.id}")
            return false
        }
        // This flag is checked only after the plugin lookup, so a module marked supportDowngrade
        // still fails when its plugin is not found.
        if (brPluginId.supportDowngrade) {
            BackupRestoreLog.i(tag, "supportRecovery success module=" + moduleObj.moduleId + " by supportDowngrade, id=" + brPluginId.id)
            return true
        }
        // 解析备份来源的版本
        val brCompatVersion = VersionInfo.parse(version)
        // A minSupportOs of zero selects the comparison against the device's version instead of
        // the range. The range is inclusive: with min 30 and max 34, a source osVersionInt of 34
        // passes and 35 fails.
        if (pluginInfo.minSupportOs != 0) {
            val brEngineCompatVersion = brCompatVersion.osVersionInt
            val isOsVersionInt = (brEngineCompatVersion in pluginInfo.minSupportOs..pluginInfo.maxSupportOs)
            if (!isOsVersionInt) {
                BackupRestoreLog.d(
                    tag,
                    "supportRecovery false: module: ${moduleObj.moduleId}, osVersionInt not match, " +
                        " id=${brPluginId.id}, supportDownGrade=${brPluginId.supportDowngrade}, " +
                        "minSupportOsVersion=${pluginInfo.minSupportOs}, maxSupportOsVersion=${pluginInfo.maxSupportOs}"
                )
            } else {
                BackupRestoreLog.i(tag, "supportRecovery success module=" + moduleObj.moduleId + " by osVersionInt, id=" + brPluginId.id)
            }
            return isOsVersionInt
        } else {
            val brCurrentVersion = BREngineManager.getBrCompatVersionInfo(GlobalContext.getContext())
            val isDowngrade = brCompatVersion.isCurrVersionHigherThanPaired(brCurrentVersion)
            if (isDowngrade) {
                BackupRestoreLog.d(
                    tag,
                    "supportRecovery failed module=" + moduleObj.moduleId + ", isDownGrade=" + isDowngrade + ", currentVersion=" +
                        brCurrentVersion + ", sourceVersion: " + brCompatVersion
                )
            } else {
                BackupRestoreLog.i(tag, "supportRecovery success module=" + moduleObj.moduleId + " by isDownGrade")
            }
            // The module is supported exactly when the source version is not reported as higher
            // than the current one.
            return !isDowngrade
        }
    }
}
