/*
 * Handler for BackupRestoreType.THIRD_DATA. It creates empty BackupRestoreThirdDataModuleInfo
 * objects and retypes stored infos to that class through a JSON round trip with GsonUtil.
 */
package app.backup.module

import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreThirdDataModuleInfo
import com.heytap.cloud.backuprestore.bswitch.BackupRestoreType
import com.heytap.cloud.commonbase.utils.GsonUtil
import com.heytap.cloud.server.config.module.backup.bean.category.ModuleObj

class ThirdDataModuleInfoHandler: BaseModuleInfoHandler(BackupRestoreType.THIRD_DATA) {

    override fun createInfo(moduleConfig: ModuleObj): BackupRestoreModuleInfo {
        // moduleConfig is ignored; the base class fills in the module id, status and config.
        return BackupRestoreThirdDataModuleInfo()
    }

    override fun parseInfo(info: BackupRestoreModuleInfo): BackupRestoreModuleInfo {
        val json = GsonUtil.toJson(info)
        return GsonUtil.fromJson(json, BackupRestoreThirdDataModuleInfo::class.java)
    }
}
