/*
 * Passes a module when the device's Build.VERSION.SDK_INT is at least minSupportOsVersion. For
 * example, SDK 33 passes a minimum of 33 and fails a minimum of 34, and each failure is logged.
 */
package app.permission2

import android.os.Build
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.server.config.module.backup.bean.category.ModuleObj

class OsVersionSupportCheck : BackupSupportCheck {
    override fun isSupported(
        moduleObj: ModuleObj,
    ): Boolean {
        val isSupport = Build.VERSION.SDK_INT >= moduleObj.minSupportOsVersion
        if (!isSupport) {
            BackupRestoreLog.d("BackupOptMgr", "checkNotSupportOsVersion skip: ${moduleObj.moduleId}")
        }
        return isSupport
    }
}
