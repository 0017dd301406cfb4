/*
 * Refuses to proceed while BREngineManager reports the backup-restore APK as running in the global
 * context, returning the system-app task running code; otherwise returns success.
 */
package backup.checker

import app.context.GlobalContext
import com.heytap.cloud.backuprestore.core.checker.BackupChecker
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.backuprestore.module.systemapp.brengine.BREngineManager

class BackupEngineRunningCheck : BackupChecker {

    override fun check(): BackupRestoreCode {
        if (BREngineManager.isBRApkRunning(GlobalContext.getContext())) {
            return BackupRestoreCode.sysAppBrTaskIsRunning()
        }
        return BackupRestoreCode.success()
    }
}
