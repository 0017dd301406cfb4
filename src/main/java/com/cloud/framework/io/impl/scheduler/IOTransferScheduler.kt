/*
 * Runs all file-transfer scheduling on one background HandlerThread. Public methods wrap each
 * request in a Message, and SchedulerHandler sends it by SchedulerType to the matching *Impl
 * method, so those methods never run concurrently with each other. runningIOTransferTasks maps
 * each module to its live TransferTasks. executeFileTransferImpl fills free slots from
 * SyncDatabase, and worker listeners post Finish back. Finishing writes the flow status, notifies
 * the dispatcher and posts EXECUTE again to refill the slot. Stops finish tasks with stop error
 * codes, and deletes also remove cache files and database rows; init must run before any other
 * call.
 */
package com.cloud.framework.io.impl.scheduler

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.os.Process
import android.util.Log
import account.callback.AccountLogoutListener
import account.model.CloudAccountEntity
import app.block.monitor.BlockMonitor
import app.context.GlobalContext
import app.io.report.IoReporter
import app.io.report.ReportingTransferListener
import auth.AuthTokenManager
import auth.UserRouteConfigController
import cloud.bralanix.CloudIoLog
import cloud.dalvetec.compare.StreamSyncFileComparator
import com.cloud.framework.io.api.IOTransferType
import com.cloud.framework.io.api.StopActionType
import backuprestore.transfer.StreamSyncGate
import backuprestore.transfer.TransferCounterFactory
import backuprestore.transfer.TransferFileParams
import backuprestore.transfer.TransferResultListener
import com.cloud.framework.io.impl.LimitHelper
import com.cloud.framework.io.impl.TransferStopParams as StopParam
import com.cloud.framework.io.impl.StorageDirs
import com.cloud.framework.io.impl.TransferErrorCode
import transfer2.DispatchFileTransferListener
import com.cloud.framework.io.impl.database.SyncDatabase
import com.cloud.framework.io.impl.report.IOSuccessType
import com.cloud.module.util.CloudIoSettings
import com.heytap.cloud.commonbase.utils.FileUtil
import com.heytap.cloud.sdk.stream.StreamSyncFileParams
import com.heytap.cloud.storage.db.entity.FileTransferTaskEntity
import config.TransferConfig
import executor.TransferExecutorManager
import filetransfer.util.CacheFileCleaner
import filetransfer.util.TransferInterceptorRegistry
import monitor.HandlerMonitor
import speedlimit.SpeedLimitController
import transfer.mapper.TransferTaskMapper
import transfer3.ExtraTransferProcessor
import transfer3.ReleaseSpaceProcessor
import transfer3.UploadExtraTransferProcessor
import transfer4.TransferTask
import transfer4.TransferTaskFactory
import transfer4.TransferTaskListener
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

/**
 * Singleton scheduler that also listens for account logout, which wipes all transfer state through
 * clearAll.
 */
object IOTransferScheduler : AccountLogoutListener {

    /**
     * Assigned only in init; any posting method called before init throws
     * UninitializedPropertyAccessException because the property is lateinit.
     */
    @SuppressLint("StaticFieldLeak")
    private lateinit var handler: Handler

    @SuppressLint("StaticFieldLeak")
    private lateinit var context: Context


    private const val TAG = "IOTransferScheduler"
    private val lock = Any()
    /**
     * Shared result dispatcher: it receives per-file, per-batch, progress, intercept and limit
     * results, and holds the listeners added through Register and removed through UnRegister
     * messages.
     */
    private val dispatcher = TransferResultDispatcher()
    /**
     * Maps a transfer type code to the processor class instantiated per add request; only the
     * upload type is registered, so other types get no extra processing.
     */
    private val taskClassByType = HashMap<Int, Class<out ExtraTransferProcessor>>()

    /**
     * Each value's type is used as Message.what; the handler matches on these ints, and a what
     * with no matching branch is ignored.
     */
    enum class SchedulerType(val type: Int) {
        ADD(0),
        STOP(1),
        STOP_BY_MODULE(2),
        STOP_ALL(3),
        DELETE(4),
        DELETE_BY_MODULE(5),
        DELETE_EXPIRE(6),
        CHECK_LIMIT(7),
        GET_UN_FINISH_COUNT(8),
        GET_UN_FINISH_COUNT2(9),
        RESTART_UN_FINISHED_TASK(10),
        EXECUTE(11),
        Finish(12),
        Register(13),
        UnRegister(14),
        CLEAR_ALL(15),
    }


    /**
     * Must be called once before any other method; it prepares the database and processors before
     * the handler exists, so the first messages already find them ready.
     */
    fun init(context: Context) {
        CloudIoLog.warn(TAG, "init ")
        this.context = context
        SyncDatabase.init(context)
        registerTaskClasses()

        // Background priority thread whose looper serializes every scheduler operation.
        val handlerThread = HandlerThread(TAG, Process.THREAD_PRIORITY_BACKGROUND)
        handlerThread.start()
        val looper = handlerThread.looper

        handler = SchedulerHandler(looper)
        // Registers the handler with BlockMonitor under this tag.
        BlockMonitor(TAG, handler)
        // Expired-data cleanup is queued as the first message of the new thread.
        sendDeleteExpire()
    }

    /**
     * Single dispatch point; every branch calls the *Impl method for its message type on the
     * scheduler thread.
     */
    class SchedulerHandler(looper: Looper) : Handler(looper) {
        override fun handleMessage(msg: Message) {
            // A failure while recording to HandlerMonitor is only logged, so it cannot block
            // dispatch of the message.
            try {
                HandlerMonitor.get().record(2)
            } catch (e: Throwable) {
                CloudIoLog.error(TAG, "handleMessage :" + e.message)
            }

            val type = msg.what
            when (type) {
                SchedulerType.ADD.type -> {
                    addTransferFileImpl(msg)
                }

                SchedulerType.STOP_ALL.type -> {
                    stopAllTransferFileImpl(msg)
                }

                SchedulerType.STOP_BY_MODULE.type -> {
                    stopTransferFileByModuleImpl(msg)
                }

                SchedulerType.STOP.type -> {
                    stopTransferFileMessage(msg)
                }

                SchedulerType.DELETE.type -> {
                    deleteTransferFileImpl(msg)
                }

                SchedulerType.DELETE_BY_MODULE.type -> {
                    deleteTransferFileByModuleImpl(msg)
                }

                SchedulerType.DELETE_EXPIRE.type -> {
                    deleteExpireDataSafely()
                }

                SchedulerType.CHECK_LIMIT.type -> {
                    checkSpeedLimitImpl()
                }

                SchedulerType.EXECUTE.type -> {
                    executeFileTransferImpl()
                }

                SchedulerType.Finish.type -> {
                    executeIOFileTransferFinishImpl(msg)
                }

                SchedulerType.Register.type -> {
                    registerListenerImpl(msg)
                }

                SchedulerType.GET_UN_FINISH_COUNT.type -> {
                    getExistUnFinishTaskImpl(msg)
                }

                SchedulerType.GET_UN_FINISH_COUNT2.type -> {
                    getExistUnFinishTaskWithListenerImpl(msg)
                }

                SchedulerType.UnRegister.type -> {
                    unregisterListenerImpl(msg)
                }

                SchedulerType.RESTART_UN_FINISHED_TASK.type ->
                    restartUnFinishedTaskImpl(msg)

                SchedulerType.CLEAR_ALL.type -> {
                    clearAllImpl()
                }
            }
        }

    }

