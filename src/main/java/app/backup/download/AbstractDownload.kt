/*
 * Base class for restore downloaders. Subclasses pass each step's result through checkStepResult,
 * which returns the cancel code once pause or cancel has set the shared flag. pause and cancel
 * also forward to the wrapped data source.
 */
package app.backup.download

import backup.repository.ResultCodeMapper
import backup.repository.ResultCodeProvider
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import transfer.BackupDataSource

abstract class AbstractDownload<T, V>(val fileDownload: BackupDataSource) : ResultCodeMapper<T,V> {

    private val TAG = "RestoreSyncAbs"
    private val RESULT_FAIL = -1
    private val RESULT_FAIL_INTERRUPT = -2
    private val RESULT_FAIL_ERROR = -3
    /**
     * Set by pause() and cancel(). Nothing here clears it, so once it is set every later
     * checkStepResult call reports cancellation, whatever the step returned.
     */
    private var mIsPause: Boolean = false

    fun checkStepResult(stepResult: ResultCodeProvider): BackupRestoreCode {
        if (mIsPause) {
            BackupRestoreLog.warn(getTag(), "return by canceled ")
            return BackupRestoreCode.returnByCancel()
        }
        val resultCode = stepResult.resultCode
        if (resultCode != BackupRestoreCode.success()) {
            return resultCode
        } else {
            return BackupRestoreCode.success()
        }
    }
    open fun pause() {
        mIsPause = true
        fileDownload.pause()
    }

    open fun cancel() {
        mIsPause = true
        fileDownload.cancel()
    }
    abstract fun getTag(): String
}
