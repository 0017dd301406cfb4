/*
 * Uploads one large file in slices, keeping one database record per slice whose status (INIT,
 * RUNNING or FAIL) drives all scheduling. run plans the slice size, resets leftover slice records,
 * reports the bytes already done and makes sure an uploadId and fileId exist, then hands control
 * to postSliceTask, the central scheduler. Each slice task calls back into handleSliceResult,
 * which updates that slice's record and enters postSliceTask again, so scheduling moves forward on
 * completions rather than in a loop. Once the highest successful slice equals the slice count,
 * finishUpload commits the file, and two counters limit re-uploads of missing parts and full
 * restarts. A stop request sets a flag, and a later scheduling pass turns it into a stop callback
 * once the running slices allow it.
 */
package app.largefile

import android.content.Context
import android.text.TextUtils
import app.transfer.http.TransferUrlBuilder
import app.transfer.stop.StopActionListener
import app.transfer.stop.TransferErrorMapper
import app.upload.slice.LargerSliceFileUploader
import app.upload.slice.SliceFileLoaderListener
import cloud.bralanix.CloudFileIOUtil.resolveFileSize
import cloud.bralanix.CloudIoLog
import cloud.bralanix.CloudIoLog.describeTaskEntity
import cloud.zallario.net.UploadNetProtocol
import cloud.zallario.net.UploadNetProtocolProvider
import com.cloud.framework.io.api.IOTransferType.MSG_UPLOAD
import com.cloud.framework.io.api.NetworkSubErrorError
import com.cloud.framework.io.impl.TransferErrorCode
import com.cloud.framework.io.impl.database.SyncDatabase
import com.cloud.framework.io.impl.transfer.uploder.net.FinishUploadResult
import com.cloud.framework.io.impl.transfer.uploder.slice.SliceStatus
import com.heytap.cloud.commonbase.utils.NetworkUtil
import com.heytap.cloud.storage.db.entity.FileTransferTaskEntity
import com.heytap.cloud.storage.db.entity.SliceFileInfo
import config.TransferConfig
import executor.TransferExecutorManager
import filetransfer.util.SliceCalculator
import filetransfer.util.TransferProgressTracker
import chunk.ChunkPlanner
import com.cloud.framework.io.impl.scheduler.StopListener
import transfer4.TransferTask
import transfer4.TransferTaskListener

/**
 * The task entity is changed in place (uploadId, fileId, error fields) and handed back through
 * taskListener. Success and failure outcomes are reported through onPaused, and the stop outcome
 * is reported through onStarted.
 */