    /**
     * Only MSG_UPLOAD gets an ExtraTransferProcessor; addTransferFileImpl skips the processor step
     * for every other type.
     */
    private fun registerTaskClasses() {
        taskClassByType[IOTransferType.MSG_UPLOAD.type] = UploadExtraTransferProcessor::class.java
    }

    /**
     * Posted rather than run inline so the cleanup runs on the scheduler thread.
     */
    private fun sendDeleteExpire() {
        val msg = Message.obtain()
        msg.what = SchedulerType.DELETE_EXPIRE.type
        handler.sendMessage(msg)
        CloudIoLog.warn(TAG, "deleteExpireData")
    }

    /**
     * Self-rescheduling loop: while any module has running tasks it re-checks limits every 10
     * seconds; once nothing runs it restores normal speed and cancels the pending check.
     */
    private fun checkSpeedLimitImpl() {
        val isRunning = isRunning()
        CloudIoLog.warn(TAG, "checkSpeedLimit isRunning:$isRunning")
        if (!isRunning) {
            SpeedLimitController.restoreToNormalSpeed()
            // Drops an already queued check so the loop really stops when idle.
            handler.removeMessages(SchedulerType.CHECK_LIMIT.type)
            return
        }
        LimitHelper.checkLimitedModules()
        SpeedLimitController.checkAndLimitSpeed()
        // The hasMessages guard keeps at most one pending check, since executeFileTransferImpl
        // calls this after every execute pass.
        if (!handler.hasMessages(SchedulerType.CHECK_LIMIT.type)) {
            handler.sendEmptyMessageDelayed(SchedulerType.CHECK_LIMIT.type, 10000L)
        }
    }

    /**
     * True if at least one module list is non-empty; module keys whose lists are empty do not
     * count as running.
     */
    fun isRunning(): Boolean {
        for (entry in runningIOTransferTasks.entries) {
            if (entry.value.isNotEmpty()) {
                return true
            }
        }
        return false
    }

    /**
     * Stops everything, then wipes settings, the files and download directories, token, user route
     * and both database tables.
     */
    private fun clearAllImpl() {
        CloudIoLog.warn(TAG, "clearAllImpl")
        // Built locally and handled inline instead of posted, so every task is stopped and its
        // finish written before dao.clear runs below; recycled by hand because the message never
        // enters the queue.
        val stopMsg = Message.obtain()
        stopMsg.what = SchedulerType.STOP_ALL.type
        stopMsg.arg1 = StopActionType.MANUAL.ordinal
        stopAllTransferFileImpl(stopMsg)
        stopMsg.recycle()
        CloudIoSettings.clearSettings(GlobalContext.getContext())
        FileUtil.deleteRegularFilesInDir(StorageDirs.getFilesDirPath())
        FileUtil.deleteRegularFilesInDir(StorageDirs.getDownloadDirPath())
        AuthTokenManager.getInstance().clearToken()
        UserRouteConfigController.clearUserRoute()
        SyncDatabase.dao.clear()
        SyncDatabase.syncTableHelper.deleteAll()

        CloudIoLog.warn(TAG, "clearAllImpl over")
    }

    private fun sendStopAllMessage() {
        val msg = Message.obtain()
        msg.what = SchedulerType.STOP_ALL.type
        msg.arg1 = StopActionType.MANUAL.ordinal
        handler.sendMessage(msg)
    }

    /**
     * Removes tasks older than a three-day window. Example: at now = 1,000,000,000,000 ms the
     * cutoff is 1,000,000,000,000 − 259,200,000 = 999,740,800,000.
     */
    private fun deleteExpireDataImpl() {
        val currentTs = System.currentTimeMillis()
        val retentionTime = currentTs - TimeUnit.DAYS.toMillis(3)
        // The cutoff timestamp is passed to the dao, which picks the expired rows.
        val expiredTasks = SyncDatabase.dao.queryByTaskId(retentionTime)

        CloudIoLog.logWarning(
            TAG,
            "deleteExpireDataImpl currentTs:$currentTs expiredTasks.size:" + expiredTasks.size
        )
        for (expiredTask in expiredTasks) {

            // Only download tasks have their cache file removed here; upload tasks skip this step.
            if (expiredTask.transferType == IOTransferType.MSG_DOWNLOAD.type)
                CacheFileCleaner.deleteCacheFile(expiredTask)

            val result = SyncDatabase.dao.insertEntity(expiredTask)
            // Sync-table rows are removed only for tasks that have a recordId; tasks with a null
            // id are still logged and reported.
            if (expiredTask.recordId != null) {
                SyncDatabase.syncTableHelper.deleteByTaskId(expiredTask.recordId!!)
            }
            CloudIoLog.logWarning(
                TAG,
                "deleteExpireDataImpl expiredTask result:" + result + " " + CloudIoLog.describeTaskEntity(
                    expiredTask
                )
            )

            // Reports each expired task individually to IoReporter.
            IoReporter.reportFileExpire(expiredTask)
        }

        TransferInterceptor.instance.removeExpiredRecords()

        // Also deletes cache files older than 3 days under these names, independent of the task
        // rows handled above.
        CacheFileCleaner.deleteExpiredCacheFiles(
            currentTs, 3, listOf(
                "album",
                "privatesafe",
                "record",
                "album_share",
                "atlas"
            )
        )
    }

