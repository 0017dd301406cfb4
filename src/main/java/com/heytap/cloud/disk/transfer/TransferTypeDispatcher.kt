/*
 * Routes transfer operations by TransferType to one of two TransferActionScheduler instances, one
 * for uploads and one for downloads. Each has its own thread pool configuration, task class name
 * and status callbacks. Loading the object resets task status on both schedulers, which builds
 * both of them at once, and registers DalneTiaLimitHandler. Most public methods forward to a
 * single scheduler call. The two list methods turn the scheduler's callback-based queries into
 * blocking calls through CallbackFuture.
 */
package com.heytap.cloud.disk.transfer

import androidx.annotation.WorkerThread
import app.cloudtask.CallbackFuture
import com.heytap.cloud.disk.TransferActionType
import com.heytap.cloud.disk.TransferType
import com.heytap.cloud.disk.db.DalneTiaTransferDbManager
import com.heytap.cloud.disk.limit.DalneTiaLimitHandler
import com.heytap.cloud.disk.transfer.action.ResultCallback
import com.heytap.cloud.disk.transfer.action.TransferActionScheduler
import com.heytap.cloud.disk.transfer.task.TransferIoDownloadTask
import com.heytap.cloud.disk.transfer.task.TransferIoUploadTask
import com.heytap.cloud.disk.transfer.task.TransferTaskListener
import com.heytap.cloud.storage.db.entity.DalneTiaTransfer
import threadpool.config.CloudTaskDefaultThreadPoolProvider
import threadpool.config.CloudTaskFastThreadPoolProvider
import threadpool.config.ThreadPoolConfigProvider
import app.cloud.transfer.DbResult
import app.transfer.NotifyTransferHandler
import app.transfer.SpaceEnoughHandler
import app.transfer.TransferNotifyListener

object TransferTypeDispatcher {

    /**
     * Upload tasks use the fast pool provider and download tasks the default one, under the same
     * names the schedulers below receive.
     */
    private val uploadPoolConfig: ThreadPoolConfigProvider by lazy { CloudTaskFastThreadPoolProvider("cloud_belrafen_upload", 0L) }
    private val downloadPoolConfig: ThreadPoolConfigProvider by lazy { CloudTaskDefaultThreadPoolProvider("cloud_belrafen_download", 0L) }

    private val uploadScheduler: TransferActionScheduler by lazy {
        TransferActionScheduler(
            TransferType.TYPE_UPLOAD,
            "cloud_belrafen_upload",
            uploadPoolConfig,
            TransferIoUploadTask::class.java.name
        ).apply {
            // Upload status changes reach three callbacks, while downloads register only
            // NotifyTransferHandler.
            registerStatusCallback(NotifyTransferHandler(TransferType.TYPE_UPLOAD))
            registerStatusCallback(SpaceEnoughHandler())
            registerStatusCallback(TransferNotifyListener())
        }
    }

    private val downloadScheduler: TransferActionScheduler by lazy {
        TransferActionScheduler(
            TransferType.TYPE_DOWNLOAD,
            "cloud_belrafen_download",
            downloadPoolConfig,
            TransferIoDownloadTask::class.java.name
        ).apply {
            registerStatusCallback(NotifyTransferHandler(TransferType.TYPE_DOWNLOAD))
        }
    }

    /**
     * This block must stay below the lazy properties. Object initializers run in source order, so
     * an earlier init would find the lazy delegates not yet set.
     */
    init {
        initSchedulers()
        DalneTiaLimitHandler.register()
    }

    /**
     * Synchronized on the object. The when has no else branch, so every TransferType maps to a
     * scheduler.
     */
    @Synchronized
    private fun schedulerFor(transferType: TransferType): TransferActionScheduler {
        return when (transferType) {
            TransferType.TYPE_UPLOAD -> uploadScheduler
            TransferType.TYPE_DOWNLOAD -> downloadScheduler
        }
    }

    fun addTransfers(
        transferType: TransferType,
        data: List<DalneTiaTransfer>,
        callback: ResultCallback<DbResult>?
    ) {
        schedulerFor(transferType).addTransferTasks(data, callback)
    }

    /**
     * Resets task status on both schedulers, upload first. It runs from init and can also be
     * called directly after load.
     */
    fun initSchedulers() {
        schedulerFor(TransferType.TYPE_UPLOAD).resetTransferTaskStatus()
        schedulerFor(TransferType.TYPE_DOWNLOAD).resetTransferTaskStatus()
    }

