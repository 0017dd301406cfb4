/*
 * Base for a module's result step on the first module in moduleList. Subclasses supply the start,
 * finish and execute hooks, and resultCode starts as success until they change it.
 */
package backup.prepare

import android.content.Context
import backup.callback.ModuleSyncListener
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo
import com.heytap.cloud.backuprestore.ModuleStatus
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode

abstract class ModuleResultOperate(
    val context: Context,
    val taskName: String,
    val moduleList: List<BackupRestoreModuleInfo>
) {

    val moduleInfo = moduleList[0]

    var resultCode = BackupRestoreCode.success()

    abstract fun onStart()
    abstract fun onFinish()

    abstract fun doExecute(pkgId: String, callBack: ModuleSyncListener)

    /**
     * Any code other than success counts as a failure here, not only stop, pause or failed codes.
     */
    fun hasFailure() = resultCode != BackupRestoreCode.success()

    /**
     * True only for COMPLETE and PREPARE_FAILED. A SYNC_FAILED module is not treated as finished
     * here, unlike in ModuleTransferOperate.isCompleteOrFailed.
     */
    fun isFinished(moduleInfo: BackupRestoreModuleInfo): Boolean {
        return moduleInfo.transformType == ModuleStatus.COMPLETE.status
                || moduleInfo.transformType == ModuleStatus.PREPARE_FAILED.status
    }

    fun isErrorCode(errorCode: BackupRestoreCode): Boolean {
        return errorCode.isStopCode()
                || errorCode.isPauseCode()
                || errorCode.isFailedCode()
    }
}
