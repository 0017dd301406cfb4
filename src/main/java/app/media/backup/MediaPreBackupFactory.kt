/*
 * Computes the expected media backup size of one module before a backup starts, returning 0 when
 * the module info cannot be built.
 */
package app.media.backup

import android.content.Context
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreMediaModuleInfo
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo
import com.heytap.cloud.backuprestore.helper.BackupRestoreModuleAndTaskCreatorHelper
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.server.config.module.backup.bean.category.ModuleObj
import app.module.ModuleHandlerFactory
import backup.presize.PreBackupSizeResult

class MediaPreBackupFactory : ModuleHandlerFactory {
    private val logTag: String = "MediaPreBackup"
    private val taskName: String = "preBackup"

    override fun create(context: Context, moduleObj: ModuleObj): PreBackupSizeResult {
        var calSize = 0L
        val moduleInfo =
            BackupRestoreModuleAndTaskCreatorHelper.createModuleInfo(moduleObj)
        // A null moduleInfo is logged, and the result carries a size of 0.
        if (moduleInfo != null) {
            val prepareOperate =
                MediaPrepareOperate(
                    context,
                    taskName,
                    arrayListOf<BackupRestoreModuleInfo>(moduleInfo)
                )
            // Sizes through a MediaPrepareOperate built for this module alone under the preBackup
            // task name. The cast requires createModuleInfo to return a
            // BackupRestoreMediaModuleInfo, otherwise it throws.
            calSize = prepareOperate.queryMediaTotalSize(
                context,
                moduleObj.moduleId,
                moduleInfo as BackupRestoreMediaModuleInfo
            )
        } else {
            BackupRestoreLog.e(logTag, "createModuleInfo error: ${moduleObj.moduleId}")
        }
        return PreBackupSizeResult(calSize)
    }
}
