/*
 * Fails with sysAppBrTaskIsRunning only when system modules are not being checked, the list holds
 * a module that SystemAppModuleFilter contains, and the backup-restore engine APK is running.
 */
package backup.checker

import app.context.GlobalContext
import com.heytap.cloud.backuprestore.core.checker.BackupChecker
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.backuprestore.module.filter.SystemAppModuleFilter
import com.heytap.cloud.backuprestore.module.systemapp.brengine.BREngineManager

class SystemAppEngineCheck(val checkSysModule: Boolean, val moduleList: MutableList<String>) : BackupChecker {
    override fun check(): BackupRestoreCode {
        // The conditions short-circuit left to right, so the engine state is queried only when the
        // first two conditions hold.
        if (!checkSysModule && moduleList.firstOrNull { SystemAppModuleFilter.containsModule(it) }
            != null && BREngineManager.isBRApkRunning(GlobalContext.getContext())
        ) {
            return BackupRestoreCode.sysAppBrTaskIsRunning()
        }
        return BackupRestoreCode.success()
    }
}