    /**
     * Deletes the given tasks through the scheduler for transferType.
     */
    fun startTransfers(
        transferType: TransferType,
        data: List<DalneTiaTransfer>,
        callback: ResultCallback<DbResult>
    ) {
        schedulerFor(transferType).deleteTransferTasks(data, callback)
    }

    /**
     * Pauses all tasks of the given type via pauseAllTransferTasks, passing actionType and count
     * through unchanged.
     */
    fun enqueueAction(
        transferType: TransferType,
        actionType: TransferActionType,
        count: Int,
        callback: ResultCallback<DbResult>? = null
    ) {
        schedulerFor(transferType).pauseAllTransferTasks(actionType, count, callback)
    }

    fun retryTransfer(data: DalneTiaTransfer, callback: ResultCallback<DbResult>) {
        // The scheduler is picked from the entry's own transferType value. If fromValue returns
        // null, nothing runs and the callback is never invoked.
        TransferType.fromValue(data.transferType)?.let {
            schedulerFor(it).resumeTransferTask(data, callback)
        }
    }

    /**
     * Reads the transferring-task count from DalneTiaTransferDbManager directly, without a
     * scheduler, so it takes no transfer type.
     */
    fun getTransferCount(): Int {
        return DalneTiaTransferDbManager.queryTransferringTaskNumber()
    }

    fun registerListener(transferType: TransferType, callback: TransferTaskListener) {
        schedulerFor(transferType).registerStatusCallback(callback)
    }

    /**
     * Resumes all tasks of the given type through resumeAllTransferTasks.
     */
    fun executeAction(
        transferType: TransferType,
        actionType: TransferActionType,
        callback: ResultCallback<DbResult>? = null
    ) {
        schedulerFor(transferType).resumeAllTransferTasks(actionType, callback)
    }

    /**
     * Pauses one task. As in retryTransfer, an unknown transferType skips both the call and the
     * callback.
     */
    fun cancelTransfer(data: DalneTiaTransfer, callback: ResultCallback<DbResult>) {
        TransferType.fromValue(data.transferType)?.let {
            schedulerFor(it).pauseTransferTask(data, callback)
        }
    }

    /**
     * Returns the list that queryTransferTasks hands to the completer, so the caller waits for
     * that callback and must be off the main thread.
     */
    @WorkerThread
    fun listPendingTransfers(transferType: TransferType): List<DalneTiaTransfer> {
        return CallbackFuture<List<DalneTiaTransfer>>().awaitResult { completer ->
            fetchTransfersAsync(transferType, completer)
        }
    }

    /**
     * Waits the same way as listPendingTransfers, but the list comes from
     * queryWaitingTransferTasks.
     */
    @WorkerThread
    fun listFinishedTransfers(transferType: TransferType): List<DalneTiaTransfer> {
        return CallbackFuture<List<DalneTiaTransfer>>().awaitResult { completer ->
            fetchTransfersSync(transferType, completer)
        }
    }

    /**
     * Removes the callback from the scheduler's status callbacks through unregisterStatusCallback.
     */
    fun addStateListener(transferType: TransferType, callback: TransferTaskListener) {
        schedulerFor(transferType).unregisterStatusCallback(callback)
    }

    private fun fetchTransfersAsync(
        transferType: TransferType,
        completer: CallbackFuture.Completer<List<DalneTiaTransfer>>
    ) {
        schedulerFor(transferType).queryTransferTasks(QueryResultCallback(completer))
    }

    private fun fetchTransfersSync(
        transferType: TransferType,
        completer: CallbackFuture.Completer<List<DalneTiaTransfer>>
    ) {
        schedulerFor(transferType).queryWaitingTransferTasks(QueryResultCallbackAlt(completer))
    }

    /**
     * Passes only dataList to the completer, so nothing else in DbResult reaches the waiting
     * caller.
     */
    class QueryResultCallback(
        private val completer: CallbackFuture.Completer<List<DalneTiaTransfer>>
    ) : ResultCallback<DbResult> {
        override fun onResult(result: DbResult) {
            completer.accept(result.dataList)
        }
    }

    class QueryResultCallbackAlt(
        private val completer: CallbackFuture.Completer<List<DalneTiaTransfer>>
    ) : ResultCallback<DbResult> {
        override fun onResult(result: DbResult) {
            completer.accept(result.dataList)
        }
    }
}
