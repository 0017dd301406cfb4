/*
 * Base for a module's prepare step. prepare skips modules already past preparation. Otherwise it
 * reports the start, clears the module's stored metadata, runs the subclass's doPrepare and
 * reports the resulting code. Only the first module in moduleList is handled. prepare itself sends
 * exactly one onPrepareDataEnd per call, on both the skip path and the normal path.
 */
package backup.prepare

import android.content.Context
import app.metadata.RepositoryProvider
import backup.callback.ModulePrepareListener
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo
import com.heytap.cloud.backuprestore.ModuleStatus
import com.heytap.cloud.backuprestore.callback.data.ModulePrepareDataEndData
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.backuprestore.log.BackupRestoreLog

abstract class ModulePrepareOperate(
    val context: Context,
    val taskName: String,
    val moduleList: List<BackupRestoreModuleInfo>
) {

    /**
     * Read at construction, so an empty moduleList throws here.
     */
    val moduleInfo = moduleList[0]
    open val logTag = "PrepareOperate.$taskName"


    abstract fun onPrepareStart()

    abstract fun doPrepare(
        pkgId: String,
        callBack: ModulePrepareListener
    ): BackupRestoreCode

    abstract fun cleanup()

    private fun deleteModuleMeta() {
        val repository = RepositoryProvider.getRepository(
            moduleInfo.moduleConfig.moduleType,
            moduleInfo.module
        )
        val count = repository?.deleteAllByModule(moduleInfo.module)
        BackupRestoreLog.debug(logTag, "delete meta count: $count")
    }

    /**
     * Any transformType other than NONE, PREPARE_ING or PREPARE_FAILED counts as prepared. So a
     * module still in preparation, or one that failed it, is prepared again.
     */
    fun isPrepared(moduleInfo: BackupRestoreModuleInfo): Boolean {
        if (moduleInfo.transformType != ModuleStatus.NONE.status &&
            moduleInfo.transformType != ModuleStatus.PREPARE_ING.status &&
            moduleInfo.transformType != ModuleStatus.PREPARE_FAILED.status
        ) {
            return true
        }
        return false
    }

    fun prepare(pkgId: String, callBack: ModulePrepareListener) {
        BackupRestoreLog.debug(
            logTag,
            "prepare module=${moduleInfo.module} ,transfer type = ${moduleInfo.transformType}"
        )
        if (isPrepared(moduleInfo)) {
            BackupRestoreLog.debug(logTag, "prepare..skip=${moduleInfo.module}")
            callBack.onPrepareDataEnd(
                ModulePrepareDataEndData(BackupRestoreCode.skipPrepare(), moduleInfo)
            )
            return
        } else {
            callBack.onPrepareStart(moduleInfo)
        }
        // Old metadata is deleted before doPrepare so the new pass does not mix with rows from an
        // earlier attempt. When no repository is found, the delete is skipped and the count logs
        // as null.
        deleteModuleMeta()
        val errCode = doPrepare(pkgId, callBack)
        callBack.onPrepareDataEnd(ModulePrepareDataEndData(errCode, moduleInfo))
    }
}
