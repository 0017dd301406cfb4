/*
 * Base for a module's transfer step on the first element of moduleList, with subclass hooks for
 * start, finish and execution reporting through a ModuleSyncObserver. isCompleteOrFailed picks out
 * modules that are COMPLETE, PREPARE_FAILED or SYNC_FAILED.
 */
package backup.prepare

import android.content.Context
import backup.callback.ModuleSyncObserver
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo
import com.heytap.cloud.backuprestore.ModuleStatus

abstract class ModuleTransferOperate(
    val context: Context,
    val taskName: String,
    val moduleList: List<BackupRestoreModuleInfo>
) {

    val moduleInfo = moduleList[0]

    abstract fun onStart()
    abstract fun onFinish()

    abstract fun doExecute(pkgId: String, callback: ModuleSyncObserver)

    //已经进行过准备or 失败，不会再进行同步，不处理
    fun isCompleteOrFailed(moduleInfo: BackupRestoreModuleInfo): Boolean {
        return moduleInfo.transformType == ModuleStatus.COMPLETE.status
                || moduleInfo.transformType == ModuleStatus.PREPARE_FAILED.status
                || moduleInfo.transformType == ModuleStatus.SYNC_FAILED.status
    }
}