    /**
     * Catches exceptions so a cleanup failure does not escape handleMessage and end the scheduler
     * thread.
     */
    private fun deleteExpireDataSafely() {
        try {
            deleteExpireDataImpl()
        } catch (e: Exception) {
            CloudIoLog.error(
                TAG, "deleteExpireDataImpl exception:" + e + ", msg:"
                        + e.message
            )
        }
    }

    /**
     * Deletes specific files: stops them first, then removes their cache files.
     */
    private fun deleteTransferFileImpl(msg: Message) {
        CloudIoLog.warn(TAG, "deleteTransferFileImpl ")
        val transferRequest = msg.obj as DeleteParam
        val type = transferRequest.type
        val fileList = transferRequest.files

        // Manual stop with release-space enabled, error count 0, for the request's transfer type.
        stopTransferFileImpl(
            StopParam(
                fileList, StopActionType.MANUAL, type, true, 0
            )
        )
        for (file in fileList) {
            CacheFileCleaner.deleteCacheFiles(file)
            SyncDatabase.dao.countByParams(file)
        }
    }

    /**
     * Stops both uploads and downloads of the module with space release, then removes its cache
     * files and database rows; the deleted row count is only logged.
     */
    private fun deleteTransferFileByModuleImpl(msg: Message) {
        val module = msg.obj as String
        CloudIoLog.warn(TAG, "deleteTransferFileByModuleImpl module:$module")
        stopModuleTransferTasks(
            module,
            StopActionType.MANUAL,
            true,
            0,
            listOf(IOTransferType.MSG_UPLOAD, IOTransferType.MSG_DOWNLOAD)
        )
        CacheFileCleaner.deleteModuleCacheFiles(module)
        val deleteSuccessCount = SyncDatabase.dao.delete(module)
        CloudIoLog.warn(TAG, "deleteTransferFileByModuleImpl deleteSuccessCount:$deleteSuccessCount")
    }

    /**
     * Stops the running tasks that match each given file, finishes them with a stop error code,
     * and optionally releases space.
     */
    private fun stopTransferFileImpl(stopParam: StopParam) {
        // Logs the caller's stack trace so each stop request can be traced to its origin.
        CloudIoLog.info(TAG, "stopTransferFileImpl ${Log.getStackTraceString(Throwable())}")
        // A null file list is treated as empty, so nothing is stopped and no space is released.
        val paramsList = stopParam.fileList ?: ArrayList<StreamSyncFileParams>()
        val stopActionType = stopParam.stopActionType.ordinal
        CloudIoLog.warn(
            TAG,
            "stopTransferFileImpl start stopActionType:" + stopActionType
                    + ", limitErrorCode:" + stopParam.count
                    + " isReleaseSpace:" + stopParam.stopAll
                    + ", fileList:" + paramsList
        )
        for (streamSyncFileParams in paramsList) {

            CloudIoLog.info(TAG, "stopTransferFileImpl stopFile:$streamSyncFileParams")

            // A null module name is looked up under the empty key, which only matches if some task
            // was registered under it.
            val taskList = runningIOTransferTasks[streamSyncFileParams.moduleName ?: ""]
            if (taskList != null) {
                // An explicit iterator is used so matching entries can be removed while looping
                // without ConcurrentModificationException; every matching task is stopped, not
                // just the first.
                val taskIterator = taskList.iterator()
                while (taskIterator.hasNext()) {
                    val transferTask = taskIterator.next()
                    CloudIoLog.info(TAG, "stopTransferFileImpl runningIOTransferTask:$transferTask")

                    val task = transferTask.taskEntity

                    if (!StreamSyncFileComparator.matchesFileTask(
                            streamSyncFileParams, task
                        )
                    ) continue

                    stopTransferFile(transferTask, stopActionType)
                    // The running task's spaceId is copied into the params, so
                    // releaseSpaceByParams below sees it in the same list.
                    streamSyncFileParams.spaceId = task.spaceId

                    // The StopParam count is stored as the task's sub error code, so stop results
                    // carry the limit code.
                    task.subErrorCode = stopParam.count
                    setStopErrorCode(stopParam.stopActionType.ordinal, task)
                    doIOFileTransferFinish(task, "stopTransferFileImpl")
                    taskIterator.remove()
                }
            }
        }

        // Space is released only when stopAll is set and the type is unspecified or upload;
        // download stops never release space here.
        if (stopParam.stopAll && (stopParam.ioTransferType == null ||
                    stopParam.ioTransferType == IOTransferType.MSG_UPLOAD)
        ) {
            ReleaseSpaceProcessor.releaseSpaceByParams(paramsList)
        }

        CloudIoLog.warn(
            TAG,
            "stopTransferFileImpl over stopActionType:" + stopActionType
                    + ", ioTransferType:" + stopParam.ioTransferType
                    + " isReleaseSpace:" + stopParam.stopAll
                    + ", fileList:" + paramsList
        )
    }

    /**
     * Queued entry point; the module is registered on the scheduler thread and an execute pass is
     * posted.
     */
    fun restartUnFinishedTask(module: String) {
        val msg = Message.obtain()
        msg.what = SchedulerType.RESTART_UN_FINISHED_TASK.type
        msg.obj = module
        handler.sendMessage(msg)
        CloudIoLog.warn(TAG, "reStartUnFinishedTask moduleName:$module")
    }

    private fun restartUnFinishedTaskImpl(msg: Message) {
        val moduleName = msg.obj as String
        CloudIoLog.warn(TAG, "reStartUnFinishedTaskImpl moduleName:$moduleName")
        // executeFileTransferImpl only looks at modules present in the map, so adding an empty
        // list is what lets queued database tasks of this module start.
        if (!runningIOTransferTasks.containsKey(moduleName)) {
            runningIOTransferTasks.put(moduleName, ArrayList<TransferTask>())
        }
        executeFileTransfer("reStartUnFinishedTaskImpl")
    }

