/*
 * Runs one cloud-disk transfer as a CloudTask, with subclasses supplying the IO file, preparation
 * and success handling. setCloudStartTaskParam provides the task data and priority before call().
 * call() then marks the record as started and lets the subclass finish early through prepareData
 * or preTransferOperate. Otherwise it hands the CloudIOFile to AldaTorManager and blocks until the
 * finish callback fires. Outcomes are written through DalneTiaTransferDbManager and reported to
 * the TaskEventCallback as onStart, onFinish or onStop. stopLock with hadCallStopMethod
 * coordinates stop() with the IO start, and hadAbort makes abort end the task at most once.
 */
package com.heytap.cloud.disk.transfer.task

import android.os.Bundle
import account.manager.CloudAccountManager
import androidx.annotation.Keep
import app.cloudtask.CloudTask
import app.context.GlobalContext
import utils.CloudLog
import com.heytap.cloud.ck.api.AldaTorManager
import com.heytap.cloud.commonbase.utils.AppUtils
import com.heytap.cloud.commonbase.utils.Md5Utils
import com.heytap.cloud.disk.TransferActionType
import com.heytap.cloud.disk.db.DalneTiaTransferDbManager
import com.heytap.cloud.disk.limit.DalneTiaLimitChecker
import com.heytap.cloud.disk.model.bean.DalneTiaTransferResult
import com.heytap.cloud.scheduler.bean.CloudStartTaskParam
import com.heytap.cloud.scheduler.bean.TaskEventCallback
import com.heytap.cloud.storage.db.entity.DalneTiaTransfer
import com.heytap.cloudkit.libcommon.netrequest.error.CloudBizError
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError
import com.heytap.cloudkit.libsync.service.CloudDataType
import com.heytap.cloudkit.libsync.service.CloudIOFile
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutionException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * 数据传输IO的任务的包装类
 **/
@Keep
abstract class TransferIoTask : CloudTask<TaskEventCallback, DalneTiaTransferResult> {
    companion object {
        const val TAG = "TransferIoTask"
        /**
         * hadRefreshTokenTime counts refreshes for the life of this task object, so at most one
         * token refresh and retry happens per task.
         */
        private const val MAX_REFRESH_TOKEN_TIME = 1

        const val KEY_TASK_DATA = "task_data"
        const val KEY_TASK_PRIORITY = "task_priority"

        const val KEY_IS_META_FAILED = "is_meta_failed"
        const val KEY_STOP_TYPE = "stop_type"
        const val KEY_STOP_CODE = "stop_code"
    }

    /**
     * This is null if the start bundle lacked KEY_TASK_DATA. call() then returns defaultFail, and
     * obtainTaskId yields "null".
     */
    private var taskData: DalneTiaTransfer? = null
    private var taskPriority: Long = 0

    private var cloudTaskListener: TaskEventCallback? = null
    protected var userClickTask = false

    private var hadRefreshTokenTime = 0
    protected var fileMD5CalcTask: FileMd5CalcTask? = null

    /**
     * stop() sets this and nothing clears it. call() checks it before starting, and
     * transferIoFileImpl checks it under stopLock before handing the file to AldaTorManager.
     */
    protected val hadCallStopMethod = AtomicBoolean(false)

    private val stopLock = ReentrantLock()

    protected val hadAbort = AtomicBoolean(false)

    /**
     * This is assigned under stopLock just before the transfer starts, so stop() only cancels an
     * IO that was actually handed over.
     */
    private var ckIoFile: CloudIOFile? = null

    override fun obtainTaskId(): String {
        return taskData?.id.toString()
    }

    override fun priority(): Long {
        return taskPriority
    }

    override fun isOifaceBind(): Boolean {
        return false
    }

    override fun setCloudStartTaskParam(cloudStartTaskParam: CloudStartTaskParam) {
        taskData = cloudStartTaskParam.taskParam.getParcelable(KEY_TASK_DATA)
        // A missing priority defaults to the current time in milliseconds.
        taskPriority = cloudStartTaskParam.taskParam.getLong(KEY_TASK_PRIORITY, System.currentTimeMillis())
    }

    override fun setCloudTaskListener(cloudTaskListener: TaskEventCallback) {
        this.cloudTaskListener = cloudTaskListener
    }

