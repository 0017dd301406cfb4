/*
 * Runs every transfer action for one transfer type, one after another, on a single background
 * thread. Each public method queues a job on that thread. The job updates the transfer database,
 * starts or stops IO tasks in the module ioModuleName through CloudTaskTransferMgr, and reports
 * back through TransferTaskCallbackManager. Jobs run in the order they were queued, so the
 * thread-pool config set up in init is ready before any task starts, and a slow stop call delays
 * every action queued after it. The callback manager is also the listener given to each started IO
 * task, so task events reach the listeners registered here.
 */
package com.heytap.cloud.disk.transfer.action

import android.os.Bundle
import account.manager.CloudAccountManager
import app.cloud.transfer.DbResult
import app.cloudtask.CallbackFuture
import app.cloudtask.CloudTaskTransferMgr
import app.context.GlobalContext
import com.heytap.cloud.ck.api.AldaTorManager
import com.heytap.cloud.disk.DalneTiaGlobalCache
import com.heytap.cloud.disk.DalneTiaTraceUtils
import com.heytap.cloud.disk.TransferActionType
import com.heytap.cloud.disk.TransferType
import com.heytap.cloud.disk.db.DalneTiaTransferDbManager
import com.heytap.cloud.disk.transfer.task.StopModuleTask
import com.heytap.cloud.disk.transfer.task.StopSingleTask
import com.heytap.cloud.disk.transfer.task.TransferTaskCallbackManager
import com.heytap.cloud.disk.transfer.task.TransferTaskListener
import com.heytap.cloud.disk.util.DalneTiaFileHelper
import com.heytap.cloud.disk.util.ExecutorFactory
import com.heytap.cloud.scheduler.bean.CloudStartTaskParam
import com.heytap.cloud.storage.db.entity.DalneTiaTransfer
import com.heytap.cloudkit.libsync.service.CloudDataType
import threadpool.config.ThreadPoolConfigProvider
import utils.CloudLog
import java.util.Collections
import java.util.concurrent.ExecutorService