    /**
     * Stops every running task in every module, then marks all unfinished database tasks as
     * stopped; module keys stay in the map with empty lists.
     */
    private fun stopAllTransferFileImpl(msg: Message) {
        // arg1 carries the StopActionType ordinal, which selects LIMIT or MANUAL error codes.
        val stopActionType = msg.arg1

        for (entry in runningIOTransferTasks.entries) {
            val taskIterator = entry.value.iterator()
            while (taskIterator.hasNext()) {
                val transferTask = taskIterator.next()
                stopTransferFile(transferTask, msg.arg1)
                val task = transferTask.taskEntity
                task.subErrorCode = 0
                setStopErrorCode(stopActionType, task)
                doIOFileTransferFinish(task, "stopAllTransferFileImpl Running")
                taskIterator.remove()
            }
        }
        // Second pass over the database catches queued tasks that were never started.
        val unFishTaskList = SyncDatabase.dao.queryAll()
        CloudIoLog.warn(TAG, "stopAllTransferFileImpl unFishTaskList.size:" + unFishTaskList.size)

        for (task in unFishTaskList) {
            task.subErrorCode = 0
            setStopErrorCode(stopActionType, task)
            doIOFileTransferFinish(task, "stopAllTransferFileImpl unFishTask")
        }
    }


    /**
     * Counts by module only, ignoring transfer type, and answers true when at least one unfinished
     * row exists; the listener is called on the scheduler thread.
     */
    fun getExistUnFinishTaskImpl(msg: Message) {
        val param = msg.obj as GetExistUnFinishTaskParam

        val unFishUploadCount =
            SyncDatabase.dao.countByModule(param.module)

        val unFishUploadTaskExist = unFishUploadCount > 0

        CloudIoLog.warn(
            TAG,
            "getExistUnFinishTaskImpl module:" + param.module + " count:" + unFishUploadCount
        )
        param.existUnFinishTaskListener.onResult(unFishUploadTaskExist)
    }

    /**
     * Same as above, but counts only rows of the transfer type carried in arg1.
     */
    private fun getExistUnFinishTaskWithListenerImpl(msg: Message) {
        val param = msg.obj as GetExistUnFinishTaskParam
        val ioTransferType = msg.arg1
        val unFishUploadCount =
            SyncDatabase.dao.countByModuleAndStatus(param.module, ioTransferType)

        CloudIoLog.warn(
            TAG,
            "getExistUnFinishTaskImpl module:" + param.module
                    + " ioTransferType:" + ioTransferType
                    + " count:" + unFishUploadCount
        )
        param.existUnFinishTaskListener.onResult(unFishUploadCount > 0)
    }

    /**
     * Unpacks a StopParam and passes module, action, release flag, error count and transfer types
     * to stopModuleTransferTasks.
     */
    private fun stopTransferFileByModuleImpl(msg: Message) {
        val stopParam = msg.obj as StopParam
        CloudIoLog.warn(TAG, "stopTransferFileByModuleImpl module:" + stopParam.module +
                    ", stopActionType:" + stopParam.stopActionType +
                    " limitErrorCode:" + stopParam.count)
        stopModuleTransferTasks(stopParam.module, stopParam.stopActionType,
            stopParam.stopAll, stopParam.count, stopParam.transferTypes)
    }

    /**
     * Handles a task a worker reported as done: removes it from the running lists, records it,
     * writes its final state, and refills the freed slot.
     */
    fun executeIOFileTransferFinishImpl(msg: Message) {
        val task = msg.obj as FileTransferTaskEntity
        CloudIoLog.warn(TAG, "executeIOFileTransferFinishImpl " +
                    CloudIoLog.describeTaskEntityWithTransfer(task)
        )

        // Removes only the first matching entry across all modules; the labeled break ends both
        // loops at once.
        outer@ for (entry in runningIOTransferTasks.entries) {
            val taskIterator = entry.value.iterator()
            while (taskIterator.hasNext()) {
                if (StreamSyncFileComparator.isSameTask(
                        task,
                        taskIterator.next().taskEntity
                    )
                ) {
                    taskIterator.remove()
                    break@outer
                }
            }
        }

        // Recorded with TransferInterceptor before the finish is written.
        TransferInterceptor.instance.recordTransfer(task)
        // A new execute pass is posted only when the database write changed at least one row;
        // otherwise no refill happens from this finish.
        if (doIOFileTransferFinish(task, "executeIOFileTransferFinishImpl")) {
            executeFileTransfer("executeIOFileTransferFinishImpl")
        } else {
            CloudIoLog.error(TAG, "executeIOFileTransferFinishImpl not executeFileTransfer $task")
        }
    }

    /**
     * Writes the final flow status, reports the single result and, when the whole batch is done,
     * the batch result; returns whether the write changed any row.
     */
    private fun doIOFileTransferFinish(task: FileTransferTaskEntity, sourceFrom: String): Boolean {
        CloudIoLog.warn(TAG,
            "doIOFileTransferFinish sourceFrom:" + sourceFrom
                    + " " + CloudIoLog.describeTaskEntityWithTransfer(task)
        )

        var result: IOSuccessType? = null
        val flowStatus: Int

        // flow status 200 on success, 250 on error
        if (task.errorCode == 0) {
            // Error code 0 counts as success and carries IOSuccessType.DEFAULT; any other code
            // leaves the result null.
            flowStatus = 200
            result = IOSuccessType.DEFAULT
        } else {
            flowStatus = 250
        }
        task.flowStatus = flowStatus
        val updatedCount = SyncDatabase.dao.insert(task)

        CloudIoLog.warn(
            TAG, "doIOFileTransferFinish  sourceFrom:" + sourceFrom
                    + "  updateFlowStatus:" + updatedCount
                    + " " + CloudIoLog.describeTaskEntityWithTransfer(task) + " "
        )
        // Per-file result goes out before the batch check, so the batch check already sees this
        // task.
        dispatcher.onFinishResult(task, result)

        // The dispatcher groups tasks by module, transfer type and batch, where batch is the
        // add-time timestamp.
        val isSameBatchFinishedResult = dispatcher.isSameBatchFinished(
            task.module, task.transferType, task.batch
        )
        val isSameBatchFinished = isSameBatchFinishedResult.isSameBatchFinished
        val sameBatchFileTransferTasks = isSameBatchFinishedResult.sameBatchFileTransferTasks
        CloudIoLog.warn(TAG, "executeIOFileTransferFinishImpl sourceFrom:" + sourceFrom
                    + " isSameBatchFinished:" + isSameBatchFinished
                    + ", " + CloudIoLog.describeTaskEntityWithTransfer(task)
                    + ", sameBatchFileTransferTasks:" + sameBatchFileTransferTasks
        )
        if (isSameBatchFinished) {
            // Any transfer type other than download is reported as upload.
            dispatcher.onBatchTasksFinishResult(
                sameBatchFileTransferTasks, if (task.transferType == IOTransferType.MSG_DOWNLOAD.type
                ) IOTransferType.MSG_DOWNLOAD else IOTransferType.MSG_UPLOAD
            )
        }
        // Example: a write that updates 0 rows returns false, so executeIOFileTransferFinishImpl
        // does not post another execute.
        return updatedCount > 0
    }