    /**
     * 停止任务
     */
    override fun stop(param: Bundle) {
        CloudLog.warn(
            TAG, "taskId:${obtainTaskId()} stop: param:$param, fileMD5CalcTask:$fileMD5CalcTask, ckIoFile:$ckIoFile"
        )

        // Holding the lock means stop either runs before transferIoFileImpl checks the flag, so no
        // IO starts, or runs after ckIoFile is set, so the running IO is stopped.
        stopLock.withLock {
            hadCallStopMethod.set(true)
            fileMD5CalcTask?.stop()

            ckIoFile?.let {
                val stopType = param.getInt(KEY_STOP_TYPE, TransferActionType.STRATEGY_ACTION.value)
                val stopCode = param.getInt(KEY_STOP_CODE, 0)
                AldaTorManager.getInstance().stopTransferTask(it, stopType, stopCode)
            }
        }
    }

    /**
     * 强制终止任务
     */
    override fun abort(taskId: String?, result: DalneTiaTransferResult) {
        if (hadAbort.get()) {
            CloudLog.warn(
                TAG, "taskId:${obtainTaskId()} abort: result:$result, userClickTask:$userClickTask"
            )
            return
        }

        // Without task data there is nothing to end, so the abort is ignored.
        val currentTaskData = taskData ?: return
        CloudLog.warn(
            TAG,
            "taskId:${obtainTaskId()} abort: it.size:${currentTaskData.size}, result.dataSize:${result.dataSize}"
        )

        // The task only ends when the reported dataSize does not exceed the task size. For
        // example, size 100 with dataSize 150 is ignored and leaves hadAbort false.
        if (currentTaskData.size >= result.dataSize) {
            onTaskNormalEndResult(currentTaskData, result)
            // This is set after the end result is recorded. Later abort calls and call() then
            // return early.
            hadAbort.set(true)
        }
    }

    override fun call(): DalneTiaTransferResult {
        if (hadAbort.get()) {
            CloudLog.warn(
                TAG,
                "taskId:${obtainTaskId()}, call: taskData:$taskData, userClickTask:$userClickTask, hadAbort:${hadAbort.get()}"
            )
            return DalneTiaTransferResult.defaultFail()
        }

        taskData?.apply {
            if (hadCallStopMethod.get()) {
                CloudLog.warn(
                    TAG,
                    "taskId:${obtainTaskId()}, call: taskData:$taskData, userClickTask:$userClickTask, hadCallStopMethod"
                )
                // A stop before start reports onStop without changing the database status.
                return onTaskStopEndResult(DalneTiaTransferResult.errorUserStop(), this)
            }

            // If the database status update fails, the task ends with defaultFail and no callback.
            if (!onTaskStart(this)) {
                CloudLog.warn(
                    TAG, "taskId:${obtainTaskId()}, onTaskStart:$this, startResult: false , userClickTask:$userClickTask"
                )
                return DalneTiaTransferResult.defaultFail()
            }

            // A non-null result means the subclass already finished the task itself.
            val prepareResult = prepareData(this)
            if (prepareResult != null) {
                CloudLog.warn(
                    TAG,
                    "taskId:${obtainTaskId()}, after prepare data:$this, prepareResult:$prepareResult"
                )
                return prepareResult
            }

            val ckIoFile = createIoFile(this)

            val ioFilePreOperateResult = preTransferOperate(ckIoFile, this)
            if (ioFilePreOperateResult.isHandleSuccess) {
                // A subclass returning isHandleSuccess true must supply a non-null error, or the
                // !! throws.
                return onIoTaskSucceed(ckIoFile, ioFilePreOperateResult.aldaTorError!!, this)
            }

            val transferIoFileResult = transferIoFile(ckIoFile, this)
            CloudLog.warn(
                TAG,
                "taskId:${obtainTaskId()}, userClickTask:$userClickTask, prepare data:$this, prepareResult:$prepareResult, ck io result:$transferIoFileResult"
            )

            // A null error means the IO never ran because stop was requested, or it threw. Both
            // cases are reported as a user stop.
            if (transferIoFileResult.aldaTorError == null) {
                return onTaskStopEndResult(DalneTiaTransferResult.errorUserStop(), this)
            }

            val aldaTorError = transferIoFileResult.aldaTorError
            return if (aldaTorError.isSuccess()) {
                // Passes the CloudIOFile returned by the finish callback, which may differ from
                // the one created above.
                onIoTaskSucceed(transferIoFileResult.cloudIOFile, aldaTorError, this)
            } else {
                val transferResult = DalneTiaTransferResult.fromCloudError(aldaTorError)
                // Errors ckErrorNotify silences end with onStop and no database write. Other
                // errors are recorded as failures and reported with onFinish.
                if (!ckErrorNotify(aldaTorError)) {
                    onTaskStopEndResult(transferResult, this)
                } else {
                    onTaskNormalEndResult(this, transferResult)
                }
            }
        }
        return DalneTiaTransferResult.defaultFail()
    }

