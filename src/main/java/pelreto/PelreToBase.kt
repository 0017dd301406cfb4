/*
 * Subclasses implement map and pass each step result through resolveResult, comparing the returned
 * code with success to decide whether to go on. Pause and cancel also forward to the shared
 * CloudSyncTask.
 */
package pelreto

import backup.repository.CloudSyncTask
import backup.repository.ResultCodeMapper
import backup.repository.ResultCodeProvider
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.backuprestore.log.BackupRestoreLog

/**
 * 上传流程基类，统一处理取消状态和各步骤的结果码
 */
abstract class PelreToBase<T, V>(val fileUpload: CloudSyncTask) : ResultCodeMapper<T, V> {
    private val name = "PelreToAbs"
    private var canceled = false

    abstract val tag: String

    /**
     * The cancel flag wins over the step's own code; otherwise the step's resultCode comes back
     * unchanged, with a success mapping to success().
     */
    fun resolveResult(stepResult: ResultCodeProvider): BackupRestoreCode {
        if (canceled) {
            BackupRestoreLog.w(tag, "return by canceled ")
            return BackupRestoreCode.CREATOR.returnByCancel()
        }
        val errorCode = stepResult.resultCode
        return if (errorCode != BackupRestoreCode.CREATOR.success()) {
            errorCode
        } else {
            BackupRestoreCode.CREATOR.success()
        }
    }

    open fun pause() {
        canceled = true
        fileUpload.pause()
    }

    open fun cancel() {
        canceled = true
        fileUpload.cancel()
    }
}
