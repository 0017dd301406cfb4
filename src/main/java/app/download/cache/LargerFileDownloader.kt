/*
 * Downloads one file as numbered slices of a fixed size that run in parallel on an executor, and
 * keeps each slice's status as rows in SyncDatabase. run prepares the cache file, URL and resumed
 * progress, then calls postSliceTask, which reads the slice rows and either reports failure,
 * deletion or completion, or starts slices up to the parallel limit. Every slice result returns
 * through onSliceDownloadResult, which updates the rows and calls postSliceTask again, so
 * scheduling advances one result at a time. Scheduling, result handling and stop handling all
 * synchronize on this instance and share runningSliceTasks.
 */
package app.download.cache

import android.content.Context
import app.transfer.http.TransferSelfHttpHelper
import app.transfer.http.TransferUrlBuilder
import app.transfer.stop.StopActionListener
import app.transfer.stop.TransferErrorMapper
import app.upload.slice.SliceFileLoaderListener
import cloud.bralanix.CloudFileIOUtil
import cloud.bralanix.CloudIoLog
import com.cloud.framework.io.api.IOTransferType
import com.cloud.framework.io.api.NetworkSubErrorError
import com.cloud.framework.io.api.TransferSelfHttpInfo
import com.cloud.framework.io.impl.TransferErrorCode
import com.cloud.framework.io.impl.database.SyncDatabase
import com.cloud.framework.io.impl.transfer.uploder.slice.SliceStatus
import com.heytap.cloud.commonbase.utils.NetworkUtil
import com.heytap.cloud.storage.db.entity.FileTransferTaskEntity
import com.heytap.cloud.storage.db.entity.SliceFileInfo
import filetransfer.util.SliceCalculator
import filetransfer.util.TransferProgressTracker
import config.TransferConfig
import executor.TransferExecutorManager as SliceExecutors
import com.cloud.framework.io.impl.scheduler.StopListener
import transfer4.TransferTask
import transfer4.TransferTaskListener

/**
 * Downloads a large file as parallel slices, keeping each slice's state in [SyncDatabase].
 */