    /**
     * 创建 IO 的文件对象
     */
    abstract fun createIoFile(data: DalneTiaTransfer): CloudIOFile

    /**
     * 前置处理传输
     */
    @Throws(InterruptedException::class, ExecutionException::class)
    abstract fun preTransferOperate(
        cloudIOFile: CloudIOFile, transferData: DalneTiaTransfer
    ): PreTransferOperateResult

    /**
     * 准备数据
     */
    abstract fun prepareData(data: DalneTiaTransfer): DalneTiaTransferResult?

    /**
     * IO成功时的结果处理
     */
    abstract fun onIoTaskSucceed(
        cloudIOFile: CloudIOFile, aldaTorError: CloudKitError, data: DalneTiaTransfer
    ): DalneTiaTransferResult

    /**
     * Success sets status 4, full progress and a zero speed. Failure copies status and reason from
     * the result. The listener then gets onFinish with the data, plus KEY_IS_META_FAILED only when
     * isMetaFailed is true. The result is returned unchanged.
     */
    protected open fun onTaskNormalEndResult(
        data: DalneTiaTransfer, transferResult: DalneTiaTransferResult, isMetaFailed: Boolean = false
    ): DalneTiaTransferResult {
        val startTime = System.currentTimeMillis()
        if (transferResult.succeed()) {
            data.transferStatus = 4
            data.transferProgress = 1.0
            data.updateTime = System.currentTimeMillis()
            data.speedStr = "0KB/s"
            DalneTiaTransferDbManager.updateTransferSucceed(data)
        } else {
            data.transferStatus = transferResult.transferStatus
            data.failReason = transferResult.failReason
            data.failReasonStr = transferResult.msg
            data.updateTime = System.currentTimeMillis()
            data.speedStr = "0KB/s"
            DalneTiaTransferDbManager.updateTransferFailed(data)
        }
        cloudTaskListener?.apply {
            val task = Bundle()
            task.putParcelable(KEY_TASK_DATA, data)
            if (isMetaFailed) {
                task.putBoolean(KEY_IS_META_FAILED, true)
            }
            this.onFinish(task)
        }

        CloudLog.warn(
            TAG,
            "taskId:${obtainTaskId()}, onTaskResult call onFinish cost:${System.currentTimeMillis() - startTime}, onTaskResult succeed: ${transferResult.succeed()}, hadCallStopMethod${hadCallStopMethod.get()}"
        )
        return transferResult
    }

    /**
     * Unlike the normal end, this writes nothing to the database and only reports onStop.
     */
    protected fun onTaskStopEndResult(
        transferResult: DalneTiaTransferResult, data: DalneTiaTransfer
    ): DalneTiaTransferResult {
        cloudTaskListener?.apply {
            val task = Bundle()
            task.putParcelable(KEY_TASK_DATA, data)
            this.onStop(task)
        }
        return transferResult
    }

    private fun transferIoFile(
        ckIoFile: CloudIOFile, transfer: DalneTiaTransfer
    ): TransferIoFileResult {
        try {
            var ioFile = transferIoFileImpl(ckIoFile, transfer)
            ioFile.aldaTorError?.let {
                // The condition re-reads the first attempt's error. Each pass increments the
                // counter whether or not checkFlag succeeds, so with a limit of 1 the body runs at
                // most once. checkCancelServerLimitOnUserClickTask below also inspects that first
                // error.
                while (needRefreshTokenAndRetry(it)) {
                    hadRefreshTokenTime += 1
                    val result = CloudAccountManager.getInstance().checkFlag(true)
                    if (result) {
                        ioFile = transferIoFileImpl(ckIoFile, transfer)
                    }
                }
                checkCancelServerLimitOnUserClickTask(it)
            }
            return ioFile
        } catch (e: Exception) {
            CloudLog.warn(TAG, "taskId:${obtainTaskId()}, transferIoFile e: $e")
            // The null error turns into a user stop in call().
            return TransferIoFileResult(ckIoFile, null)
        }
    }

