/*
 * Receives scheduler task events and action outcomes for one transfer type and passes them on to
 * registered TransferTaskListeners. Every public entry point, including listener registration,
 * only posts work to a single-thread executor. The unsynchronized listener list is therefore read
 * and changed on that one thread, and listeners see events in the order they were posted. Task
 * events carry the DalneTiaTransfer row under "task_data", and an event without it is dropped.
 */
package com.heytap.cloud.disk.transfer.task

import android.os.Bundle
import app.cloud.transfer.DbResult
import app.cloud.transfer.DbResult.Companion.EMPTY
import utils.CloudLog
import com.heytap.cloud.disk.DalneTiaTraceUtils
import com.heytap.cloud.disk.TransferActionType
import com.heytap.cloud.disk.TransferType
import com.heytap.cloud.disk.db.DalneTiaTransferDbManager
import com.heytap.cloud.disk.transfer.action.ResultCallback
import com.heytap.cloud.disk.util.ExecutorFactory
import com.heytap.cloud.scheduler.bean.CloudScheduleError
import com.heytap.cloud.scheduler.bean.CloudStartTaskParam
import com.heytap.cloud.scheduler.bean.TaskEventCallback
import com.heytap.cloud.storage.db.entity.DalneTiaTransfer
import java.util.concurrent.ExecutorService

class TransferTaskCallbackManager(private val transferType: TransferType) : TaskEventCallback {
    /**
     * Plain ArrayList with no locking; it is touched only from tasks run on executor.
     */
    private val listeners: MutableList<TransferTaskListener> = ArrayList()
    private val executor: ExecutorService = ExecutorFactory.createSingleThreadExecutor("actionCallback")

    fun resumeAllTasks(
        actionType: TransferActionType,
        waitingDataList: List<DalneTiaTransfer>,
        callback: ResultCallback<DbResult>?
    ) {
        // The caller returns at once; the callback and listeners are invoked later on the executor
        // thread.
        executor.execute { resumeAllTasksInternal(callback, actionType, waitingDataList) }
    }

    private fun resumeAllTasksInternal(
        callback: ResultCallback<DbResult>?,
        type: TransferActionType,
        waitingDataList: List<DalneTiaTransfer>
    ) {
        val result = EMPTY
        // The callback gets its own copy of the list, taken before any listener is notified.
        result.dataList = ArrayList(waitingDataList)
        callback?.onResult(result)
        CloudLog.warn(
            TAG,
            "transferType" + transferType + ", resumeAllTransferTask actionType:" + type
                    + ", hashCode:" + result.hashCode() + ", hashCode:" + result.dataList.hashCode()
        )
        for (listener in listeners) {
            // Each listener is handed a fresh copy, so one listener changing the list cannot
            // affect what the next one receives.
            result.dataList = ArrayList(waitingDataList)
            listener.onResumeAllResult(type, result)
        }
    }

    fun addListener(callback: TransferTaskListener) {
        // Queued like every event, so a listener added now misses events that were already posted
        // but gets all later ones.
        executor.execute {
            listeners.add(
                callback
            )
        }
    }

    fun removeListener(callback: TransferTaskListener) {
        executor.execute {
            listeners.remove(
                callback
            )
        }
    }

    override fun onFinish(result: Bundle) {
        CloudLog.info(
            TAG,
            "transferType" + transferType + ", taskStatusCallback onFinish, result:" + result
        )
        executor.execute { notifyFinish(result) }
    }

    private fun notifyFinish(result: Bundle) {
        // Listeners are told only when the Bundle holds the row; the trace call below is skipped
        // in that case too.
        val transfer = result.getParcelable<DalneTiaTransfer?>("task_data") ?: return
        val isMetaFailed = result.getBoolean("is_meta_failed", false)
        for (listener in listeners) {
            listener.onTaskUpdated(transfer)
        }
        DalneTiaTraceUtils.traceTransferFile(transferType, transfer, isMetaFailed)
    }

    override fun onProgress(param: Bundle) {
        CloudLog.info(
            TAG,
            "transferType" + transferType + ", taskStatusCallback onProgress"
        )
        executor.execute { notifyProgress(param) }
    }

    private fun notifyProgress(param: Bundle) {
        val transfer = param.getParcelable<DalneTiaTransfer?>("task_data") ?: return
        for (listener in listeners) {
            listener.onTaskProgress(transfer)
        }
    }

    override fun onStart(param: Bundle) {
        CloudLog.info(
            TAG,
            "transferType" + transferType + ", taskStatusCallback onStart"
        )
        executor.execute { notifyStart(param) }
    }