    private fun stopTransferFileMessage(msg: Message) {
        val stopParam = msg.obj as StopParam
        stopTransferFileImpl(stopParam)
    }

    private fun registerListenerImpl(msg: Message) {
        val param = msg.obj as DispatchFileTransferListener
        dispatcher.registerListener(param)
    }

    private fun unregisterListenerImpl(msg: Message) {
        val param = msg.obj as DispatchFileTransferListener
        dispatcher.unregisterListener(param)
    }

    /**
     * Returns the first running task of the file's module that matches the params, or null when
     * the module has no list or nothing matches.
     */
    private fun findRunningTask(params: StreamSyncFileParams): FileTransferTaskEntity? {
        val runningIOTransferTask = runningIOTransferTasks[params.moduleName ?: ""]
        var result: FileTransferTaskEntity? = null
        if (runningIOTransferTask != null) {
            for (transferTask in runningIOTransferTask) {
                val task = transferTask.taskEntity
                if (StreamSyncFileComparator.matchesFileTask(params, task)) {
                    result = task
                    break
                }
            }
        }
        return result
    }

    /**
     * Turns one add request into database tasks: drops intercepted files, stops limited ones,
     * reuses running or stored tasks, inserts new ones, runs the type's processor, then posts an
     * execute pass.
     */
    private fun addTransferFileImpl(msg: Message) {
        val params = msg.obj as TransferFileParams
        // The checks below judge filtering by whether this copy becomes empty, so the work happens
        // on a private list and not on the caller's.
        val cloneFileList = ArrayList(params.fileList)
        val transferType: IOTransferType = params.type
        // The batch id is the timestamp stamped into params.size by addTransferFile.
        val batch: Long = params.size

        IoReporter.reportBatchStartHandler(params)

        CloudIoLog.warn(TAG,
            "addTransferFileImpl start " + CloudIoLog.describeTransferType(
                transferType,
                batch
            ) + "  fileList.size :" + cloneFileList.size
        )

        val interceptFileList = TransferInterceptor.instance
            .filterInterceptedFiles(cloneFileList, transferType)
        if (interceptFileList.isNotEmpty()) {
            CloudIoLog.logWarning(
                TAG, "addTransferFileImpl interceptFileList.size:"
                        + interceptFileList.size + ", fileList.size:"
                        + cloneFileList.size
            )
            dispatcher.onBatchInterceptResult(interceptFileList, transferType, cloneFileList.isEmpty())
            // If every file was intercepted the request ends here; no processor runs and no
            // execute pass is posted.
            if (cloneFileList.isEmpty()) {
                return
            }
        }

        val fileList = ArrayList<FileTransferTaskEntity>()
        val userTypeExistFileList = ArrayList<FileTransferTaskEntity>()
        val extraExistFileList = ArrayList<FileTransferTaskEntity>()

        val stopStreamSyncFileList = ArrayList<StreamSyncFileParams>()

        // Each file takes exactly one path: limit-stopped, reused running task, reused database
        // task, or new task.
        for (streamSyncFileParams in cloneFileList) {
            val limitResult = TransferInterceptorRegistry.intercept(
                streamSyncFileParams.moduleName ?: "",
                transferType.type
            )
            // force flag 20211 is never stopped by the limit interceptors
            if (limitResult.isEnabled && streamSyncFileParams.force != 20211) {
                streamSyncFileParams.subErrorCode = limitResult.count
                stopStreamSyncFileList.add(streamSyncFileParams)
                CloudIoLog.warn(
                    TAG, "addTransferFileImpl intercept stop " + CloudIoLog.describeTransferWithParams(
                        transferType,
                        batch,
                        streamSyncFileParams
                    )
                )
                dispatcher.onStopLimitResult(batch, streamSyncFileParams, transferType)
                continue
            }

            // Registers the module so executeFileTransferImpl will scan it; files without a module
            // name get no key here.
            if (streamSyncFileParams.moduleName != null
                && !runningIOTransferTasks.containsKey(streamSyncFileParams.moduleName)
            ) {
                runningIOTransferTasks.put(streamSyncFileParams.moduleName, ArrayList<TransferTask>())
            }

            val runningTask = findRunningTask(streamSyncFileParams)
            if (runningTask != null) {
                // A file that is already running is moved into the new batch and gets the new
                // extra info instead of a duplicate task.
                runningTask.batch = batch
                runningTask.extra = streamSyncFileParams.extraInfo
                val updateBatchResult = SyncDatabase.dao.updateTransferType(
                    batch,
                    streamSyncFileParams, transferType
                )
                extraExistFileList.add(runningTask)
                CloudIoLog.logWarning(
                    TAG,
                    "addTransferFileImpl exist updateBatchExtraResult:" + updateBatchResult
                            + " RunningTask " + CloudIoLog.describeTransferWithParams(
                        transferType, batch, streamSyncFileParams
                    )
                )
            } else {
                // Stored tasks for the same params and type are reused; a new entity is built only
                // when none exists.
                val existingTasks = SyncDatabase.dao.queryByParams(streamSyncFileParams, transferType.type)
                if (existingTasks.isEmpty()) {
                    val newTask = TransferTaskMapper.toTransferTask(
                        streamSyncFileParams,
                        transferType.type, batch
                    )
                    CloudIoLog.warn(
                        TAG,
                        "addTransferFileImpl add new task " + CloudIoLog.describeTransferWithParams(
                            transferType, batch, streamSyncFileParams
                        )
                    )
                    fileList.add(newTask)
                } else {
                    CloudIoLog.warn(
                        TAG,
                        "addTransferFileImpl exist db task " + CloudIoLog.describeTransferWithParams(
                            transferType, batch, streamSyncFileParams
                        )
                    )
                    userTypeExistFileList.addAll(existingTasks)
                    updateTaskTypeImpl(streamSyncFileParams, batch, transferType)
                }
            }
        }

        CloudIoLog.warn(
            TAG, "addTransferFileImpl stopStreamSyncFileList " + CloudIoLog.describeTransferType(
                transferType,
                batch
            ) + "  size :" + stopStreamSyncFileList.size + "  "
        )
        // Limit-stopped files were reported one by one above; they are also reported together as a
        // batch finish here.
        if (stopStreamSyncFileList.isNotEmpty()) {
            CloudIoLog.warn(
                TAG,
                "addTransferFileImpl stopStreamSyncFileList call  " + CloudIoLog.describeTransferType(
                    transferType,
                    batch
                ) + " onBatchFinishResult"
            )
            dispatcher.onBatchFinishResult(
                batch,
                stopStreamSyncFileList, transferType
            )
        }

        if (fileList.isNotEmpty()) {
            val insertResult = SyncDatabase.dao.insertAll(fileList)
            if (insertResult) {
                // New tasks reach the processor only if insertAll succeeded; on failure they are
                // dropped and only the error is logged.
                userTypeExistFileList.addAll(fileList)
            } else {
                CloudIoLog.error(TAG, "insertFiles failed ")
            }
        }

        // A new processor instance per request, created through its no-argument constructor and
        // attached to this scheduler and dispatcher.
        val extraProcessorClass = taskClassByType[transferType.type]
        if (extraProcessorClass != null) {
            // The copy is non-empty here: addTransferFile rejects empty lists and an
            // all-intercepted list returned above, so index 0 exists.
            val moduleName = cloneFileList[0].moduleName ?: ""
            val processor = extraProcessorClass.newInstance()
            processor.attach(this, dispatcher)
            processor.processExtra(
                transferType, moduleName, batch, params.processorConfig,
                userTypeExistFileList, extraExistFileList
            )
        }

        // Posted even if every file was stopped; the execute pass then simply finds nothing new.
        executeFileTransfer("addTransferFileImpl")
    }

