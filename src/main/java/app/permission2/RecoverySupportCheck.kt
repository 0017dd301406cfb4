/*
 * Passes modules that have no plugin ids. For the rest, it requires at least one id, checked in
 * list order, that BREngineManager.getPlugin resolves, unlike the downgrade check, which looks
 * only at the first id.
 */
package app.permission2

import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.backuprestore.module.systemapp.brengine.BREngineManager
import com.heytap.cloud.server.config.module.backup.bean.category.ModuleObj

class RecoverySupportCheck : BackupSupportCheck {
    override fun isSupported(
        moduleObj: ModuleObj,
    ): Boolean {
        // 不是 br-engine 支持的模块
        if (moduleObj.brPluginIds.isNullOrEmpty()) {
            return true
        }
        // 是 br-engine 支持的模块
        BackupRestoreLog.i(
            "BackupOptMgr",
            "supportRecovery module=" + moduleObj.moduleId,
        )
        moduleObj.brPluginIds?.forEach { brPluginId ->
            if (BREngineManager.getPlugin(brPluginId.id) != null) {
                return true
            }
        }

        return false
    }
}
