/*
 * Filters modules by their configured region against AppUtils.isFeatureEnabled(). Domestic-only
 * modules are rejected when it returns true, and EXP-only modules are rejected when it returns
 * false. A module whose supportRegion matches neither area value always passes, and each rejection
 * is logged with its module id and region.
 */
package app.permission2

import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.commonbase.utils.AppUtils
import com.heytap.cloud.server.config.module.backup.bean.category.ModuleObj
import com.heytap.cloud.server.config.module.backup.bean.category.SupportArea

class NotSupportAreaCheck : BackupSupportCheck {
    override fun isSupported(
        moduleObj: ModuleObj,
    ): Boolean {
        if (moduleObj.supportRegion == SupportArea.DOMESTIC.area && AppUtils.isFeatureEnabled()) {
            BackupRestoreLog.d(
                "BackupOptMgr",
                "checkNotSupportArea skip: ${moduleObj.moduleId} ${moduleObj.supportRegion}",
            )
            return false
        }
        if (moduleObj.supportRegion == SupportArea.EXP.area && !AppUtils.isFeatureEnabled()) {
            BackupRestoreLog.d(
                "BackupOptMgr",
                "checkNotSupportArea skip: ${moduleObj.moduleId} ${moduleObj.supportRegion}",
            )
            return false
        }
        return true
    }
}
