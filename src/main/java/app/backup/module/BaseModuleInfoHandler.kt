/*
 * Shared logic for handlers bound to one BackupRestoreType. Each call first checks the module
 * type, and only a match reaches the subclass hooks parseInfo or createInfo.
 */
package app.backup.module

import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo
import com.heytap.cloud.backuprestore.ModuleStatus
import com.heytap.cloud.backuprestore.bswitch.BackupRestoreType
import com.heytap.cloud.server.config.module.backup.bean.category.ModuleObj

abstract class BaseModuleInfoHandler(private val moduleType: BackupRestoreType) :
    ModuleInfoConverter {

    override fun convertModuleInfo(info: BackupRestoreModuleInfo): BackupRestoreModuleInfo {
        // moduleConfig must be set, or the !! throws NullPointerException. An info of another type
        // passes through unchanged.
        if (!isModuleType(info.moduleConfig!!.moduleType)) {
            return info
        }
        return parseInfo(info)
    }

    // 通过Json序列化转换为具体的子类实例
    abstract fun parseInfo(info: BackupRestoreModuleInfo): BackupRestoreModuleInfo

    override fun createModuleInfo(moduleConfig: ModuleObj): BackupRestoreModuleInfo? {
        if (!isModuleType(moduleConfig.moduleType)) {
            return null
        }
        val info = createInfo(moduleConfig)
        info.module = moduleConfig.moduleId
        // createInfo returns a bare instance; the module id, NONE status and config are filled in
        // here afterwards, so subclasses need not set them.
        info.transformType = ModuleStatus.NONE.status
        info.moduleConfig = moduleConfig
        return info
    }

    abstract fun createInfo(moduleConfig: ModuleObj): BackupRestoreModuleInfo

    fun isModuleType(moduleType: Int): Boolean {
        return moduleType == this.moduleType.type
    }
}
