/*
 * Handler for BackupRestoreType.MEDIA. New infos start as an empty BackupRestoreMediaModuleInfo,
 * and stored infos are retyped to that class by writing them to JSON with GsonUtil and reading the
 * JSON back.
 */
package app.backup.module

import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreMediaModuleInfo
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo
import com.heytap.cloud.backuprestore.bswitch.BackupRestoreType
import com.heytap.cloud.commonbase.utils.GsonUtil
import com.heytap.cloud.server.config.module.backup.bean.category.ModuleObj

class MediaModuleInfoHandler : BaseModuleInfoHandler(BackupRestoreType.MEDIA) {

    override fun createInfo(moduleConfig: ModuleObj): BackupRestoreModuleInfo {
        // moduleConfig is unused here; the base class sets the module fields after this returns.
        return BackupRestoreMediaModuleInfo()
    }

    override fun parseInfo(info: BackupRestoreModuleInfo): BackupRestoreModuleInfo {
        val json = GsonUtil.toJson(info)
        return GsonUtil.fromJson(json, BackupRestoreMediaModuleInfo::class.java)
    }
}