    /**
     * Execution is always deferred to a later EXECUTE message instead of running inline.
     */
    private fun executeFileTransfer(sourceFrom: String) {
        CloudIoLog.warn(TAG, "executeFileTransfer sourceFrom:$sourceFrom")
        val msg = Message.obtain()
        msg.what = SchedulerType.EXECUTE.type
        handler.sendMessage(msg)
    }

    /**
     * Asks the task to stop with the action ordinal; the listener passed in only logs completion.
     */
    private fun stopTransferFile(streamSyncTask: TransferTask, stopActionType: Int) {
        CloudIoLog.warn(TAG, "stopTransferFile call " + streamSyncTask.taskEntity.describe())
        streamSyncTask.requestStop(createStopListener(), stopActionType)
        CloudIoLog.warn(
            TAG,
            "stopTransferFile over " + streamSyncTask + " " + streamSyncTask.taskEntity.describe()
        )
    }

    /**
     * For each known module, starts up to the free slot count of queued database tasks and then
     * runs the speed-limit check.
     */
    private fun executeFileTransferImpl() {

        CloudIoLog.warn(TAG, "executeFileTransferImpl start")

        for (entry in runningIOTransferTasks.entries) {
                // Read per module on every pass, so a config change takes effect on the next pass.
                val maxParallelCount = TransferConfig.getMaxParallelCount()
                val runTransferFileTaskCount = entry.value.size

                // A full module is skipped. Example: max 3 with 3 running skips it; max 3 with 1
                // running asks the database for up to 2 more.
                if (runTransferFileTaskCount >= maxParallelCount) {
                    CloudIoLog.logWarning(
                        TAG, "executeFileTransferImpl"
                                + " module:" + entry.key + " runTransferFileTaskCount:"
                                + runTransferFileTaskCount + " >= maxParallelCount:"
                                + maxParallelCount
                    )
                    continue
                }

                val runnableFileTransferTaskList =
                    queryRunnableFileTransferTasks(
                        entry.key,
                        maxParallelCount - runTransferFileTaskCount,
                        entry.value
                    )

                CloudIoLog.info(
                    TAG, "executeFileTransferImpl"
                            + " module:" + entry.key + " runnable.size:"
                            + runnableFileTransferTaskList.size + " , " +
                            "runningIOTransferTask:" + entry.value
                )

                // Listeners are told about the whole runnable list before any task of it is
                // created.
                IOComponentListenerMgr.onStartTransfer(context, runnableFileTransferTaskList)
                for (runnableFile in runnableFileTransferTaskList) {
                    CloudIoLog.warn(
                        TAG, "executeFileTransferImpl runnableFile "
                                + CloudIoLog.describeTaskEntity(
                            runnableFile
                        )
                    )
                    val listener = createTaskListener()
                    val streamSyncTask = TransferTaskFactory.create(context, runnableFile, listener)

                    // Added to the running list before execution, so later passes count it toward
                    // the parallel limit and exclude its id.
                    entry.value.add(streamSyncTask)
                    // Each module has its own executor from TransferExecutorManager.
                    TransferExecutorManager.getExecutor(runnableFile.module).execute(streamSyncTask)
                    listener.onFailed(runnableFile)
                }
        }

        CloudIoLog.warn(TAG, "executeFileTransferImpl end")

        // Starts or keeps the 10-second limit loop now that tasks may be running.
        checkSpeedLimitImpl()
    }

    private fun createTaskListener(): TransferTaskListener {
        return TaskListener()
    }

    /**
     * Worker-side listener; its callbacks log, forward progress, and hand completion back to the
     * scheduler thread.
     */
    private class TaskListener : ReportingTransferListener() {
        override fun onStarted(task: FileTransferTaskEntity) {
            super.onStarted(task)
            CloudIoLog.warn(TAG, "onStopFinishResult " +
                    CloudIoLog.describeTaskEntityWithTransfer(task)
            )
        }

        override fun onPaused(task: FileTransferTaskEntity) {
            super.onPaused(task)
            CloudIoLog.warn(
                TAG, "createIOFileTransferTaskListener onFinishResult"
                        + " errorCode:" + task.errorCode
                        + " errorMsg:" + task.errorMsg + " " +
                        CloudIoLog.describeTaskEntityWithTransfer(task)
            )
            // Completion is posted as a Finish message instead of handled on the worker thread.
            sendFinish(task)
        }