    private fun notifyStart(param: Bundle) {
        val transfer = param.getParcelable<DalneTiaTransfer?>("task_data") ?: return
        for (listener in listeners) {
            listener.onTaskStarted(transfer)
        }
    }

    override fun onStop(bundle: Bundle?) {
        CloudLog.info(
            TAG,
            "transferType" + transferType + ", taskStatusCallback onStop, result:" + bundle
        )
        executor.execute { notifyStop(bundle) }
    }

    private fun notifyStop(result: Bundle?) {
        // A stop event with no Bundle is ignored entirely.
        if (result == null) {
            return
        }
        val transfer = result.getParcelable<DalneTiaTransfer?>("task_data") ?: return
        for (listener in listeners) {
            listener.onTaskStopped(transfer)
        }
    }

    override fun onScheduleFail(param: CloudStartTaskParam, cloudScheduleError: CloudScheduleError) {
        CloudLog.warn(
            TAG,
            "transferType" + transferType + ", taskStatusCallback onScheduleFail:" + cloudScheduleError
        )
        executor.execute { handleScheduleFail(param) }
    }

    private fun handleScheduleFail(param: CloudStartTaskParam) {
        // Unlike the other events, the row is read from the start parameters' taskParam Bundle,
        // since no result Bundle exists for a schedule failure.
        val transfer = param.taskParam.getParcelable<DalneTiaTransfer?>("task_data") ?: return
        // The row is given fixed status and reason codes, an empty reason text, the current time
        // and zero speed before it is written back and sent to listeners.
        transfer.transferStatus = 3
        transfer.failReason = 1
        transfer.failReasonStr = ""
        transfer.updateTime = System.currentTimeMillis()
        transfer.speedStr = "0KB/s"
        DalneTiaTransferDbManager.updateTransferFailed(transfer)
        for (listener in listeners) {
            listener.onTaskUpdated(transfer)
        }
    }

    fun postResult(result: DbResult, callback: ResultCallback<DbResult>?) {
        executor.execute { notifyResult(callback, result) }
    }

    private fun notifyResult(callback: ResultCallback<DbResult>?, dbResult: DbResult) {
        callback?.onResult(dbResult)
    }

    fun startTasks(dataList: List<DalneTiaTransfer>, callback: ResultCallback<DbResult>?) {
        executor.execute { notifyTasksQueued(callback, dataList) }
    }

    private fun notifyTasksQueued(
        callback: ResultCallback<DbResult>?,
        dataList: List<DalneTiaTransfer>
    ) {
        for (listener in listeners) {
            listener.onTasksQueued(ArrayList(dataList))
        }
        // The callback is invoked only after all listeners have been told, with code 0 and another
        // copy of the list.
        callback?.onResult(DbResult(0, dataList = ArrayList(dataList)))
    }

    fun removeTasks(dataList: List<DalneTiaTransfer>, callback: ResultCallback<DbResult>) {
        executor.execute { notifyTasksRemoved(callback, dataList) }
    }

    private fun notifyTasksRemoved(
        callback: ResultCallback<DbResult>,
        dataList: List<DalneTiaTransfer>
    ) {
        for (listener in listeners) {
            listener.onTasksDeleted(ArrayList(dataList))
        }
        // The callback receives EMPTY only after every listener has been told.
        callback.onResult(EMPTY)
    }

    fun applyAction(
        actionType: TransferActionType,
        isSucceed: Boolean,
        callback: ResultCallback<DbResult>?
    ) {
        executor.execute { notifyActionResult(isSucceed, actionType, callback) }
    }

    private fun notifyActionResult(
        isSucceed: Boolean,
        type: TransferActionType,
        callback: ResultCallback<DbResult>?
    ) {
        if (isSucceed) {
            // Only on success is pauseAll run, on this thread, and the rows it returns are shared
            // out as copies to the callback and to each listener.
            val ignoredDataList = DalneTiaTransferDbManager.pauseAll(transferType, type)
            val result = EMPTY
            result.dataList = ArrayList(ignoredDataList)
            callback?.onResult(result)
            for (listener in listeners) {
                result.dataList = ArrayList(ignoredDataList)
                listener.onActionResult(type, result)
            }
        } else {
            // On failure the same DbResult instance, with code -1 and no list, goes to the
            // callback and then to every listener.
            val result = DbResult(-1)
            callback?.onResult(result)
            for (listener in listeners) {
                listener.onActionResult(type, result)
            }
        }
    }

    companion object {
        private const val TAG = "TransferTaskCallbackManager"
    }
}
