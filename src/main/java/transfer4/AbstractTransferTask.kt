/*
 * Holds the stop state shared by file transfer tasks. requestStop records a listener, a stop code
 * and a volatile flag, which the running task polls through isStopRequested or a
 * CancellationHandler. After the task notices the stop, it calls onTransferStopped, which notifies
 * the stop listener and writes an error code into the entity.
 */
package transfer4

import com.cloud.framework.io.impl.scheduler.StopListener

import com.cloud.framework.io.api.IOTransferType
import com.cloud.framework.io.api.StopActionType
import com.cloud.framework.io.impl.TransferErrorCode
import com.cloud.framework.io.impl.transfer.CancellationHandler
import com.heytap.cloud.storage.db.entity.FileTransferTaskEntity

/**
 * 定义文件传输通用的一些方法，例如stop流程处理
 *
 */
abstract class AbstractTransferTask : TransferTask {
    @Volatile
    private var stopListener: StopListener? = null

    @Volatile
    private var stopRequested = false

    @Volatile
    private var stopActionCode : Int? = null

    /**
     * Each call replaces the earlier listener and code. The flag is written last, so a thread that
     * reads it as true also sees both values.
     */
    override fun requestStop(stopListener: StopListener, stopActionCode: Int) {
        this.stopListener = stopListener
        this.stopActionCode = stopActionCode
        stopRequested = true
    }

    // 未给出停止标识时按手动停止处理
    private fun getErrorCode(transferType: IOTransferType): TransferErrorCode {
        // Example: a code equal to MANUAL's ordinal on an MSG_DOWNLOAD task gives
        // FILE_STATE_STOP_DOWNLOAD_MANUAL; any other code on an upload gives
        // FILE_STATE_STOP_UPLOAD_LIMIT.
        return if (stopActionCode == null || StopActionType.MANUAL.ordinal == stopActionCode) {
            if (transferType == IOTransferType.MSG_DOWNLOAD) {
                TransferErrorCode.FILE_STATE_STOP_DOWNLOAD_MANUAL
            } else {
                TransferErrorCode.FILE_STATE_STOP_UPLOAD_MANUAL
            }
        } else {
            if (transferType == IOTransferType.MSG_DOWNLOAD) {
                TransferErrorCode.FILE_STATE_STOP_DOWNLOAD_LIMIT
            } else {
                TransferErrorCode.FILE_STATE_STOP_UPLOAD_LIMIT
            }
        }
    }

    /**
     * Task被Stop后的通用处理, 停止task，上报进度状态，通知调用者暂停成功.
     */
    protected fun onTransferStopped(
        transferType: IOTransferType,
        taskEntity: FileTransferTaskEntity, fileTransferTaskListener: TransferTaskListener
    ) {
        // Without an earlier requestStop the listener is null and skipped, and the code falls back
        // to manual.
        stopListener?.onStop()
        val errorCode = getErrorCode(transferType)
        taskEntity.errorCode = errorCode.code
        taskEntity.errorMsg = errorCode.msg
        fileTransferTaskListener.onStarted(taskEntity)
    }

    protected fun createCancellationHandler(): CancellationHandler {
        // The lambda reads the flag on each call, so a handler made before requestStop still sees
        // a later stop.
        return CancellationHandler { isStopRequested }
    }

    protected val isStopRequested: Boolean
        get() = stopRequested

    /**
     * Reads the same flag as isStopRequested.
     */
    protected val isStopped: Boolean
        get() = stopRequested

    protected fun checkCancelled(): CancellationHandler = createCancellationHandler()
}