        override fun onProgress(
            task: FileTransferTaskEntity, bytesWritten: Long,
            totalSize: Long
        ) {
            super.onProgress(task, bytesWritten, totalSize)
            // Fraction from 0 to 1, e.g. 512 of 2048 bytes gives 0.25; with totalSize 0 the double
            // division yields NaN or Infinity rather than throwing.
            val percent = (bytesWritten.toDouble() / totalSize)
            CloudIoLog.info(
                TAG, "createIOFileTransferTaskListener onProcessLimitCall"
                        + " bytesWritten:" + bytesWritten
                        + ", totalSize:" + totalSize
                        + ", percent:" + percent
                        + ", " + CloudIoLog.describeTaskEntityWithTransfer(task)
            )
            dispatcher.onProcess(task, percent)
        }

        override fun onSpeedChanged(task: FileTransferTaskEntity, averageSpeedBytePerSec: Long, instantSpeedBytePerSec: Long) {
            CloudIoLog.info(TAG, "onSpeedChanged average:$averageSpeedBytePerSec instant:$instantSpeedBytePerSec")
        }
    }

    /**
     * Callable from any thread; the task entity rides in msg.obj to
     * executeIOFileTransferFinishImpl.
     */
    fun sendFinish(task: FileTransferTaskEntity) {
        val msg = Message.obtain()
        msg.what = SchedulerType.Finish.type
        msg.obj = task
        handler.sendMessage(msg)
    }

    /**
     * Stop completion callback that only logs.
     */
    private class StopListener : com.cloud.framework.io.impl.scheduler.StopListener {
        override fun onFinished() {
            CloudIoLog.warn(TAG, "createStopListener finish")
        }
    }

    private fun createStopListener(): com.cloud.framework.io.impl.scheduler.StopListener {
        return StopListener()
    }

    /**
     * Fetches up to maxRunnableTaskCount queued tasks of the module, excluding the record ids
     * already running.
     */
    private fun queryRunnableFileTransferTasks(
        module: String,
        maxRunnableTaskCount: Int,
        runningTasks: MutableList<TransferTask>
    ): List<FileTransferTaskEntity> {
        val runningTaskIds = ArrayList<Long>()

        for (streamSyncTask in runningTasks) {
            val fileTransferTaskEntity = streamSyncTask.taskEntity
            // Running tasks without a recordId are only logged, so they are not excluded from the
            // query.
            if (fileTransferTaskEntity.recordId != null) {
                runningTaskIds.add(fileTransferTaskEntity.recordId!!)
            } else {
                CloudIoLog.error(
                    TAG, ("queryRunnableFileTransferTask module:" + module
                            + ", maxRunnableTaskCount:" + maxRunnableTaskCount
                            + ", fileTransferTaskEntity.id is nul, "
                            + fileTransferTaskEntity)
                )
            }
        }

        CloudIoLog.warn(
            TAG, ("queryRunnableFileTransferTask module:" + module
                    + ", maxRunnableTaskCount:" + maxRunnableTaskCount + " runningTaskIds:" + runningTaskIds)
        )

        return SyncDatabase.dao.queryByIdsAndModule(
            module,
            runningTaskIds, maxRunnableTaskCount
        )
    }

    /**
     * Returns the map's live key view; keys are added when modules are first seen, and no code
     * here removes one, so a module stays listed after its tasks end.
     */
    val runningModules: MutableSet<String>
        get() = runningIOTransferTasks.keys

    /**
     * Module name to running tasks; the lists are plain ArrayLists changed by the *Impl methods on
     * the scheduler thread.
     */
    private val runningIOTransferTasks = ConcurrentHashMap<String, MutableList<TransferTask>>()

    /**
     * Picks one of four stop codes: download versus everything else, and LIMIT versus any other
     * action, which is treated as manual.
     */
    private fun setStopErrorCode(stopActionType: Int, task: FileTransferTaskEntity) {
        val errorCode: Int
        val errorMsg: String?

        if (task.transferType == IOTransferType.MSG_DOWNLOAD.type) {
            if (stopActionType == StopActionType.LIMIT.ordinal) {
                errorCode = TransferErrorCode.FILE_STATE_STOP_DOWNLOAD_LIMIT.code
                errorMsg = TransferErrorCode.FILE_STATE_STOP_DOWNLOAD_LIMIT.msg
            } else {
                errorCode = TransferErrorCode.FILE_STATE_STOP_DOWNLOAD_MANUAL.code
                errorMsg = TransferErrorCode.FILE_STATE_STOP_DOWNLOAD_MANUAL.msg
            }
        } else {
            if (stopActionType == StopActionType.LIMIT.ordinal) {
                errorCode = TransferErrorCode.FILE_STATE_STOP_UPLOAD_LIMIT.code
                errorMsg = TransferErrorCode.FILE_STATE_STOP_UPLOAD_LIMIT.msg
            } else {
                errorCode = TransferErrorCode.FILE_STATE_STOP_UPLOAD_MANUAL.code
                errorMsg = TransferErrorCode.FILE_STATE_STOP_UPLOAD_MANUAL.msg
            }
        }
        task.errorCode = errorCode
        task.errorMsg = errorMsg
    }

    /**
     * Stops a module's running tasks of the given types, finishes its unfinished database tasks,
     * and optionally releases space for every task it finished.
     */
    private fun stopModuleTransferTasks(
        moduleName: String,
        stopActionType: StopActionType, releaseSpace: Boolean,
        limitErrorCode: Int, filterTransferType: List<IOTransferType>
    ) {
        val runningTasks = ArrayList<FileTransferTaskEntity>()
        // 停止正在传的
        val runningIOTransferTask = runningIOTransferTasks[moduleName]
        if (runningIOTransferTask != null) {
            val taskIterable = runningIOTransferTask.iterator()
            while (taskIterable.hasNext()) {
                val streamSyncTask = taskIterable.next()
                val task = streamSyncTask.taskEntity
                // Running tasks whose type is not in the filter list are left running; an empty
                // list stops none of them.
                if (!containsTransferType(task.transferType, filterTransferType)) {
                    continue
                }
                // Running tasks with force 20211 are kept only for LIMIT stops; a MANUAL stop
                // still stops them.
                if (task.force == 20211 && stopActionType == StopActionType.LIMIT) {
                    continue
                }
                stopTransferFile(streamSyncTask, stopActionType.ordinal)
                task.subErrorCode = limitErrorCode
                setStopErrorCode(stopActionType.ordinal, task)
                doIOFileTransferFinish(task, "stopTransferFileByModuleImpl running")
                taskIterable.remove()
                runningTasks.add(task)
            }
        }

        // Unlike the running pass, these rows are not checked against filterTransferType.
        val unFishTaskList = SyncDatabase.dao.queryByModule(moduleName)
        CloudIoLog.warn(
            TAG, ("stopTransferFileByModuleImpl unFishTaskList.size:"
                    + unFishTaskList.size + " limitErrorCode:" + limitErrorCode)
        )
        for (task in unFishTaskList) {
            // Database rows with force 20211 are skipped for every action other than MANUAL.
            if (task.force == 20211
                && stopActionType != StopActionType.MANUAL
            ) {
                continue
            }
            //给传输结果提供停传的errorCode
            task.subErrorCode = limitErrorCode
            setStopErrorCode(stopActionType.ordinal, task)
            doIOFileTransferFinish(task, "stopTransferFileByModuleImpl unFishTaskList")
            runningTasks.add(task)
        }

        // Space is released for the running and database tasks collected above.
        if (releaseSpace) {
            ReleaseSpaceProcessor.releaseSpaceByTasks(runningTasks)
        }
    }