class TransferActionScheduler(
    private var transferType: TransferType,
    private val ioModuleName: String,
    private val ioThreadPoolConfigProvider: ThreadPoolConfigProvider,
    private val taskImplClassName: String
) {

    companion object {
        private const val TAG = "TransferActionScheduler"
    }

    /**
     * With one thread, jobs never overlap and run in submission order; for example, a query queued
     * after an add sees the rows that the add inserted.
     */
    private val executor: ExecutorService = ExecutorFactory.createSingleThreadExecutor("actionScheduler")

    /**
     * Created on first use; it delivers results to the callers' callbacks and is also passed as
     * the listener of every started IO task.
     */
    private val taskStatusCallbackManager by lazy {
        TransferTaskCallbackManager(transferType)
    }

    init {
        // This is the executor's first job, so the config is initialized before any later job
        // calls getThreadPoolConfig in startIoTask.
        executor.execute {
            CloudLog.warn(
                TAG,
                "TransferActionScheduler init, transferType:$transferType, ioModuleName:$ioModuleName, " +
                        "taskImplClassName:$taskImplClassName"
            )
            ioThreadPoolConfigProvider.initThreadPoolConfig()
        }
    }

    fun queryTransferTasks(callback: ResultCallback<DbResult>) {
        executor.execute {
            val dataList = DalneTiaTransferDbManager.getTransferDataListByTransferType(transferType)
            CloudLog.info(TAG, "transferType$transferType, queryTransferTask size:" + dataList.size)
            // Result code 0 with an empty message; onResult runs on the executor thread, not on
            // the caller's thread.
            callback.onResult(DbResult(0, "", dataList))
        }
    }

    fun queryWaitingTransferTasks(callback: ResultCallback<DbResult>) {
        executor.execute {
            val dataList = DalneTiaTransferDbManager.getTransferDataListByTransferType(transferType)
            val waitingList = ArrayList<DalneTiaTransfer>().apply {
                dataList.forEach {
                    // Keeps only rows with status 0, 1 or 2; for example, statuses [0, 3, 2, 5]
                    // give a list of two, and the log prints both the total and the kept count.
                    if ((it.transferStatus == 1)
                        || (it.transferStatus == 0)
                        || (it.transferStatus == 2)
                    ) {
                        add(it)
                    }
                }
            }
            CloudLog.info(
                TAG,
                "transferType$transferType, WaitingData count: " + dataList.size + ", size:" + waitingList.size
            )
            callback.onResult(DbResult(0, "", waitingList))
        }
    }

    fun registerStatusCallback(callback: TransferTaskListener) {
        // Runs on the calling thread, not the executor; the first use of the lazy property here
        // can be what creates the manager.
        taskStatusCallbackManager.addListener(callback)
    }

    fun unregisterStatusCallback(callback: TransferTaskListener) {
        taskStatusCallbackManager.removeListener(callback)
    }

    fun addTransferTasks(dataList: List<DalneTiaTransfer>, callback: ResultCallback<DbResult>?) {
        executor.execute {
            CloudLog.warn(TAG, "transferType$transferType, addTransferTask size:" + dataList.size)
            // Rows are inserted before their IO tasks start. startIoTasks sorts dataList in place
            // by createTime, so the list later given to startTasks, which is the caller's own
            // list, is in that order.
            DalneTiaTransferDbManager.insertList(dataList)
            startIoTasks(dataList)
            taskStatusCallbackManager.startTasks(dataList, callback)
        }
    }

    fun deleteTransferTasks(dataList: List<DalneTiaTransfer>, callback: ResultCallback<DbResult>) {
        executor.execute {
            dataList.forEach {
                // For each row, the running IO task is stopped with the user-action stop type and
                // stop code 3, and then its transfer file is deleted, all before any database row
                // is removed.
                CloudTaskTransferMgr.getInstance().stopTask(
                    GlobalContext.getContext(),
                    ioModuleName, it.id, Bundle().apply {
                        putInt("stop_type", TransferActionType.USER_ACTION.value)
                        putInt("stop_code", 3)
                    }
                )
                AldaTorManager.getInstance().deleteTransferFile2(
                    DalneTiaFileHelper.toCloudIOFile(it),
                    CloudDataType.PRIVATE
                )
            }
            CloudLog.warn(TAG, "transferType$transferType, deleteTransferTask size:" + dataList.size)
            // Rows and listener state are cleared only after every stop and file-delete call has
            // returned; the callback is delivered through removeTasks.
            DalneTiaTransferDbManager.deleteList(dataList)
            taskStatusCallbackManager.removeTasks(dataList, callback)
        }
    }

    // 删除全部传输任务
    fun deleteAllTransferTasks(callback: ResultCallback<DbResult>?) {
        executor.execute {
            // StopModuleTask stops the whole module with stop code 5; the Boolean it yields
            // decides whether anything is deleted.
            val stopAllResult: Boolean = CallbackFuture<Boolean>().awaitResult(
                StopModuleTask(ioModuleName, TransferActionType.USER_ACTION, 5)
            )
            CloudLog.warn(
                TAG,
                "transferType$transferType, deleteAllTransferTask stopAllResult:$stopAllResult"
            )
            // On success, this transfer type's rows and the module's transfer files are removed
            // and an empty result is posted. Otherwise nothing is deleted and the callback gets
            // code -1. The callback may be null, as resetTransferTaskStatus passes it.
            if (stopAllResult) {
                DalneTiaTransferDbManager.deleteAll(transferType)
                AldaTorManager.getInstance().deleteTransferFilesByModule2("ocloudDrive")
                taskStatusCallbackManager.postResult(DbResult.EMPTY, callback)
            } else {
                taskStatusCallbackManager.postResult(DbResult(-1), callback)
            }
        }
    }

    // 暂停全部传输任务
    fun pauseAllTransferTasks(
        actionType: TransferActionType,
        stopCode: Int,
        callback: ResultCallback<DbResult>?
    ) {
        executor.execute {
            DalneTiaTraceUtils.traceTransfer(transferType, actionType)
            val stopAllResult: Boolean = CallbackFuture<Boolean>().awaitResult(
                StopModuleTask(ioModuleName, actionType, stopCode)
            )
            CloudLog.warn(
                TAG,
                "transferType$transferType, pauseAllTransferTask actionType:$actionType, " +
                        "stopCode:$stopCode stopAllResult:$stopAllResult"
            )
            // This method writes nothing to the database itself; the stop outcome, true or false,
            // goes to applyAction together with the action type.
            taskStatusCallbackManager.applyAction(actionType, stopAllResult, callback)
        }
    }

    // 暂停单个传输任务
    fun pauseTransferTask(data: DalneTiaTransfer, callback: ResultCallback<DbResult>) {
        executor.execute {
            DalneTiaTraceUtils.traceTransferUserAction(transferType)
            CloudLog.warn(TAG, "transferType$transferType, pauseTransferTask data:$data")

            // 暂停任务
            CallbackFuture<Boolean>().awaitResult(
                StopSingleTask(data.id, ioModuleName, TransferActionType.USER_ACTION, 2)
            )

            // The stop task's Boolean is not read, so the row is set to status 2 either way, and
            // the callback reports only whether that database update succeeded.
            if (DalneTiaTransferDbManager.updateStatus(data.id, 2)) {
                taskStatusCallbackManager.postResult(DbResult.EMPTY, callback)
            } else {
                taskStatusCallbackManager.postResult(DbResult.FAILURE, callback)
            }
        }
    }

    // 继续全部传输任务
    fun resumeAllTransferTasks(actionType: TransferActionType, callback: ResultCallback<DbResult>?) {
        executor.execute {
            CloudLog.warn(TAG, "transferType$transferType, resumeAllTransferTask actionType:$actionType")
            DalneTiaTraceUtils.traceTransferResult(transferType, actionType)
            // 修改传输状态
            DalneTiaTransferDbManager.resumeAll(transferType, actionType)

            // Rows are read again after resumeAll, so only those now at status 0 are reported and
            // started.
            val dataList = DalneTiaTransferDbManager.getListByTransferTypeAndStatus(transferType, 0)
            taskStatusCallbackManager.resumeAllTasks(actionType, dataList, callback)
            // A copy is passed because startIoTasks sorts in place, which leaves the list already
            // given to resumeAllTasks in its own order.
            startIoTasks(ArrayList(dataList))
        }
    }

    // 继续单个传输任务
    fun resumeTransferTask(data: DalneTiaTransfer, callback: ResultCallback<DbResult>) {
        executor.execute {
            // The trace flag is true only when the row's current status is 3.
            DalneTiaTraceUtils.traceTransferStatus(transferType, data.transferStatus == 3)
            CloudLog.warn(TAG, "transferType$transferType, resumeTransferTask data:$data")
            // The caller is told of success before the IO task starts; if the update to status 0
            // fails, no task is started.
            if (DalneTiaTransferDbManager.updateStatus(data.id, 0)) {
                taskStatusCallbackManager.postResult(DbResult.EMPTY, callback)
                startIoTask(data)
            } else {
                taskStatusCallbackManager.postResult(DbResult.FAILURE, callback)
            }
        }
    }

    // 增加传输等待任务，提交等待任务
    // [优先级: 时间顺序]
    private fun startIoTasks(list: List<DalneTiaTransfer>) {
        CloudLog.warn(
            TAG,
            "transferType$transferType,  startTasks add io tasks:" + list.size + " "
        )
        // 提交任务前按创建时间顺序排序
        Collections.sort(list, TaskPriorityComparator())
        // Tasks are submitted one at a time in sorted order, so earlier-created rows go first and
        // get priority values no larger than later ones.
        for (transfer in list) {
            startIoTask(transfer)
        }
    }

    private fun startIoTask(transfer: DalneTiaTransfer) {
        // The config is fetched again for each task rather than kept, so each start uses whatever
        // the provider returns at that moment.
        val ioThreadPoolConfig = ioThreadPoolConfigProvider.getThreadPoolConfig()
        CloudLog.warn(
            TAG,
            "ioThreadPoolConfig: ${ioThreadPoolConfig.parallelThreadNum}," +
                    " type: ${transfer.transferType}"
        )
        // The nanoTime at submit becomes task_priority, so within one startIoTasks loop the values
        // never decrease in submit order; how the value is used is left to CloudTaskTransferMgr.
        val priority = System.nanoTime()
        CloudTaskTransferMgr.getInstance().startTask(
            GlobalContext.getContext(),
            CloudStartTaskParam(ioModuleName, taskImplClassName, ioThreadPoolConfig,
                Bundle().apply {
                    putParcelable("task_data", transfer)
                    putLong("task_priority", priority)
                }
            ),
            taskStatusCallbackManager
        )
    }

    fun resetTransferTaskStatus() {
        executor.execute {
            // Rows are paused (kept to resume) when the user is logged in and the disk module is
            // enabled. In every other case, including logged out, everything is deleted.
            if (CloudAccountManager.getInstance().isLogin2
                && CloudAccountManager.getInstance().isModuleEnabled(
                    "com.heytap.cloudDalneTiaSetting"
                )
            ) {
                CloudLog.warn(TAG, "transferType$transferType, resetTransferTaskStatus")
                DalneTiaTransferDbManager.pauseAll(transferType, TransferActionType.USER_ACTION)
            } else {
                // This call queues a new job behind the current one on the same thread. The stop
                // and delete therefore run after this job ends, when notEnoughSpaceStatus is
                // already true, and they delete nothing if the module stop fails.
                deleteAllTransferTasks(null)
                DalneTiaGlobalCache.notEnoughSpaceStatus = true
            }
        }
    }

    private class TaskPriorityComparator : Comparator<DalneTiaTransfer?> {

        override fun compare(o1: DalneTiaTransfer?, o2: DalneTiaTransfer?): Int {
            // A null row or a null createTime counts as 0 and sorts first; for example, times 300,
            // null, 100 sort as null, 100, 300. Collections.sort is stable, so equal times keep
            // their input order.
            val time1 = o1?.createTime ?: 0L
            val time2 = o2?.createTime ?: 0L
            return time1.compareTo(time2)
        }
    }
}
