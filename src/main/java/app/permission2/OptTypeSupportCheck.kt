/*
 * Accepts a module when its supportType equals SupportType.ALL's type or the type this check was
 * built with, so a check built for one type still passes modules marked ALL. Any other value is
 * logged with the check's type name and rejected.
 */
package app.permission2

import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.server.config.module.backup.bean.category.ModuleObj
import com.heytap.cloud.server.config.module.backup.bean.category.SupportType

class OptTypeSupportCheck(private val mType: SupportType): BackupSupportCheck {
    override fun isSupported(
        moduleObj: ModuleObj,
    ): Boolean {
        var isSupport = true
        // 备份/恢复/(全部)
        when (moduleObj.supportType) {
            SupportType.ALL.type -> isSupport = true
            mType.type -> isSupport = true
            else -> isSupport = false
        }

        if (!isSupport) {
            BackupRestoreLog.d(
                "BackupOptMgr",
                "OptTypeSupport mType = ${mType.name} skip: ${moduleObj.moduleId}",
            )
        }
        return isSupport
    }
}
