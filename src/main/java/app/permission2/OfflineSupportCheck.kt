/*
 * Rejects any module whose offline flag is set and logs the skip; modules not marked offline are
 * supported.
 */
package app.permission2

import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.server.config.module.backup.bean.category.ModuleObj

class OfflineSupportCheck : BackupSupportCheck {
    override fun isSupported(
        moduleObj: ModuleObj,
    ): Boolean {
        if (moduleObj.offline) {
            BackupRestoreLog.d("BackupOptMgr", "OfflineSupport skip: ${moduleObj.moduleId}")
        }
        return !moduleObj.offline
    }
}
