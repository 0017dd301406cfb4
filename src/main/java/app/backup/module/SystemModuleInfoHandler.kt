/*
 * Handler for BackupRestoreType.SYSTEM. Only layout modules, picked by
 * BackupRestoreLayoutModuleInfo.isLayoutModule on the module id, get the layout subclass; every
 * other system module stays a plain BackupRestoreModuleInfo.
 */
package app.backup.module

import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreLayoutModuleInfo
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo
import com.heytap.cloud.backuprestore.bswitch.BackupRestoreType
import com.heytap.cloud.commonbase.utils.GsonUtil
import com.heytap.cloud.server.config.module.backup.bean.category.ModuleObj

class SystemModuleInfoHandler : BaseModuleInfoHandler(BackupRestoreType.SYSTEM) {

    override fun createInfo(moduleConfig: ModuleObj): BackupRestoreModuleInfo {
        return if (BackupRestoreLayoutModuleInfo.isLayoutModule(moduleConfig.moduleId)) {
            BackupRestoreLayoutModuleInfo()
        } else {
            BackupRestoreModuleInfo()
        }
    }

    override fun parseInfo(info: BackupRestoreModuleInfo): BackupRestoreModuleInfo {
        // moduleConfig must be non-null here, or the !! throws NullPointerException.
        return if (BackupRestoreLayoutModuleInfo.isLayoutModule(info.moduleConfig!!.moduleId)) {
            val json = GsonUtil.toJson(info)
            GsonUtil.fromJson(json, BackupRestoreLayoutModuleInfo::class.java)
        } else {
            // Non-layout infos skip the JSON round trip and come back as the same object that was
            // passed in.
            info
        }
    }


}
