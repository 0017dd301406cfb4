/*
 * Contract for turning stored or configured module data into the subtype that matches a module
 * type; BaseModuleInfoHandler implements both methods behind a type check.
 */
package app.backup.module

import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo
import com.heytap.cloud.server.config.module.backup.bean.category.ModuleObj

interface ModuleInfoConverter {

    /**
     * 将BackupRestoreModuleInfo数据库数据转为moduleType对应的数据类型
     */
    fun convertModuleInfo(info: BackupRestoreModuleInfo): BackupRestoreModuleInfo?

    /**
     * 创建moduleType对应的BackupRestoreModuleInfo数据，moduleType不匹配时返回null
     */
    fun createModuleInfo(moduleConfig: ModuleObj): BackupRestoreModuleInfo?

}