    /**
     * Linear match of an int type code against the filter list; returns false for an empty list.
     */
    private fun containsTransferType(
        transferType: Int,
        filterTransferType: List<IOTransferType>
    ): Boolean {
        for (ioTransferType in filterTransferType) {
            if (ioTransferType.type == transferType) {
                return true
            }
        }
        return false
    }

    /**
     * Public entry for new transfers; empty file lists are rejected here, which
     * addTransferFileImpl relies on.
     */
    fun addTransferFile(transferFileParams: TransferFileParams) {
        if (transferFileParams.fileList.isEmpty()) {
            CloudIoLog.error(
                TAG,
                "addTransferFile transferFileParams.fileList.isEmpty()"
            )
            return
        }
        val msg = Message.obtain()
        msg.what = SchedulerType.ADD.type
        msg.obj = transferFileParams
        // Stamped before sending and read on the scheduler thread as the batch id, so every file
        // in this request shares one batch.
        transferFileParams.size = System.currentTimeMillis()
        CloudIoLog.warn(
            TAG,
            "addTransferFile " + CloudIoLog.describeTransferType(
                transferFileParams.type, transferFileParams.size
            )
                    + ", size:" + transferFileParams.fileList.size + " " + transferFileParams.fileList
        )
        handler.sendMessage(msg)
        // The batch-start report is sent after the message is queued, on the caller's thread.
        IoReporter.reportBatchStart(transferFileParams)
    }

    /**
     * Queues a stop for specific files; the work happens in stopTransferFileImpl.
     */
    fun stop(stopParam: StopParam) {
        val msg = Message.obtain()
        msg.what = SchedulerType.STOP.type
        msg.obj = stopParam
        CloudIoLog.warn(
            TAG,
            "stop stopActionType:" + stopParam.stopActionType
                    + ", isReleaseSpace:" + stopParam.stopAll
                    + ", fileList:" + stopParam.fileList
        )
        handler.sendMessage(msg)
    }

    fun stopTransferFileByModule(
        module: String,
        stopActionType: StopActionType,
        limitErrorCode: Int
    ) {
        val msg = Message.obtain()
        msg.what = SchedulerType.STOP_BY_MODULE.type
        // Built with the module constructor; the handler also reads stopAll and transferTypes from
        // this object.
        msg.obj = StopParam(module, stopActionType, limitErrorCode)
        handler.sendMessage(msg)
        CloudIoLog.warn(
            TAG, "stopTransferFileByModule"
                    + " module:" + module + ", stopActionType:"
                    + stopActionType + " limitErrorCode:" + limitErrorCode
        )
    }

    /**
     * Stops and deletes every transfer task of the module on the scheduler's thread
     * (deleteTransferFileByModuleImpl).
     */
    fun removeModule(module: String) {
        val msg = Message.obtain()
        msg.what = SchedulerType.DELETE_BY_MODULE.type
        msg.obj = module
        handler.sendMessage(msg)
    }

    /**
     * Queued so the wipe runs after messages already in the queue.
     */
    fun clearAll() {
        CloudIoLog.warn(TAG, "clearAll")
        val msg = Message.obtain()
        msg.what = SchedulerType.CLEAR_ALL.type
        handler.sendMessage(msg)
    }

    /**
     * Asynchronous check; the answer comes back through the listener on the scheduler thread, with
     * the type code passed in arg1.
     */
    fun getExistUnFinishTask(
        module: String,
        ioTransferType: IOTransferType,
        listener: TransferResultListener
    ) {
        val param = GetExistUnFinishTaskParam(module, listener)
        val msg = Message.obtain()
        msg.what = SchedulerType.GET_UN_FINISH_COUNT2.type
        msg.obj = param
        msg.arg1 = ioTransferType.type
        handler.sendMessage(msg)

        CloudIoLog.warn(TAG, "getExistUnFinishTask module:$module")
    }

    /**
     * Wraps the gate with its module and queues the registration so the dispatcher's listeners
     * only change on the scheduler thread.
     */
    fun registerListener(
        module: String,
        listener: StreamSyncGate
    ) {
        val msg = Message.obtain()
        msg.what = SchedulerType.Register.type
        msg.obj = DispatchFileTransferListener(
            module, listener
        )
        handler.sendMessage(msg)
    }

    /**
     * Builds a new wrapper for the same module and gate, and queues its removal through the
     * dispatcher.
     */
    fun unRegisterListener(
        module: String,
        listener: StreamSyncGate
    ) {
        val msg = Message.obtain()
        msg.what = SchedulerType.UnRegister.type
        msg.obj = DispatchFileTransferListener(
            module, listener
        )
        handler.sendMessage(msg)
    }

    private fun updateTaskTypeImpl(
        streamSyncFileParams: StreamSyncFileParams, batch: Long,
        transferType: IOTransferType
    ) {
        SyncDatabase.dao.countByTransferType(streamSyncFileParams, batch, transferType)
    }

    /**
     * Clears everything on every logout; isCheckDeleteData is only logged.
     */
    override fun onAccountLogout(accountEntity: CloudAccountEntity) {
        CloudIoLog.warn(
            TAG,
            "onAccountLogout deleteData:" + accountEntity.isCheckDeleteData
        )
        clearAll()
    }

    /**
     * Added at once on the caller's thread, not queued; addTransferFileImpl consults the registry
     * for each file.
     */
    fun addTransferInterceptor(transferInterceptor: TransferCounterFactory) {
        TransferInterceptorRegistry.addInterceptor(transferInterceptor)
    }

}