class LargeFileUploader(
    private val context: Context,
    override val taskEntity: FileTransferTaskEntity,
    private val taskListener: TransferTaskListener,
) : TransferTask {
    /**
     * Set only by requestStop and never cleared here. Once it is true, slice progress is dropped
     * and every later postSliceTask pass goes to notifyStopped instead of scheduling slices.
     */
    private var stopRequested = false
    private var stopCode: Int? = null
    /**
     * Cleared as soon as its onStopped has been called, so a later notifyStopped returns early and
     * does not report the stop a second time.
     */
    private var stopListener: StopListener? = null

    private val uploadApi: UploadNetProtocol = UploadNetProtocolProvider.getProtocol()

    private var missingSliceRetryCount = 3 // 发生miss slice error后补传缺失分片的最大次数
    private var restartRetryCount = 1 // uploadId或Token过期等需要尝试restartUpload次数

    /**
     * Stays empty until run builds it. createSliceTask passes it to every slice task, so run must
     * set it before calling reinitUpload.
     */
    private var uploadUrl: String = ""

    /**
     * A snapshot for one scheduling pass, built by summarizeSlices from the slice records.
     * postSliceTask also increments runningCount and maxRunningSliceNumber for the slices it
     * launches during the same pass.
     */
    private class SliceSummary {
        var sliceUploadFail = false
        var retryable = true
        var failMessage: String = ""
        var runningCount = 0
        var maxRunningSliceNumber = 0
        var uploadIdExpired = false
        val initSlices = ArrayList<SliceFileInfo>()
    }

    override fun run() {
        CloudIoLog.warn(TAG_LOG, "execute larger file ${taskEntity.describeTaskEntity()}")
        // velviVikId must be non-null or this throws. A planned size of 0 or less fails the task
        // before any slice record is touched.
        val sliceSize = ChunkPlanner.planSliceSize(taskEntity.velviVikId!!, resolveFileSize(taskEntity))
        if (sliceSize <= 0) {
            CloudIoLog.error(TAG_LOG, "execute larger file failed, read sliceSize failed ${taskEntity.describeTaskEntity()}")
            val error = TransferErrorCode.FILE_STATE_UPLOAD_READ_SLICE_FAIL
            notifyFailed(error.code, error.msg, taskListener)
            return
        }
        // Puts the task's slice records back to INIT, passing 0 and an empty string for the other
        // fields. Slices left RUNNING or FAIL by an earlier run are then scheduled again instead
        // of being counted as in flight or failed.
        resetPreSliceStatus()
        resumePreProcess(taskEntity, sliceSize)
        // The URL has to exist before reinitUpload, because reinitUpload can start slice tasks
        // right away.
        uploadUrl = buildUploadUrl(taskEntity.module)
        reinitUpload(context, sliceSize, taskListener)
    }

    private fun buildUploadUrl(module: String): String {
        return TransferUrlBuilder.buildUrlForModule(module, "/v7/uploadpart",null, TAG_LOG)
    }

    /**
     * Also the re-entry point for restartUpload after it clears uploadId and fileId. If
     * initialization fails, it returns without scheduling, since the failure has already been
     * reported to the listener.
     */
    private fun reinitUpload(context: Context, sliceSize: Long, taskListener: TransferTaskListener) {
        val initOk =
            ensureUploadInitialized(context, uploadApi, taskEntity, taskListener)
        if (!initOk) return
        postSliceTask(sliceSize, taskListener)
    }

    private fun ensureUploadInitialized(
        context: Context,
        uploadApi: UploadNetProtocol,
        taskEntity: FileTransferTaskEntity,
        taskListener: TransferTaskListener,
    ): Boolean {
        // When both ids are present the task is being resumed, and the existing ids are reused
        // without a network call.
        if (!TextUtils.isEmpty(taskEntity.uploadId) && !TextUtils.isEmpty(taskEntity.fileId)) {
            return true
        }
        val initUploadResult = uploadApi.initUpload(context, taskEntity)
        if (initUploadResult.isSuccess) {
            taskEntity.uploadId = initUploadResult.uploadId
            taskEntity.fileId = initUploadResult.fileId
            // Saving the ids lets a later run take the early return above and keep the same upload
            // session.
            SyncDatabase.dao.save(taskEntity)
            return true
        }

        // A connection failure goes through updateNetworkFailed, which picks a sub-error from
        // current connectivity. Any other failure is reported with the server's code and message
        // placed before the local message.
        if (initUploadResult.isConnectException) {
            val error = TransferErrorCode.FILE_STATE_INIT_UPLOAD_NETWORK_ERROR_FAIL
            updateNetworkFailed(error.code, error.msg, taskListener)
        } else {
            val error = TransferErrorCode.FILE_STATE_INIT_UPLOAD_FAIL
            notifyFailed(error.code, "code: ${initUploadResult.code},msg: ${initUploadResult.errorMsg} ${error.msg}", taskListener)
        }
        return false
    }

    private val TAG_LOG = "IOLargerFileUploader"

    /**
     * resumePreProcess seeds it with the bytes already uploaded, and live slice progress is
     * reported through it.
     */
    private val progressTracker = TransferProgressTracker("IOLargerFileUploader")

    private val runningSliceTaskMap = HashMap<Int, StopActionListener>()

    private fun resumePreProcess(entity: FileTransferTaskEntity, sliceSize: Long) {
        // SliceCalculator works out the bytes already done from the entity and the slice size. The
        // value is reported through onCompleted before any slice starts, so displayed progress
        // resumes from there rather than from zero.
        val byteSuccessCount = SliceCalculator.getSliceLength(entity, sliceSize)
        CloudIoLog.warn(TAG_LOG, "resumePreProcess byteSuccessCount:$byteSuccessCount, maxSuccessSliceNumber:${entity.maxSuccessSliceNumber}, sliceSize:$sliceSize ${taskEntity.describeTaskEntity()}")
        taskListener.onCompleted(byteSuccessCount, entity)
        progressTracker.setTransferredBytes(byteSuccessCount)
    }

    private fun resetPreSliceStatus() {
        val update =
            SyncDatabase.syncTableHelper.resetStatusByTaskId(SliceStatus.INIT.status, 0, "", taskEntity.recordId!!)
        CloudIoLog.warn(TAG_LOG, "resetPreSliceStatus count:$update ${taskEntity.describeTaskEntity()}")
    }


    private fun updateNetworkFailed(errorCode: Int, errorMsg: String, taskListener: TransferTaskListener) {
        taskEntity.errorCode = errorCode
        taskEntity.errorMsg = errorMsg

        val nc = NetworkUtil.isNetworkConnected(context)
        // Example: with a connection present, a failed init is recorded as
        // NetworkSubErrorError.ERROR. With no connection it is recorded as NO_CONNECTED. The error
        // code itself is the same in both cases.
        taskEntity.subErrorCode = if (nc) {
            NetworkSubErrorError.ERROR.error
        } else {
            NetworkSubErrorError.NO_CONNECTED.error
        }
        CloudIoLog.error(
            TAG_LOG,
            "call updateNetWorkFailed isNetworkConnected:$nc errorCode:$errorCode, errorMsg:$errorMsg ${taskEntity.describeTaskEntity()}"
        )
        taskListener.onPaused(taskEntity)
    }


    /**
     * Unlike updateNetworkFailed, this leaves subErrorCode as it was and sets only the code and
     * message.
     */
    private fun notifyFailed(errorCode: Int, errorMsg: String, taskListener: TransferTaskListener) {
        taskEntity.errorCode = errorCode
        taskEntity.errorMsg = errorMsg
        CloudIoLog.error(TAG_LOG, "call updateFailed errorCode:$errorCode, errorMsg:$errorMsg ${taskEntity.describeTaskEntity()}")
        taskListener.onPaused(taskEntity)
    }

    /**
     * Success also goes out through onPaused, so the listener tells outcomes apart only by the
     * FILE_STATE_SUCCESS code set here.
     */
    private fun notifySuccess(taskListener: TransferTaskListener) {
        val success = TransferErrorCode.FILE_STATE_SUCCESS
        taskEntity.errorCode = success.code
        taskEntity.errorMsg = success.msg
        taskListener.onPaused(taskEntity)
    }

    /**
     * 为指定分片创建异步上传任务，并记录该分片的运行状态监听器。
     *
     * 线程安全：
     * - 通过 synchronized 串行化调用，避免并发场景下的状态竞争与重复任务问题。
     *
     * 参数说明：
     * - sliceSize：基础分片尺寸
     * - sliceNumber：当前分片序号（从 1 开始）
     * - isLastSlice：是否为最后一片，用于决定实际分片大小
     * - sliceCount：总分片数，用于计算最后一片的实际大小
     * - taskListener：任务监听器，用于进度与状态回调
     *
     * 返回值：
     * - LargerSliceFileUploader：构造好的分片上传任务实例，供上层调度执行。
     */
    @Synchronized
    private fun createSliceTask(
        sliceSize: Long,
        sliceNumber: Int,
        isLastSlice: Boolean,
        sliceCount: Int,
        taskListener: TransferTaskListener,
    ): LargerSliceFileUploader {
        val size =
            SliceCalculator.getSliceSize(isLastSlice, sliceSize, sliceCount, resolveFileSize(taskEntity))
        val sliceInfo = SliceFileInfo(taskEntity.recordId!!, sliceSize, sliceNumber, size).apply {
            status = SliceStatus.RUNNING.status
        }
        // The record is stored as RUNNING before the task is submitted, so the next
        // summarizeSlices counts this slice as in flight even if its worker has not started yet.
        SyncDatabase.syncTableHelper.insertSlice(sliceInfo)
        val listener = object : SliceFileLoaderListener {

            override fun onProgress(fileInfo: FileTransferTaskEntity, sliceFileInfo: SliceFileInfo, transferredSize: Long, total: Long) {
                val isStopped = stopRequested
                // After a stop request, progress from slices still finishing is discarded instead
                // of being reported.
                if (isStopped) return
                progressTracker.reportSliceProgress(fileInfo, sliceFileInfo, transferredSize, total, MSG_UPLOAD, taskListener)
            }

            override fun onError(fileInfo: FileTransferTaskEntity, sliceFileInfo: SliceFileInfo) {
                // onError and onComplete both lead here. handleSliceResult decides between success
                // and failure from the slice's errorCode, not from which callback fired.
                this@LargeFileUploader.handleSliceResult(sliceFileInfo, taskListener)
            }

            override fun onComplete(fileInfo: FileTransferTaskEntity, sliceFileInfo: SliceFileInfo) {
                CloudIoLog.warn(TAG_LOG, "onStopResult ${taskEntity.describeTaskEntity()}")
                this@LargeFileUploader.handleSliceResult(sliceFileInfo, taskListener)
            }

        }

        val uploadTask =
            LargerSliceFileUploader(context, uploadUrl, taskEntity, sliceInfo, listener)
        // Registered so that requestStop can reach it. An earlier entry with the same slice number
        // is replaced.
        runningSliceTaskMap[sliceNumber] = uploadTask

        return uploadTask
    }

    /**
     * 分片上传结果回调处理函数
     *
     * 作用：
     * - 统一处理单个分片的上传结果，包括成功推进进度、失败落库记录，
     *   并继续调度后续分片或触发完成/重试逻辑。
     *
     * 成功分支（errorCode == 0）：
     * 1. 更新 maxSuccessSliceNumber：
     *    - 记录当前最大成功分片号。
     * 2. 删除已成功的 SliceFileInfo 记录。
     *
     * 失败分支（errorCode != 0）：
     * 1. 更新该分片状态为 FAIL，并落库错误码与错误信息。
     *
     * 无论成功或失败：
     * - 从 runningSliceTaskMap 移除该分片监听器，表示任务已结束。
     * - 调用 postSliceTask 继续调度后续分片或触发重试/完成。
     *
     * 线程安全：
     * - 通过 synchronized 串行化调用，避免并发下的状态竞争。
     *
     * 参数：
     * - sliceInfo：当前回调分片信息，包含分片号、大小、错误码、错误信息等。
     * - taskListener：上层任务监听器，用于进度同步/错误回调。
     */
    @Synchronized
    private fun handleSliceResult(
        sliceInfo: SliceFileInfo,
        taskListener: TransferTaskListener,
    ) {
        // On success the slice record is deleted, so later summaries no longer see it. From then
        // on, this slice's progress exists only in the task-level value written by updateFlagById.
        if (sliceInfo.errorCode == 0) {
            val updateMaxSuccessSliceNumber = SyncDatabase.dao.updateFlagById(taskEntity.recordId!!, sliceInfo.sliceIndex)
            CloudIoLog.warn(TAG_LOG, "onSliceUploadResult updateMaxSuccessSliceNumber result:$updateMaxSuccessSliceNumber, $sliceInfo, ${taskEntity.describeTaskEntity()}")
            val delete = SyncDatabase.syncTableHelper.deleteBySliceNumber(sliceInfo.fileTaskId, sliceInfo.sliceIndex)
            CloudIoLog.warn(TAG_LOG, "onSliceUploadResult delete result:$delete, $sliceInfo, ${taskEntity.describeTaskEntity()}")
        } else {
            // Marking the slice FAIL makes the next summarizeSlices set sliceUploadFail, which
            // sends the following pass to handleSliceUploadFail.
            val update = SyncDatabase.syncTableHelper.updateStatusAndError(
                    SliceStatus.FAIL.status,
                    sliceInfo.errorCode,
                    sliceInfo.errorMsg,
                    sliceInfo.fileTaskId,
                    sliceInfo.sliceIndex
            )
            CloudIoLog.warn(TAG_LOG, "onSliceUploadResult updateStatus result:$update, $sliceInfo, ${taskEntity.describeTaskEntity()}")
        }
        // Removed before rescheduling, so that requestStop and isStopFinished no longer wait on a
        // slice that has already finished.
        runningSliceTaskMap.remove(sliceInfo.sliceIndex)
        // Every slice completion starts a new scheduling pass. Completions that arrive at the same
        // time take turns on this instance's lock.
        this@LargeFileUploader.postSliceTask(sliceInfo.size, taskListener)
    }

    /**
     * 分片调度核心逻辑：根据运行状态、失败情况与并发上限，决定下一批要执行的分片或完成/失败回调。
     *
     * 线程安全：
     * - 通过 synchronized 串行化调用，避免并发场景下的状态竞争与重复调度问题。
     *
     * 关键流程：
     * 1. 若已请求停止：触发停止回调流程（notifyStopped），结束后续调度。
     * 2. 聚合当前全部分片状态：
     *    - 统计 FAIL 分片（用于失败回调）
     *    - 统计 RUNNING 分片数量
     *    - 记录待调度的 INIT 分片列表
     * 3. 若文件任务已被删除：触发“任务已删除”回调并直接结束。
     * 4. 若存在失败分片：
     *    - 按“已运行数量”决定是否继续等待其它分片结束。
     *    - 否则仅执行完成/失败回调，不再推进分片上传。
     * 5. 若运行中的分片数已达到最大并发上限：
     *    - 等待后续分片完成后再调度。
     * 6. 若仍有可调度名额：
     *    - 优先执行处于 INIT 状态的分片。
     *    - 计算当前已运行的最大分片号与最大成功分片号，推导下一待调度分片。
     *    - 若无法继续调度，则按以下规则处理最后一片：
     *      * 若其它分片均无运行：执行最后一片。
     *      * 否则等待运行中的分片完成。
     *
     * 最终完成逻辑：
     * - 若仍有分片在运行：等待其完成。
     * - 若最后一片需要重新上传：触发对应上传任务。
     * - 其余情况执行 finishUpload 进行最终合并与完成校验。
     *
     * 容错与重试：
     * - finishUpload 根据返回错误分别支持：
     *   * Missing slices：补传缺失分片。
     *   * uploadId/token 过期：触发 restartUpload。
     *   * 网络异常：回调网络失败。
     *   * 其它错误：回调失败错误码。
     *
     * 参数：
     * - sliceSize：基础分片尺寸（最后一片可能被裁剪）
     * - taskListener：当前任务监听器，用于 UI/状态回调桥接。
     */
    @Synchronized
    private fun postSliceTask(sliceSize: Long, taskListener: TransferTaskListener) {
        // Checked before reading the database. While stopped, no new slices are launched, and
        // notifyStopped runs again after each completion until the remaining slices allow the
        // stop.
        if (stopRequested ) {
            CloudIoLog.warn(TAG_LOG, "postSliceTask real Stop ${taskEntity.describeTaskEntity()}")
            notifyStopped(taskListener)
            return
        }

        val sliceList = SyncDatabase.syncTableHelper.selectByTaskId(taskEntity.recordId!!)
        val summary = summarizeSlices(sliceList)
        CloudIoLog.warn(TAG_LOG, "upload larger file postSliceTask isSliceUploadFail:${summary.sliceUploadFail}, runningCount:${summary.runningCount}, ${taskEntity.describeTaskEntity()}")
        // The deletion check comes after the summary, so the running count can decide whether to
        // report now or wait for more completions.
        if (!SyncDatabase.dao.existsById(taskEntity.recordId!!)) {
            handleFileTaskDeleted(summary.runningCount, taskEntity)
            return
        }

        if (summary.sliceUploadFail) {
            handleSliceUploadFail(
                sliceSize,
                summary.runningCount,
                summary.uploadIdExpired,
                summary.retryable,
                summary.failMessage,
                taskListener
            )
            return
        }

        // 运行中的分片已满，等待后续回调
        val maxParallelSliceCount = TransferConfig.getMaxParallelSliceCount()
        // Example: with a limit of 3 and 3 RUNNING records, the pass returns. The next slice
        // completion calls postSliceTask again.
        if (summary.runningCount >= maxParallelSliceCount) {
            CloudIoLog.logWarning(
                TAG_LOG,
                "upload larger file postSliceTask case2 runningCount:${summary.runningCount} >= maxParallelSliceCount:$maxParallelSliceCount, ${taskEntity.describeTaskEntity()}"
            )
            return
        }

        // 可用上传槽位
        var canUploadSliceCount = maxParallelSliceCount - summary.runningCount
        // Example: with a limit of 3 and 1 running slice, there are 2 free slots for this pass.
        val sliceCount = SliceCalculator.getSliceCount(taskEntity, sliceSize)

        // 处于 INIT 状态、等待执行的最后一个分片
        var lastSliceFileInfo: SliceFileInfo? = null
        CloudIoLog.warn(TAG_LOG, "upload larger file postSliceTask sliceCount:$sliceCount ${taskEntity.describeTaskEntity()}")
        // Pending INIT slices are launched first, in list order. The record whose index equals
        // sliceCount is never launched here; it is only remembered, so the final slice goes after
        // all the others.
        if (summary.initSlices.isNotEmpty()) {
            for (sliceFileInfo in summary.initSlices) {
                if (sliceCount != sliceFileInfo.sliceIndex) {
                    summary.runningCount++
                    summary.maxRunningSliceNumber = maxOf(summary.maxRunningSliceNumber, sliceFileInfo.sliceIndex)
                    CloudIoLog.warn(
                        TAG_LOG,
                        "upload larger file postSliceTask case3.1 execute $sliceFileInfo, runningCount:${summary.runningCount}, ${taskEntity.describeTaskEntity()}"
                    )
                    executeSliceTask(sliceSize, sliceFileInfo.sliceIndex, false, sliceCount, taskListener)
                    canUploadSliceCount--
                } else {
                    CloudIoLog.warn(TAG_LOG, "upload larger file postSliceTask case3.2 wait execute last slice, $sliceFileInfo, ${taskEntity.describeTaskEntity()}")
                    lastSliceFileInfo = sliceFileInfo

                }
                // The scan stops once the slots are used up. Remaining INIT slices are picked up
                // in later passes.
                if (canUploadSliceCount == 0) {
                    CloudIoLog.warn(TAG_LOG, "upload larger file postSliceTask case3.3 canUploadSliceCount == 0, ${taskEntity.describeTaskEntity()}")
                    return
                }
            }
        }

        // The value returned by deleteByTaskId is used as the highest successfully uploaded slice
        // number. New slices continue past the larger of this number and the highest running slice
        // number.
        val maxSuccessSliceNumber = SyncDatabase.dao.deleteByTaskId(taskEntity.recordId!!)
        CloudIoLog.warn(TAG_LOG, "upload larger file postSliceTask runningMaxSliceNumber:${summary.maxRunningSliceNumber}, maxSuccessSliceNumber:$maxSuccessSliceNumber, ${taskEntity.describeTaskEntity()}")
        // Example: with maxSuccessSliceNumber 4 and maxRunningSliceNumber 6, the next slice is 7.
        // With 8 succeeded and nothing running (0), the next slice is 9.
        var nextUploadSliceNumber = if (maxSuccessSliceNumber > summary.maxRunningSliceNumber) {
            maxSuccessSliceNumber + 1
        } else {
            summary.maxRunningSliceNumber + 1
        }

        // Only slices before the last are launched here. Example: with sliceCount 10, next 7 and 2
        // free slots, slices 7 and 8 are launched and the pass returns.
        if (nextUploadSliceNumber <= sliceCount - 1) {
            while (canUploadSliceCount > 0 && nextUploadSliceNumber <= sliceCount - 1) {
                CloudIoLog.warn(
                    TAG_LOG,
                    "upload larger file postSliceTask case4 not last slice execute   nextUploadSliceNumber:$nextUploadSliceNumber, sliceCount:$sliceCount, canUploadSliceCount:$canUploadSliceCount ${taskEntity.describeTaskEntity()}"
                )
                executeSliceTask(sliceSize, nextUploadSliceNumber, false, sliceCount, taskListener)
                summary.runningCount++
                canUploadSliceCount--
                nextUploadSliceNumber++
            }

            return
        }

        CloudIoLog.warn(TAG_LOG, "upload larger file postSliceTask nextUploadSliceNumber:$nextUploadSliceNumber, sliceCount:$sliceCount, runningCount:${summary.runningCount} ${taskEntity.describeTaskEntity()}")

        // The final slice is launched only when runningCount is 0, and that count includes slices
        // launched earlier in this same pass. Otherwise, the last running slice's completion
        // brings a later pass back to this point.
        if (nextUploadSliceNumber == sliceCount) {
            // 下一个待上传的是最后一个分片，仅在无运行中分片时执行
            if (summary.runningCount == 0) {
                CloudIoLog.warn(TAG_LOG, "upload larger file postSliceTask case5.1 execute lastSlice, ${taskEntity.describeTaskEntity()}")
                executeSliceTask(sliceSize, sliceCount, true, sliceCount, taskListener)
            }
            CloudIoLog.warn(TAG_LOG, "upload larger file postSliceTask case5.2 wait upload lastSlice, runningCount:${summary.runningCount} ${taskEntity.describeTaskEntity()}")
            return
        }
        // Only here, when the highest success equals the slice count, does handleAllSlicesDone
        // choose between waiting, re-uploading the last slice and committing. Any other
        // combination is just logged, and no new pass is started from here.
        if (maxSuccessSliceNumber == sliceCount) {//case6
            handleAllSlicesDone(summary.runningCount, sliceSize, sliceCount, lastSliceFileInfo, taskListener)
            return
        }

        CloudIoLog.error(
            TAG_LOG,
            "upload larger file postSliceTask exception  invalid maxSuccessSliceNumber:$maxSuccessSliceNumber, sliceCount:$sliceCount ${taskEntity.describeTaskEntity()}"
        )
    }

    /**
     * Records with any other status are ignored. failMessage holds the message of the last FAIL
     * record in list order. Example: one network failure plus one uploadId-expired failure gives
     * uploadIdExpired = true and retryable = false.
     */
    private fun summarizeSlices(sliceList: List<SliceFileInfo>): SliceSummary {
        val summary = SliceSummary()
        for (sliceFileInfo in sliceList) {
            val status = sliceFileInfo.status
            when {
                status == SliceStatus.FAIL.status -> {
                    summary.sliceUploadFail = true
                    summary.failMessage = sliceFileInfo.errorMsg
                    if (sliceFileInfo.errorCode ==
                        TransferErrorCode.FILE_STATE_UPLOAD_SLICE_UPLOAD_ID_EXPIRED.code
                    ) {
                        summary.uploadIdExpired = true
                    }
                    if (sliceFileInfo.errorCode !=
                        TransferErrorCode.FILE_STATE_UPLOAD_SLICE_UPLOAD_NETWORK_ERROR.code
                    ) {
                        summary.retryable = false
                    }
                }
                status == SliceStatus.RUNNING.status -> {
                    summary.runningCount++
                    summary.maxRunningSliceNumber = maxOf(
                        summary.maxRunningSliceNumber,
                        sliceFileInfo.sliceIndex
                    )
                }
                status == SliceStatus.INIT.status -> {
                    summary.initSlices.add(sliceFileInfo)
                }
            }
        }
        return summary
    }

    /**
     * 处理上传文件任务已被删除的场景。
     *
     * 触发条件：
     * - 根据任务记录 ID 查询不到对应文件任务记录。
     *
     * 处理规则：
     * 1. 打印错误日志，记录文件任务 ID、当前运行中分片数以及文件任务实体描述。
     * 2. 仅在“无运行中分片”时才回调。
     * 3. 设置错误码/错误信息为“文件任务已删除”并回调监听器。
     *
     * 参数：
     * - runningSliceCount：当前仍在执行的分片任务数量。
     * - fileTaskEntity：当前上传文件任务实体，用于日志输出。
     */

    private fun handleFileTaskDeleted(
        runningSliceCount: Int,
        fileTaskEntity: FileTransferTaskEntity,
    ) {
        CloudIoLog.error(
            TAG_LOG,
            "onFileTaskDeleted fileTaskId:${fileTaskEntity.recordId} runningCount:$runningSliceCount ${fileTaskEntity.describeTaskEntity()}"
        )
        // When slices are still running, nothing is reported yet. Each completion enters
        // postSliceTask again and reaches this check with a smaller count, until the count is 0.
        if (runningSliceCount == 0) {
            val error = TransferErrorCode.FILE_STATE_UPLOAD_FILE_TASK_DELETED
            taskEntity.errorCode = error.code
            taskEntity.errorMsg = error.msg
            taskListener.onPaused(taskEntity)
        }
        return
    }

    /**
     * 处理分片上传失败后的可恢复与不可恢复场景。
     *
     * 适用场景：
     * - 任意分片上传失败后，统一决策是否重试或中断上传。
     *
     * 处理流程：
     * 1. 若 runningSliceCount > 0，说明仍有分片在执行，直接返回等待结果回调。
     * 2. 若 uploadIdExpired = true：
     *    - 认为上传凭证失效（uploadId/token 过期），触发 restartUpload 重新发起上传。
     * 3. 若 retryable = true：
     *    - 失败均为网络错误，回调网络失败。
     * 4. 其它不可恢复错误：
     *    - 直接回调失败错误码并结束当前上传流程。
     *
     * 参数：
     * - sliceSize：分片大小，重启上传时使用。
     * - runningSliceCount：当前正在执行的分片数量。
     * - uploadIdExpired：是否因 uploadId/token 过期需要重启上传。
     * - retryable：失败原因是否均为网络错误。
     * - failMessage：失败原因描述，用于回调透传。
     * - taskListener：当前任务监听器，用于状态回调与 UI 更新。
     */
    private fun handleSliceUploadFail(
        sliceSize: Long,
        runningSliceCount: Int,
        uploadIdExpired: Boolean,
        retryable: Boolean,
        failMessage: String,
        taskListener: TransferTaskListener,
    ) {
        // The decision waits for the last running slice, so it takes into account every failure
        // recorded by that point.
        if (runningSliceCount > 0) {
            CloudIoLog.logWarning(
                TAG_LOG,
                "upload larger file postSliceTask case1 SliceUploadFail but runningCount > 0 $runningSliceCount, wait next call fail listener , ${taskEntity.describeTaskEntity()}"
            )
            return
        }

        // Expiry is checked before retryable, so one expired slice triggers a restart even when
        // the other failures were network errors.
        if (uploadIdExpired) {
            val error = TransferErrorCode.FILE_STATE_UPLOAD_SLICE_UPLOAD_ID_EXPIRED
            restartUpload("doSliceUploadFail", sliceSize, error.code, error.msg, taskListener)
            return
        }

        if (retryable) {
            CloudIoLog.error(
                TAG_LOG,
                "upload larger file postSliceTask case1 network error SliceUploadFail call fail listener, ${taskEntity.describeTaskEntity()}"
            )
            val error = TransferErrorCode.FILE_STATE_UPLOAD_SLICE_UPLOAD_NETWORK_ERROR
            updateNetworkFailed(error.code, error.msg, taskListener)
            return
        }

        CloudIoLog.error(
            TAG_LOG,
            "upload larger file postSliceTask case1 SliceUploadFail call fail listener, ${taskEntity.describeTaskEntity()}"
        )
        val error = TransferErrorCode.FILE_STATE_UPLOAD_SLICE_FILE_FAIL
        notifyFailed(error.code, "IOLargerFileUploader $failMessage", taskListener)
    }

    /**
     * 最大成功分片号已等于分片总数时的处理：
     * - 仍有运行中分片：若没有待执行的最后一片，则补记一条运行中的最后一片记录，等待回调；
     * - 有待执行的最后一片：重新上传最后一片；
     * - 否则提交完成上传。
     */
    private fun handleAllSlicesDone(
        runningCount: Int,
        sliceSize: Long,
        sliceCount: Int,
        lastSliceFileInfo: SliceFileInfo?,
        taskListener: TransferTaskListener,
    ) {
        // When slices are still running, the inserted RUNNING record for slice sliceCount is
        // counted as in flight by later summaries.
        if (runningCount > 0) {
            CloudIoLog.warn(
                TAG_LOG,
                "upload larger file postSliceTask case6.1  maxSuccessSliceNumber == sliceCount runningCount:$runningCount, readyReUploadLastSlice:$lastSliceFileInfo, ${taskEntity.describeTaskEntity()}"
            )
            if (lastSliceFileInfo == null) {
                val size = SliceCalculator.getSliceSize(
                        true,
                        sliceSize,
                        sliceCount,
                        resolveFileSize(taskEntity)
                )
                val lastSlice = SliceFileInfo(
                        taskEntity.recordId!!,
                        sliceSize,
                        sliceCount,
                        size
                ).apply { status = SliceStatus.RUNNING.status }
                SyncDatabase.syncTableHelper.insertSlice(lastSlice)
            }
            return
        }
        // A non-null value means the final slice had an INIT record in this pass, for example
        // after run reset it or after handleMissingSlices inserted it. The final slice is uploaded
        // again before any commit.
        if (lastSliceFileInfo != null) { //case6.2
            CloudIoLog.warn(
                TAG_LOG,
                "upload larger file postSliceTask case6.2 sliceCount readyReUploadLastSlice execute retry lastSlice, ${taskEntity.describeTaskEntity()}"
            )
            executeSliceTask(sliceSize, sliceCount, true, sliceCount, taskListener) //重新上传最后一个分片
            return
        }
        CloudIoLog.warn(TAG_LOG, "upload larger file postSliceTask case doFinishUploadResult ${taskEntity.describeTaskEntity()}")
        finishUpload(sliceSize, taskListener)
    }

    /**
     * 请求停止：记录停止状态，并通知所有运行中的分片任务停止
     */
    @Synchronized
    override fun requestStop(stopListener: StopListener, stopCode: Int) {
        // The flag is set under the lock before slices are told to stop, so any handleSliceResult
        // waiting on the lock sees it and goes to notifyStopped.
        stopRequested = true
        this.stopCode = stopCode
        this.stopListener = stopListener
        CloudIoLog.warn(TAG_LOG, "stop mRunningSliceTaskMap:$runningSliceTaskMap")
        // With nothing running, the stop listener is notified at once and cleared. A later
        // notifyStopped then returns early, so onStarted is never called in this case.
        if (runningSliceTaskMap.isEmpty()) {
            CloudIoLog.warn(TAG_LOG, "stop mRunningSliceTaskMap.isEmpty")
            stopListener.onStopped()
            this.stopListener = null
            return
        }
        // Each running slice receives the stop code. Their completion callbacks then lead through
        // handleSliceResult and postSliceTask to notifyStopped.
        runningSliceTaskMap.forEach { (_: Int, sliceTask: StopActionListener) ->
            sliceTask.onStopped(stopCode)
        }
    }

    /**
     * 停止结果回调
     *
     * 触发条件：
     * - 已请求停止后再次进入分片调度时触发。
     *
     * 核心职责：
     * 1) 校验是否存在有效的停止监听器，以及所有运行中的分片是否都允许停止；
     * 2) 通知停止监听器并清空，按停止码设置错误码/错误信息后回调任务监听器。
     */
    @Synchronized
    private fun notifyStopped(taskListener: TransferTaskListener) {
        if (stopListener == null) {
            CloudIoLog.info(TAG_LOG, "callStopCallBack mStopListener == null ${taskEntity.describeTaskEntity()}")
            return
        }
        if (!isStopFinished()) {
            CloudIoLog.info(TAG_LOG, "callStopCallBack not isRealStop ${taskEntity.describeTaskEntity()}")
            return
        }
        CloudIoLog.warn(TAG_LOG, "callStopCallBack ${taskEntity.describeTaskEntity()}")
        // The raw stop code is mapped to an upload error code and message, and the entity is then
        // handed back through onStarted.
        val stopCode = TransferErrorMapper.mapToErrorCode(stopCode, MSG_UPLOAD)
        stopListener?.onStopped()
        stopListener = null
        taskEntity.apply {
            this.errorCode = stopCode.code
            this.errorMsg = stopCode.msg
        }
        taskListener.onStarted(taskEntity)
    }

    private fun isStopFinished(): Boolean {
        if (!stopRequested) return false
        // Finished slices have already been removed from the map, so only slices still registered
        // must report isStopAllowed.
        for ((_, sliceTask) in runningSliceTaskMap) {
            if (!sliceTask.isStopAllowed()) {
                return false
            }
        }
        return true
    }


    @Synchronized
    private fun executeSliceTask(
        sliceSize: Long,
        sliceNumber: Int,
        isLast: Boolean,
        sliceCount: Int,
        taskListener: TransferTaskListener,
    ) {
        // The executor is chosen by the task's module. createSliceTask runs on the calling thread,
        // so the record insert and map registration finish before the task is submitted.
        TransferExecutorManager.getExecutor(taskEntity.module)
            .execute(
                createSliceTask(
                    sliceSize,
                    sliceNumber,
                    isLast,
                    sliceCount,
                    taskListener
                )
            )
    }

    /**
     * 完成提交上传的统一处理逻辑。
     *
     * 作用：调用服务端完成上传接口，并根据错误码分支调度后续动作，包括
     * - 补传缺失分片后再提交；
     * - 重启整个上传流程；
     * - 网络问题下的降级处理；
     * - 或直接经由通知接口返回成功/失败结果。
     *
     * 同时结合本地重试配额，控制补传与重传的次数，避免无限循环。
     *
     * @param sliceSize 基础分片尺寸
     * @param taskListener 上传生命周期回调接口
     */
    @Synchronized
    private fun finishUpload(sliceSize: Long, taskListener: TransferTaskListener) {
        // ---- Direct commit ----
        val commitResult = uploadApi.finishUpload(context, "", taskEntity)
        if (commitResult.isSuccess) {
            // Success
            CloudIoLog.warn(TAG_LOG, "upload larger file Success commit success ${taskEntity.describeTaskEntity()}")
            notifySuccess(taskListener)
        } else {
            val errorCode = commitResult.errorCode
            CloudIoLog.warn(
                TAG_LOG,
                "upload larger file commit fail errorCode:$errorCode, max_try_missing_slices_error_count:$missingSliceRetryCount ${taskEntity.describeTaskEntity()}"
            )
            // Branches are checked in order: missing parts, then restart errors, then connection
            // failure, then every other failure.
            if (commitResult.isMissingSlicesError) {
                handleMissingSlices(sliceSize, commitResult, taskListener)
            } else if (commitResult.isRestartUploadError) {
                val error = TransferErrorCode.FILE_STATE_UPLOAD_COMMIT_UPLOAD_ID_EXPIRED
                restartUpload(
                    "doFinishUploadResult",
                    sliceSize,
                    error.code,
                    error.msg,
                    taskListener
                )
            } else if (commitResult.isConnectException) {
                val error = TransferErrorCode.FILE_STATE_UPLOAD_COMMIT_NETWORK_ERROR_FAIL
                updateNetworkFailed(error.code, error.msg, taskListener)
            } else {
                // other failure: direct notify
                CloudIoLog.warn(TAG_LOG, "upload larger file fail commit fail $commitResult ${taskEntity.describeTaskEntity()}")
                val error = TransferErrorCode.FILE_STATE_UPLOAD_COMMIT_FAIL
                notifyFailed(error.code, "code:${commitResult.errorCode}, ${commitResult.errorMsg} ${error.msg}", taskListener)
            }
        }
    }

    private fun handleMissingSlices(
        sliceSize: Long,
        commitResult: FinishUploadResult,
        taskListener: TransferTaskListener,
    ) {
        // Starting from 3, re-uploads happen at counter values 3, 2, 1 and 0, which is four
        // rounds. A fifth missing-slices error fails the commit.
        if (missingSliceRetryCount < 0) {
            CloudIoLog.warn(TAG_LOG, "upload larger file fail miss slice fail $commitResult ${taskEntity.describeTaskEntity()}")
            val error = TransferErrorCode.FILE_STATE_UPLOAD_COMMIT_FAIL
            notifyFailed(error.code, "miss slice fail ${error.msg}", taskListener)
        } else {
            val missingSliceList = ArrayList<SliceFileInfo>()
            val sliceCount = SliceCalculator.getSliceCount(taskEntity, sliceSize)
            val missingList = commitResult.missingParts
            for (sliceNumber in missingList) {
                // Part number sliceCount is sized as the last slice. All other parts are sized by
                // SliceCalculator as ordinary slices.
                val isLastSlice = sliceCount == sliceNumber
                val sliceFileSize =
                    SliceCalculator.getSliceSize(
                        isLastSlice,
                        sliceSize,
                        sliceCount,
                        resolveFileSize(taskEntity)
                    )
                val sliceInfo = SliceFileInfo(taskEntity.recordId!!, sliceSize, sliceNumber, sliceFileSize)
                CloudIoLog.logWarning(
                    TAG_LOG,
                    "upload larger file doMissingSlicesError $sliceInfo ${taskEntity.describeTaskEntity()}"
                )
                missingSliceList.add(sliceInfo)
            }
            // All records are inserted together, then the quota is decremented, then the scheduler
            // is entered again to upload the parts.
            SyncDatabase.syncTableHelper.insert(missingSliceList)
            missingSliceRetryCount--
            postSliceTask(sliceSize, taskListener)
        }
    }

    @Synchronized
    private fun restartUpload(
        tag: String,
        sliceSize: Long,
        errorCode: Int,
        errorMsg: String,
        taskListener: TransferTaskListener,
    ) {
        // The task's progress value and all slice records are cleared before the retry decision.
        // This happens even when the task is about to fail.
        val clearCount: Int = SyncDatabase.dao.updateStatusById(taskEntity.recordId!!, 0)
        CloudIoLog.error(
            TAG_LOG,
            "upload larger file fail RestartUpload $tag set so updateMaxSuccessSliceNumber to 0 result:$clearCount, ${taskEntity.describeTaskEntity()}"
        )

        val delete: Int = SyncDatabase.syncTableHelper.deleteByTaskId(taskEntity.recordId!!)
        CloudIoLog.error(
            TAG_LOG,
            "upload larger file fail RestartUpload $tag set so clear SliceFile record result:$delete, ${taskEntity.describeTaskEntity()}"
        )
        // With restartRetryCount 1, the first restart clears the ids, so ensureUploadInitialized
        // calls initUpload again. A second restart reports the passed error code instead.
        if (restartRetryCount > 0) {
            taskEntity.uploadId = ""
            taskEntity.fileId = ""
            reinitUpload(context, sliceSize, this.taskListener)
            restartRetryCount--
        } else {
            notifyFailed(errorCode, errorMsg, taskListener)
        }
    }
}