class LargerFileDownloader(
    mContext: Context,
    mFileTransferTaskEntity: FileTransferTaskEntity,
    mFileTransferTaskListener: TransferTaskListener
) : TransferTask {

    private val context = mContext
    override val taskEntity: FileTransferTaskEntity = mFileTransferTaskEntity
    private val listener = mFileTransferTaskListener

    private val tag = "IOLargerFileDownloader"
    /**
     * Seeded with already finished bytes in resumePreProcess and fed by every slice's onProgress
     * callback.
     */
    private val progressTracker =
        TransferProgressTracker("IOLargerFileDownloader")
    /**
     * Started slice tasks keyed by slice index. A HashMap is enough because it is only touched
     * inside synchronized methods: postSliceTask (through buildSliceTask), onSliceDownloadResult,
     * requestStop and isAllSlicesStopped. An entry leaves when its slice reports a result.
     */
    private val runningSliceTasks = HashMap<Int, StopActionListener>()

    /**
     * Volatile because onProgress reads it on executor threads without taking the lock.
     */
    @Volatile
    private var stopped = false

    /**
     * Non-null only between a requestStop that found running slices and the notifyStopped that
     * answers it; clearing it afterwards makes onStop fire once.
     */
    private var stopListener: StopListener? = null
    private var stopCode: Int? = null

    /**
     * Both are set in run before postSliceTask, and each slice task takes these values at
     * construction, so run must set them before any slice is built.
     */
    private var downloadUrl = ""
    private var httpInfo: TransferSelfHttpInfo? = null
    private var startTime = 0L

    override fun run() {
        // Puts stored slice rows of this task back to INIT status, so slices left over from an
        // earlier run are picked up again by the INIT branch of postSliceTask.
        resetPreSliceStatus()
        resumePreProcess()
        // On failure the task is reported through onPaused with an error code and no slice is ever
        // scheduled.
        val cacheResult = DownloadPathHelper.getCacheFile(taskEntity)
        if (!cacheResult.isSuccess) {
            CloudIoLog.e(
                tag,
                "execute download bigfile file error getCacheFileResult $cacheResult ${
                    CloudIoLog.describeTaskEntity(taskEntity)
                }"
            )
            taskEntity.errorCode = TransferErrorCode.FILE_STATE_DOWNLOAD_GET_CACHE_PATH.code
            taskEntity.errorMsg = cacheResult.errorMsg
            listener.onPaused(taskEntity)
            return
        }
        taskEntity.cachePath = cacheResult.file!!.absolutePath
        taskEntity.cacheUri =
            DownloadPathHelper.getCacheUri(cacheResult.file!!.absolutePath)?.toString() ?: ""
        // The cache path and URI are stored on the entity and written to the task row before any
        // slice starts.
        val updateResult = SyncDatabase.dao.update(taskEntity)
        CloudIoLog.w(
            tag,
            "execute download bigfile result:$updateResult cachePath:" +
                "${taskEntity.cachePath}, cacheUri:${taskEntity.cacheUri} ${
                    CloudIoLog.describeTaskEntity(taskEntity)
                }"
        )
        // startTime only feeds the cost value logged when the download completes.
        startTime = System.currentTimeMillis()
        httpInfo = TransferSelfHttpHelper.resolveHttpInfo(taskEntity)
        downloadUrl = TransferUrlBuilder.buildDownloadUrl(
            taskEntity,
            httpInfo,
            tag
        )
        postSliceTask(context, listener)
    }

    /**
     * Synchronized with postSliceTask and onSliceDownloadResult, so the stop flag and listener
     * cannot change halfway through a scheduling pass.
     */
    @Synchronized
    override fun requestStop(stopListener: StopListener, stopCode: Int) {
        this.stopped = true
        this.stopCode = stopCode
        this.stopListener = stopListener
        CloudIoLog.w(tag, "stop mRunningSliceTaskMap:$runningSliceTasks")
        // With no slice in flight, no later result will call postSliceTask, so the listener has to
        // be answered here.
        if (runningSliceTasks.isEmpty()) {
            CloudIoLog.w(tag, "stop mRunningSliceTaskMap.isEmpty")
            stopListener.onStop()
            this.stopListener = null
            return
        }
        // Otherwise each running slice gets the stop code, and notifyStopped answers the listener
        // later, after slice results bring postSliceTask back.
        for ((_, sliceTask) in runningSliceTasks) {
            sliceTask.onStopped(stopCode)
        }
    }

    /**
     * Called with INIT, zero and an empty string for this task's recordId; the count returned is
     * only logged.
     */
    private fun resetPreSliceStatus() {
        val count = SyncDatabase.syncTableHelper.resetStatusByTaskId(
            SliceStatus.INIT.status,
            0,
            "",
            taskEntity.recordId!!
        )
        CloudIoLog.w(
            tag,
            "resetPreSliceStatus count:$count ${CloudIoLog.describeTaskEntity(taskEntity)}"
        )
    }

    /**
     * Seeds the tracker with bytes already finished at this slice size, so reported progress
     * continues from there instead of restarting at zero.
     */
    private fun resumePreProcess() {
        val byteSuccessCount = SliceCalculator.getSliceLength(taskEntity, getSliceSize())
        CloudIoLog.w(
            tag,
            "resumePreProcess byteSuccessCount:$byteSuccessCount, " +
                " maxSuccessSliceNumber:${taskEntity.maxSuccessSliceNumber}," +
                " sliceSize:${getSliceSize()} mFileTransferTaskEntity:${
                    CloudIoLog.describeTaskEntity(taskEntity)
                }"
        )
        progressTracker.setTransferredBytes(byteSuccessCount)
    }

    /**
     * Reports a network failure; subErrorCode separates "no connection at all" from a network
     * error while connected.
     */
    private fun updateNetWorkFailed() {
        taskEntity.errorCode = TransferErrorCode.FILE_STATE_DOWNLOAD_SLICE_NETWORK_ERROR.code
        taskEntity.errorMsg = TransferErrorCode.FILE_STATE_DOWNLOAD_SLICE_NETWORK_ERROR.msg
        val isConnected = NetworkUtil.isNetworkConnected(context)
        if (!isConnected) {
            taskEntity.subErrorCode = NetworkSubErrorError.NO_CONNECTED.error
        } else {
            taskEntity.subErrorCode = NetworkSubErrorError.ERROR.error
        }
        CloudIoLog.e(
            tag,
            "call updateNetWorkFailed isNetworkConnected:$isConnected " +
                "errorCode:${taskEntity.errorCode}, errorMsg:${taskEntity.errorMsg} ${
                    CloudIoLog.describeTaskEntity(taskEntity)
                }"
        )
        listener.onPaused(taskEntity)
    }

    @Synchronized
    private fun isAllSlicesStopped(): Boolean {
        if (!stopped) return false
        for ((_, sliceTask) in runningSliceTasks) {
            if (!sliceTask.isStopAllowed()) return false
        }
        return true
    }

    @Synchronized
    private fun notifyStopped(taskListener: TransferTaskListener) {
        if (stopListener == null) {
            CloudIoLog.i(
                tag,
                "callStopCallBack mStopListener == null ${
                    CloudIoLog.describeTaskEntity(taskEntity)
                }"
            )
            return
        }
        if (!isAllSlicesStopped()) {
            CloudIoLog.i(tag, "callStopCallBack not isRealStop ${CloudIoLog.describeTaskEntity(taskEntity)}")
            return
        }
        CloudIoLog.w(tag, "callStopCallBack mFileTransferTaskEntity:${CloudIoLog.describeTaskEntity(taskEntity)}")
        val errorCode = TransferErrorMapper.mapToErrorCode(stopCode, IOTransferType.MSG_DOWNLOAD)
        stopListener?.onStop()
        stopListener = null
        taskEntity.errorCode = errorCode.code
        taskEntity.errorMsg = errorCode.msg
        taskListener.onStarted(taskEntity)
    }

    // 2 MiB per slice
    private fun getSliceSize(): Long {
        // The same size goes to resumePreProcess and buildSliceTask, so resumed byte counts and
        // chunk sizes agree.
        return 2097152L
    }

    @Synchronized
    private fun postSliceTask(context: Context, taskListener: TransferTaskListener) {
        // After a stop no new slice starts; the call only tries to answer the stop listener.
        if (stopped) {
            CloudIoLog.w(tag, "postSliceTask real Stop ${CloudIoLog.describeTaskEntity(taskEntity)}")
            notifyStopped(taskListener)
            return
        }
        val sliceState = summarizeSlices(
            SyncDatabase.syncTableHelper.selectByTaskId(taskEntity.recordId!!)
        )
        // The slice summary comes first so the deletion path knows whether slices are still
        // running.
        if (!SyncDatabase.dao.existsById(taskEntity.recordId!!)) {
            onFileTaskDeleted(sliceState.runningCount, taskEntity)
            return
        }
        // A true result means a failure was reported or is being held back, so nothing more is
        // scheduled.
        if (handleSliceFailure(
                sliceState.failed,
                sliceState.runningCount,
                sliceState.networkError,
                sliceState.fileNotFound,
                sliceState.noPermission,
                taskListener
            )
        ) {
            return
        }
        val maxParallel = TransferConfig.getMaxParallelSliceCount()
        // At the limit nothing starts now; the next slice result calls postSliceTask again.
        if (sliceState.runningCount >= maxParallel) {
            CloudIoLog.logWarning(
                tag,
                "download bigfile file postSliceTask case2 " +
                    "runningCount:${sliceState.runningCount} >= " +
                    "maxParallelSliceCount:$maxParallel, ${
                        CloudIoLog.describeTaskEntity(taskEntity)
                    }"
            )
            return
        }
        val sliceSize = getSliceSize()
        val sliceCount = SliceCalculator.getSliceCount(taskEntity, sliceSize)
        // Free slots. For example, with a limit of 3 and one RUNNING row, 2 slices may start in
        // this pass.
        var canUploadSliceCount = maxParallel - sliceState.runningCount
        // INIT rows go first. Each gets a fresh RUNNING row and task, and sliceState's highest
        // index rises so that new numbering begins after it.
        for (prop in sliceState.initSlices) {
            CloudIoLog.w(
                tag,
                "download bigfile file postSliceTask case3 execute $prop, " +
                    "runningCount:${sliceState.runningCount}, ${
                        CloudIoLog.describeTaskEntity(taskEntity)
                    }"
            )
            SliceExecutors.getExecutor(taskEntity.module).execute(
                buildSliceTask(
                    context,
                    prop.sliceIndex,
                    prop.sliceIndex == sliceCount,
                    sliceCount,
                    taskListener
                )
            )
            sliceState.runningCount++
            sliceState.maxSuccessSliceNumber = maxOf(
                prop.sliceIndex,
                sliceState.maxSuccessSliceNumber
            )
            // When the free slots are used up by INIT slices, the method returns before starting
            // new slice numbers.
            canUploadSliceCount--
            if (canUploadSliceCount == 0) {
                CloudIoLog.w(
                    tag,
                    "download bigfile file postSliceTask case3 canUploadSliceCount == 0, ${
                        CloudIoLog.describeTaskEntity(taskEntity)
                    }"
                )
                return
            }
        }
        // The Int returned here is treated as the highest finished slice number.
        val maxSuccessSliceNumber = SyncDatabase.dao.deleteByTaskId(taskEntity.recordId!!)
        // Starts after both the finished slices and the running or re-queued ones. For example,
        // finished 4 and running up to 6 gives 7; with sliceCount 10 and 2 free slots, slices 7
        // and 8 start.
        var nextDownloadSliceNumber = maxOf(maxSuccessSliceNumber + 1,
            sliceState.maxSuccessSliceNumber + 1)
        // If no number is left to start, the pass decides whether the download is finished, still
        // waiting, or in an unexpected state.
        if (nextDownloadSliceNumber <= sliceCount) {
            while (canUploadSliceCount > 0 && nextDownloadSliceNumber <= sliceCount) {
                CloudIoLog.w(
                    tag,
                    "download bigfile file postSliceTask case4 " +
                        " execute  " +
                        " nextDownloadSliceNumber:$nextDownloadSliceNumber, " +
                        "sliceCount:$sliceCount, " +
                        "runningMaxSliceNumber:${sliceState.maxSuccessSliceNumber}, " +
                        "canUploadSliceCount:$canUploadSliceCount ${
                            CloudIoLog.describeTaskEntity(taskEntity)
                        }"
                )
                SliceExecutors.getExecutor(taskEntity.module).execute(
                    buildSliceTask(
                        context,
                        nextDownloadSliceNumber,
                        nextDownloadSliceNumber == sliceCount,
                        sliceCount,
                        taskListener
                    )
                )
                sliceState.runningCount++
                canUploadSliceCount--
                nextDownloadSliceNumber++
            }
        } else {
            CloudIoLog.w(
                tag,
                "download bigfile file postSliceTask " +
                    "do maxSuccessSliceNumber：$maxSuccessSliceNumber, " +
                    "sliceCount:$sliceCount, " +
                    " out nextDownloadSliceNumber:$nextDownloadSliceNumber, " +
                    " canUploadSliceCount:$canUploadSliceCount, ${
                        CloudIoLog.describeTaskEntity(taskEntity)
                    }"
            )
            checkSliceCompletion(
                maxSuccessSliceNumber,
                sliceCount,
                sliceState.runningCount,
                sliceState.maxSuccessSliceNumber,
                taskListener
            )
        }
    }

    /**
     * Per-pass summary of the slice rows built by summarizeSlices; postSliceTask changes
     * runningCount and maxSuccessSliceNumber as it starts slices.
     */
    private class SliceState {
        var failed = false
        var networkError = false
        var fileNotFound = false
        var noPermission = false
        var runningCount = 0
        /**
         * Holds the highest index among RUNNING rows, raised further by re-queued INIT slices;
         * checkSliceCompletion receives it as runningMaxSliceNumber.
         */
        var maxSuccessSliceNumber = 0
        var errorMessage = ""
        val initSlices = ArrayList<SliceFileInfo>()
    }

    /**
     * Rows with any other status are ignored. errorMessage keeps the message of the last FAIL row
     * seen.
     */
    private fun summarizeSlices(sliceList: List<SliceFileInfo>): SliceState {
        val state = SliceState()
        var networkError = false
        for (slice in sliceList) {
            if (slice.status == SliceStatus.FAIL.status) {
                state.failed = true
                state.errorMessage = slice.errorMsg
                // A FAIL row with the network code sets networkError; the not-found and
                // no-permission codes set their own flags; any other code only sets failed.
                if (slice.errorCode == TransferErrorCode.FILE_STATE_DOWNLOAD_SLICE_NETWORK_ERROR.code) {
                    networkError = true
                } else if (slice.errorCode != TransferErrorCode.FILE_STATE_DOWNLOAD_SLICE_NETWORK_ERROR.code) {
                    if (slice.errorCode == TransferErrorCode.FILE_STATE_DOWNLOAD_NOT_FIND_FILE_FAIL.code) {
                        state.fileNotFound = true
                    } else if (slice.errorCode == TransferErrorCode.FILE_STATE_DOWNLOAD_NO_PERMISSION.code) {
                        state.noPermission = true
                    }
                }
            } else if (slice.status == SliceStatus.RUNNING.status) {
                // RUNNING rows count toward the parallel limit and raise the highest running
                // index.
                state.runningCount++
                state.maxSuccessSliceNumber = maxOf(slice.sliceIndex, state.maxSuccessSliceNumber)
            } else if (slice.status == SliceStatus.INIT.status) {
                state.initSlices.add(slice)
            }
        }
        state.networkError = networkError
        CloudIoLog.w(tag, "getCurrentSlicesState slicesState:$state")
        return state
    }

    /**
     * Returns true whenever any slice failed, which stops scheduling for this pass.
     */
    private fun handleSliceFailure(
        failed: Boolean,
        runningCount: Int,
        networkError: Boolean,
        fileNotFound: Boolean,
        noPermission: Boolean,
        taskListener: TransferTaskListener
    ): Boolean {
        if (!failed) {
            return false
        }
        // While slices are still running, the failure is held back so it is reported once, after
        // the last running slice returns and calls postSliceTask.
        if (runningCount > 0) {
            CloudIoLog.logWarning(
                tag,
                "download bigfile file postSliceTask case1.1 SliceUploadFail but runningCount > 0, " +
                    "wait next call fail listener , ${
                        CloudIoLog.describeTaskEntity(taskEntity)
                    }"
            )
            return true
        }
        // A network failure outranks the other kinds. For example, one network failure plus one
        // not-found failure is reported as a network failure.
        if (networkError) {
            updateNetWorkFailed()
            CloudIoLog.e(
                tag,
                "download bigfile file postSliceTask case1.2 SliceUploadFail " +
                    "NetWorkFailed call fail listener, ${
                        CloudIoLog.describeTaskEntity(taskEntity)
                    }"
            )
            return true
        }
        // Default code; not-found outranks no-permission when both occur.
        var errorCode = TransferErrorCode.FILE_STATE_DOWNLOAD_GET_FILE_FAIL
        when {
            fileNotFound -> errorCode = TransferErrorCode.FILE_STATE_DOWNLOAD_NOT_FIND_FILE_FAIL
            noPermission -> errorCode = TransferErrorCode.FILE_STATE_DOWNLOAD_NO_PERMISSION
        }
        taskEntity.errorCode = errorCode.code
        taskEntity.errorMsg = "IOLargerFileDownloader  ${errorCode.msg}"
        CloudIoLog.e(
            tag,
            "download bigfile file postSliceTask case1.3 SliceUploadFail " +
                "call fail listener, ${
                    CloudIoLog.describeTaskEntity(taskEntity)
                }"
        )
        taskListener.onPaused(taskEntity)
        return true
    }

    private fun checkSliceCompletion(
        maxSuccessSliceNumber: Int,
        sliceCount: Int,
        runningCount: Int,
        runningMaxSliceNumber: Int,
        taskListener: TransferTaskListener
    ) {
        // Finished only when the highest finished number equals sliceCount and nothing is running;
        // completion is reported through onPaused with the entity as it stands.
        if (maxSuccessSliceNumber == sliceCount) {
            if (runningCount > 0) {
                CloudIoLog.w(
                    tag,
                    "download bigfile file postSliceTask case5.1 " +
                        "maxSuccessSliceNumber:$maxSuccessSliceNumber success " +
                        "wait for  runningCount:$runningCount"
                )
            } else {
                CloudIoLog.w(
                    tag,
                    "download bigfile file postSliceTask case5.2 cost:" +
                        "${System.currentTimeMillis() - startTime} " +
                        "sliceCount:$sliceCount success ${
                            CloudIoLog.describeTaskEntity(taskEntity)
                        }"
                )
                // Reached once per download at most, because afterwards no slice remains to call
                // postSliceTask again.
                taskListener.onPaused(taskEntity)
            }
        } else if (runningMaxSliceNumber == sliceCount) {
            CloudIoLog.w(
                tag,
                "download bigfile file postSliceTask case6 last slice downloading " +
                    "maxSuccessSliceNumber:$maxSuccessSliceNumber, sliceCount:$sliceCount ${
                        CloudIoLog.describeTaskEntity(taskEntity)
                    }"
            )
        } else {
            // Neither the last slice finished nor running: only logged, and no listener call is
            // made.
            CloudIoLog.e(
                tag,
                "download bigfile file postSliceTask case exception " +
                    "maxSuccessSliceNumber:$maxSuccessSliceNumber, sliceCount:$sliceCount ${
                        CloudIoLog.describeTaskEntity(taskEntity)
                    }"
            )
        }
    }

    private fun onFileTaskDeleted(runningCount: Int, deletedEntity: FileTransferTaskEntity) {
        CloudIoLog.e(
            tag,
            "onFileTaskDeleted fileTaskId:${deletedEntity.recordId} " +
                "runningCount:$runningCount ${
                    CloudIoLog.describeTaskEntity(deletedEntity)
                }"
        )
        // Slices still running will each report back and re-enter postSliceTask, so the deletion
        // is reported on the pass that finds none running.
        if (runningCount == 0) {
            taskEntity.errorCode = TransferErrorCode.FILE_STATE_DOWNLOAD_FILE_TASK_DELETED.code
            taskEntity.errorMsg = TransferErrorCode.FILE_STATE_DOWNLOAD_FILE_TASK_DELETED.msg
            listener.onPaused(taskEntity)
        }
    }

    /**
     * Only called from postSliceTask while its lock is held, so the runningSliceTasks write below
     * is serialized.
     */
    private fun buildSliceTask(
        context: Context,
        sliceIndex: Int,
        isLastSlice: Boolean,
        sliceCount: Int,
        taskListener: TransferTaskListener
    ): SliceFileDownloader {
        val sliceSize = getSliceSize()
        // The last-slice flag and the file size let the calculator size the final chunk
        // differently from the fixed slice size.
        val size = SliceCalculator.getSliceSize(
            isLastSlice,
            sliceSize,
            sliceCount,
            CloudFileIOUtil.resolveFileSize(taskEntity)
        )
        val sliceFileInfo = SliceFileInfo(
            taskEntity.recordId!!,
            sliceSize,
            sliceIndex,
            size
        )
        // The row is written as RUNNING before the task runs, so the next summarizeSlices counts
        // it toward the parallel limit.
        sliceFileInfo.status = SliceStatus.RUNNING.status
        CloudIoLog.w(
            tag,
            "buildLargerSliceFileDownloader " +
                "fileSize:${CloudFileIOUtil.resolveFileSize(taskEntity)} " +
                "isLastSlice:$isLastSlice sliceSize：$sliceSize, " +
                "chunkSize:$size, getOffset:${sliceFileInfo.getOffset()} " +
                "end:${sliceFileInfo.getOffset() + size - 1}  ${
                    CloudIoLog.describeTaskEntity(taskEntity)
                }"
        )
        SyncDatabase.syncTableHelper.insertSlice(sliceFileInfo)
        val sliceFileTask = SliceFileDownloader(
            context,
            downloadUrl,
            httpInfo,
            taskEntity,
            sliceFileInfo,
            object : SliceFileLoaderListener {
                override fun onProgress(
                    file: FileTransferTaskEntity,
                    sliceFileInfo: SliceFileInfo,
                    l1: Long,
                    l2: Long
                ) {
                    // After a stop request, progress from slices still finishing is dropped.
                    if (stopped) return
                    progressTracker.reportSliceProgress(
                        file,
                        sliceFileInfo,
                        l1,
                        l2,
                        IOTransferType.MSG_DOWNLOAD,
                        taskListener
                    )
                }

                // Errors and completions share one handler, which decides by the slice's
                // errorCode.
                override fun onError(
                    file: FileTransferTaskEntity,
                    sliceFileInfo: SliceFileInfo
                ) {
                    onSliceDownloadResult(context, file, sliceFileInfo, taskListener)
                }

                override fun onComplete(
                    file: FileTransferTaskEntity,
                    sliceFileInfo: SliceFileInfo
                ) {
                    CloudIoLog.w(tag, "onStopResult " + CloudIoLog.describeTaskEntity(taskEntity))
                    onSliceDownloadResult(context, file, sliceFileInfo, taskListener)
                }
            }
        )
        // Registered so requestStop can forward stop codes to it and isAllSlicesStopped can check
        // it.
        runningSliceTasks[sliceIndex] = sliceFileTask
        return sliceFileTask
    }

    /**
     * Slice callbacks arrive on executor threads; synchronizing serializes them with each other
     * and with scheduling and stop requests.
     */
    @Synchronized
    private fun onSliceDownloadResult(
        context: Context,
        entity: FileTransferTaskEntity,
        sliceFileInfo: SliceFileInfo,
        taskListener: TransferTaskListener
    ) {
        CloudIoLog.i(
            tag,
            "Synchronized onSliceDownloadResult this:$this " +
                "${CloudIoLog.describeTaskEntity(entity)}"
        )
        // An errorCode of 0 means success: the slice index is recorded against the task row, then
        // the slice row is deleted, so finished slices no longer appear in selectByTaskId.
        if (sliceFileInfo.errorCode == 0) {
            val updateResult = SyncDatabase.dao.updateFlagById(
                entity.recordId!!,
                sliceFileInfo.sliceIndex
            )
            CloudIoLog.w(
                tag,
                "onSliceDownloadResult " +
                    "updateMaxSuccessSliceNumber result:$updateResult, " +
                    "$sliceFileInfo, ${CloudIoLog.describeTaskEntity(entity)}"
            )
            val deleteResult = SyncDatabase.syncTableHelper.deleteBySliceNumber(
                sliceFileInfo.fileTaskId,
                sliceFileInfo.sliceIndex
            )
            CloudIoLog.w(
                tag,
                "onSliceDownloadResult " +
                    "delete result:$deleteResult, $sliceFileInfo, " +
                    "${CloudIoLog.describeTaskEntity(entity)}"
            )
        } else {
            // A failed slice keeps its row, marked FAIL with its code and message, which
            // summarizeSlices turns into the failure flags.
            val updateResult = SyncDatabase.syncTableHelper.updateStatusAndError(
                SliceStatus.FAIL.status,
                sliceFileInfo.errorCode,
                sliceFileInfo.errorMsg,
                sliceFileInfo.fileTaskId,
                sliceFileInfo.sliceIndex
            )
            CloudIoLog.w(
                tag,
                "onSliceDownloadResult " +
                    "updateStatus result:$updateResult, $sliceFileInfo, " +
                    "${CloudIoLog.describeTaskEntity(entity)}"
            )
        }
        // Removing the task before rescheduling frees its slot and keeps isAllSlicesStopped from
        // waiting on it; postSliceTask then starts the next slices or reports the outcome.
        runningSliceTasks.remove(sliceFileInfo.sliceIndex)
        postSliceTask(context, taskListener)
    }
}