    private fun transferIoFileImpl(
        ckIoFile: CloudIOFile, transfer: DalneTiaTransfer
    ): TransferIoFileResult {
        var transferIOFileError: CloudKitError? = null
        var soloFile = ckIoFile
        // The finish callback releases this latch. call() blocks on it with no timeout.
        val countDownLatch = CountDownLatch(1)
        stopLock.withLock {
            if (hadCallStopMethod.get()) {
                // Returning inside withLock releases stopLock, and no IO is started.
                return TransferIoFileResult(ckIoFile, null)
            }
            this.ckIoFile = ckIoFile
            AldaTorManager.getInstance().transferFile2(
                ckIoFile, CloudDataType.PRIVATE, TransferIoTask2(transfer, object : TransferIoTask2.FinishCallback {
                    override fun handleFinish(
                        cloudIOFile: CloudIOFile?, dataType: CloudDataType?, aldaTorError: CloudKitError?
                    ) {
                        CloudLog.info(TAG, "taskId:${taskData?.id}, io onFinish")
                        transferIOFileError = aldaTorError
                        // Keeps the original file when the callback passes null.
                        soloFile = cloudIOFile ?: soloFile

                        // Runs on every IO finish, whether the transfer succeeded or failed.
                        DalneTiaLimitChecker.checkLimitAsync()
                        countDownLatch.countDown()
                    }
                }, cloudTaskListener)
            )
        }

        // The wait happens outside stopLock, so stop() can take the lock and cancel the transfer
        // while this thread waits.
        countDownLatch.await()
        return TransferIoFileResult(soloFile, transferIOFileError)
    }

    private fun ckErrorNotify(aldaTorError: CloudKitError): Boolean {
        // 用户手动暂停或服务器限流暂停时不通知错误
        if (aldaTorError.getBizErrorCode() == CloudBizError.MANUAL_STOP.code) {
            // Only sub-codes 1, 2 and 3 of MANUAL_STOP are silenced. Any other MANUAL_STOP
            // sub-code still returns true and is reported as an error.
            if (aldaTorError.getBizSubErrorCode() == 1 || aldaTorError.getBizSubErrorCode() == 2 || aldaTorError.getBizSubErrorCode() == 3) {
                return false
            }
        } else if (aldaTorError.getBizErrorCode() == CloudBizError.LIMIT_STOP.code) {
            return false
        }
        return true
    }

    private fun checkCancelServerLimitOnUserClickTask(aldaTorError: CloudKitError) {
        if (needCancelServerLimitOnUserClickTask(aldaTorError)) {
            AldaTorManager.getInstance().cancelServerLimit()
        }
    }

    private fun needCancelServerLimitOnUserClickTask(aldaTorError: CloudKitError): Boolean {
        // All parts must hold: a user-clicked task, the FAIL biz code, and one of the four listed
        // server sub-codes. userClickTask stays false unless a subclass sets it.
        return userClickTask && aldaTorError.getBizErrorCode() == CloudBizError.FAIL.code && (aldaTorError.getSubServerErrorCode() == 100000 || (aldaTorError.getSubServerErrorCode() == 429 || aldaTorError.getSubServerErrorCode() == 100001 || aldaTorError.getSubServerErrorCode() == 100002))
    }

    // 是否需要刷新上传下载 token，重传
    private fun needRefreshTokenAndRetry(aldaTorError: CloudKitError): Boolean {
        val processIsTop = AppUtils.isAppInForeground(GlobalContext.getContext().packageName)
        CloudLog.info(
            TAG, "needRefreshTokenAndRetry aldaTorError: $aldaTorError, hadRefreshTokenTime:$hadRefreshTokenTime, processIsTopIncludeSleeping:$processIsTop"
        )
        // A task running while the app is not in the foreground never refreshes the token and
        // keeps the first error.
        return aldaTorError.getBizErrorCode() == CloudBizError.FAIL.code && aldaTorError.getSubServerErrorCode() == 403 && hadRefreshTokenTime < MAX_REFRESH_TOKEN_TIME && processIsTop
    }

    private fun onTaskStart(transfer: DalneTiaTransfer): Boolean {
        // Status 1 is written to the database first. The in-memory status and onStart only change
        // if that update reports success.
        val startResult = DalneTiaTransferDbManager.updateStatus(transfer.id, 1)
        if (startResult) {
            transfer.transferStatus = 1
            transfer.speedStr = "0KB/s"
            cloudTaskListener?.apply {
                val bundle = Bundle()
                bundle.putParcelable(KEY_TASK_DATA, transfer)
                onStart(bundle)
            }
        }
        return startResult
    }

    /**
     * Hashes the concatenation of module, file path, md5 and file size, so equal inputs give the
     * same ID. Returns an empty string when md5OfString returns null.
     */
    protected fun getRequestID(file: CloudIOFile): String {
        val string =
            Md5Utils.md5OfString("${file.getModule()}${file.getFilePath()}${file.getMd5()}${file.getFileSize()}")
        return string ?: String()
    }

    data class TransferIoFileResult(val cloudIOFile: CloudIOFile, val aldaTorError: CloudKitError?)

    /**
     * When isHandleSuccess is true, call() skips the transfer and passes aldaTorError straight to
     * onIoTaskSucceed.
     */
    data class PreTransferOperateResult(val isHandleSuccess: Boolean, val aldaTorError: CloudKitError?)
}
