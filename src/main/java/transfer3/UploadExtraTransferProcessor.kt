/*
 * Finishes extra upload work for given not-running and running tasks: it sorts the not-running
 * ones by a sync engine's result, frees any space ids the tasks hold, applies for space again for
 * all of them, and records each outcome. processExtra drives the flow, and onApplySpaceSucceeded,
 * onApplySpaceFailed and their helpers update SyncDatabase row by row and report finished tasks
 * through the dispatcher stored by attach. attach must run before processExtra, because every
 * report goes through the nullable dispatcher and is skipped while it is null.
 */
package transfer3

import android.text.TextUtils
import app.cloud.space.AppDalraNiaResult
import app.context.GlobalContext
import backuprestore.transfer.TransferFileProcessorConfig
import backuprestore.transfer.UploadFileProcessorConfig
import cloud.bralanix.CloudIoLog
import com.cloud.framework.io.api.IOTransferType
import com.cloud.framework.io.impl.TransferErrorCode
import com.cloud.framework.io.impl.database.SyncDatabase
import com.cloud.framework.io.impl.report.IOSuccessType
import com.cloud.framework.io.impl.scheduler.IOTransferScheduler
import com.cloud.framework.io.impl.scheduler.TransferResultDispatcher
import com.cloud.framework.io.impl.space.DalraNiaController2
import com.heytap.cloud.commonbase.utils.NetworkUtil
import com.heytap.cloud.storage.db.entity.FileTransferTaskEntity
import transfer.mapper.TransferTaskMapper

internal class UploadExtraTransferProcessor : ExtraTransferProcessor {
    private val TAG = "UploadExtraTransferProcessor"

    private var transferScheduler: IOTransferScheduler? = null

    private var transferListenerHelper: TransferResultDispatcher? = null

    /**
     * 申请空间失败回调处理
     */
    private fun onApplySpaceFailed(
        appDalraNiaResult: AppDalraNiaResult,
        existNeedSpaceFile: ArrayList<FileTransferTaskEntity>,
        noExistNoNeedSpaceFile: ArrayList<FileTransferTaskEntity>,
    ) {
        // Running tasks are not passed here, so after a failed apply they are neither marked nor
        // reported.
        CloudIoLog.error(TAG, "doApplySpaceFail ")
        existNeedSpaceFile.forEach {
            handleApplySpaceFail(appDalraNiaResult, it, "existNeedSpaceFile")
        }
        noExistNoNeedSpaceFile.forEach {
            handleApplySpaceFail(appDalraNiaResult, it, "noExistFile")
        }
    }

    /**
     * Marks one task as failed to get space, writes it with insert and reports it as finished. A
     * connect exception yields the network-fail code, with the sub-code telling an offline device
     * (NO_CONNECTED) from a connected one (ERROR); any other failure gets the general
     * request-space-fail code with the result's code and message appended.
     */
    private fun handleApplySpaceFail(
        appDalraNiaResult: AppDalraNiaResult,
        task: FileTransferTaskEntity,
        notifyTag: String,
    ) {
        val isConnectException = appDalraNiaResult.isConnectException
        task.flowStatus = 250
        if (isConnectException) {
            task.errorCode = TransferErrorCode.FILE_STATE_REQUEST_SPACE_NETWORK_FAIL.code
            task.errorMsg = "code:${appDalraNiaResult.errorCode}," +
                    " ${appDalraNiaResult.errorMsg} ${TransferErrorCode.FILE_STATE_REQUEST_SPACE_NETWORK_FAIL.msg}"
            // Checked while the failure is handled, so the sub-code reflects connectivity at that
            // moment.
            val isNetworkConnected = NetworkUtil.isNetworkConnected(GlobalContext.getContext())
            if (!isNetworkConnected) {
                task.subErrorCode = com.cloud.framework.io.api.NetworkSubErrorError.NO_CONNECTED.error
            } else {
                task.subErrorCode = com.cloud.framework.io.api.NetworkSubErrorError.ERROR.error
            }
            CloudIoLog.error(
                TAG,
                "doApplySpaceFail $notifyTag connectException isNetworkConnected:$isNetworkConnected , ${
                    CloudIoLog.describeTaskEntityWithTransfer(task)
                }"
            )
        } else {
            task.errorCode = TransferErrorCode.FILE_STATE_REQUEST_SPACE_FAIL.code
            task.errorMsg = TransferErrorCode.FILE_STATE_REQUEST_SPACE_FAIL.msg +
                    ", code:${appDalraNiaResult.errorCode}, errorMsg:${appDalraNiaResult.errorMsg}"
        }
        val result = SyncDatabase.getInstanceLazy().insert(task)

        CloudIoLog.error(
            TAG,
            "doApplySpaceFail $notifyTag result:$result, code:${appDalraNiaResult.errorCode} ${
                CloudIoLog.describeTaskEntityWithTransfer(task)
            }"
        )
        transferListenerHelper?.onFinishResult(task)
    }

    /**
     * Matches each spaceFile and noSpaceFile of the result against the lists with
     * TransferTaskMapper.isSameFile in nested loops, so a task matching two entries is handled
     * twice. An exist-need match gets the new spaceId, success code and flowStatus 200, is updated
     * by module and reported as FILE_EXIST_APPLY_SPACE; a not-existing or running match gets the
     * spaceId and is removed from the database without a report. Running tasks are never checked
     * against noSpaceFileList.
     */
    private fun onApplySpaceSucceeded(
        existNeedSpaceFile: ArrayList<FileTransferTaskEntity>,
        noExistNoNeedSpaceFile: ArrayList<FileTransferTaskEntity>,
        existRunningTask: ArrayList<FileTransferTaskEntity>,
        appDalraNiaResult: AppDalraNiaResult,
    ) {
        appDalraNiaResult.spaceFileList.forEach { spaceFile ->
            existNeedSpaceFile.forEach { needApplySpaceTask ->
                if (TransferTaskMapper.isSameFile(spaceFile, needApplySpaceTask)) {
                    needApplySpaceTask.spaceId = appDalraNiaResult.spaceId
                    needApplySpaceTask.errorCode = TransferErrorCode.FILE_STATE_SUCCESS.code
                    needApplySpaceTask.errorMsg = TransferErrorCode.FILE_STATE_SUCCESS.msg
                    needApplySpaceTask.flowStatus = 200
                    // updateByModule takes the spaceId just copied from the result, so a
                    // successful result is expected to carry a non-null spaceId.
                    val update = SyncDatabase.getInstanceLazy().updateByModule(
                        needApplySpaceTask.spaceId!!,
                        200,
                        TransferErrorCode.FILE_STATE_SUCCESS.code,
                        TransferErrorCode.FILE_STATE_SUCCESS.msg,
                        needApplySpaceTask
                    )
                    CloudIoLog.warn(
                        TAG, "doApplySpaceSuccess success call exist NeedSpaceFile " +
                                " update:$update , ${
                                    CloudIoLog.describeTaskEntityWithTransfer(
                                        needApplySpaceTask
                                    )
                                }"
                    )
                    transferListenerHelper?.onFinishResult(needApplySpaceTask, IOSuccessType.FILE_EXIST_APPLY_SPACE)
                }
            }
            noExistNoNeedSpaceFile.forEach { noExistNoNeedSpaceTask ->
                if (TransferTaskMapper.isSameFile(spaceFile, noExistNoNeedSpaceTask)) {
                    noExistNoNeedSpaceTask.spaceId = appDalraNiaResult.spaceId
                    // Unlike the exist-need branch, this removal is not reported to the
                    // dispatcher.
                    val result = SyncDatabase.getInstanceLazy().remove(noExistNoNeedSpaceTask)
                    CloudIoLog.warn(
                        TAG, "doApplySpaceSuccess result:$result " +
                                "noExistFile ${CloudIoLog.describeTaskEntityWithTransfer(noExistNoNeedSpaceTask)}"
                    )
                }
            }
            existRunningTask.forEach { runningTask ->
                if (TransferTaskMapper.isSameFile(spaceFile, runningTask)) {
                    CloudIoLog.warn(
                        TAG, "doApplySpaceSuccess existRunningTask " +
                                CloudIoLog.describeTaskEntityWithTransfer(runningTask)
                    )
                    runningTask.spaceId = appDalraNiaResult.spaceId
                    SyncDatabase.getInstanceLazy().remove(runningTask)
                }
            }
        }
        // For example, a result with spaceFileList [A] and noSpaceFileList [B], against
        // existNeedSpaceFile [A, B], updates A to flowStatus 200 and gives B the no-space code.
        appDalraNiaResult.noSpaceFileList.forEach { noSpaceFile ->
            existNeedSpaceFile.forEach { needApplySpaceTask ->
                if (TransferTaskMapper.isSameFile(noSpaceFile, needApplySpaceTask)) {
                    handleNoSpaceFile(needApplySpaceTask, "existNeedSpaceFile")
                }
            }
            noExistNoNeedSpaceFile.forEach { noExistNoNeedSpaceTask ->
                if (TransferTaskMapper.isSameFile(noSpaceFile, noExistNoNeedSpaceTask)) {
                    handleNoSpaceFile(noExistNoNeedSpaceTask, "noExistFile")
                }
            }
        }
    }

    /**
     * Same write-then-report pattern as handleApplySpaceFail, but always with the no-space code
     * and no network sub-code.
     */
    private fun handleNoSpaceFile(task: FileTransferTaskEntity, tag: String) {
        task.flowStatus = 250
        task.errorCode = TransferErrorCode.FILE_STATE_NO_SPACE.code
        task.errorMsg = TransferErrorCode.FILE_STATE_NO_SPACE.msg
        val result = SyncDatabase.getInstanceLazy().insert(task)
        CloudIoLog.warn(
            TAG, "doApplySpaceSuccess noSpaceFile " +
                    "result:$result $tag " +
                    CloudIoLog.describeTaskEntityWithTransfer(task)
        )
        transferListenerHelper?.onFinishResult(task)
    }

    /**
     * Each call replaces both references, so the last attached dispatcher receives all later
     * results.
     */
    override fun attach(transferScheduler: IOTransferScheduler, transferListenerHelper: TransferResultDispatcher) {
        this.transferScheduler = transferScheduler
        this.transferListenerHelper = transferListenerHelper
    }

    override fun processExtra(
        type: IOTransferType,
        module: String,
        transferTaskId: Long,
        processorConfig: TransferFileProcessorConfig?,
        existNotRunningTaskList: ArrayList<FileTransferTaskEntity>,
        existRunningTaskList: ArrayList<FileTransferTaskEntity>,
    ) {
        // With both lists empty there is nothing to sort or apply for, and even the batch-finished
        // check at the end is skipped.
        if (existNotRunningTaskList.isEmpty() && existRunningTaskList.isEmpty()) {
            CloudIoLog.error(TAG, "doExtraProcess existNotRunningTaskList.isEmpty() existRunningTaskList.isEmpty()")
            return
        }
        CloudIoLog.warn(
            TAG, "doExtraProcess start ${CloudIoLog.describeTransferModule(type, transferTaskId, module)}" +
                    " transferFileProcessorConfig:${processorConfig}, existTaskList:${existNotRunningTaskList}, " +
                    "existRunningTaskList:${existRunningTaskList}"
        )
        // A null config or one of another type becomes null here; it passes the check below but
        // skips both the file-check and apply-space blocks, so only the batch-finished check runs.
        val uploadFileProcessorConfig = processorConfig as? UploadFileProcessorConfig
        // An upload config with both flags off returns before the batch-finished check.
        if (uploadFileProcessorConfig != null &&
            !uploadFileProcessorConfig.isAutoCheckFileExist && !uploadFileProcessorConfig.isAutoApplySpace
        ) {
            CloudIoLog.warn(
                TAG, "doExtraProcess no need autoCheckFileExist autoApplySpace " +
                        "${CloudIoLog.describeTransferModule(type, transferTaskId, module)}"
            )
            return
        }
        // Filled only by the file-check block; with isAutoCheckFileExist off they stay empty and
        // the apply step covers running tasks alone.
        val existNeedSpaceFile = ArrayList<FileTransferTaskEntity>()
        val noExistNoNeedSpaceFile = ArrayList<FileTransferTaskEntity>()

        CloudIoLog.warn(
            TAG, "doExtraProcess existNotRunningTaskList.size:${existNotRunningTaskList.size}" +
                    " ${CloudIoLog.describeTransferModule(type, transferTaskId, module)}"
        )
        if (uploadFileProcessorConfig != null && uploadFileProcessorConfig.isAutoCheckFileExist) {
            if (existNotRunningTaskList.isNotEmpty()) {
                // 按文件存在状态分类：已存在无需空间、已存在需空间、不存在
                val backupStatus =
                    backup.sync.SyncEngineFactory.createEngine().create(existNotRunningTaskList, module)
                // Completed items with a fileId get the success code, a database row with
                // flowStatus 200 and a FILE_EXIST report; those without a fileId are only logged
                // and never reported.
                backupStatus.completedItems.forEach { existTask ->
                    if (!TextUtils.isEmpty(existTask.fileId)) {
                        existTask.errorCode = TransferErrorCode.FILE_STATE_SUCCESS.code
                        existTask.errorMsg = TransferErrorCode.FILE_STATE_SUCCESS.msg
                        val result = SyncDatabase.getInstanceLazy().updateFileInfo(
                            existTask.fileId,
                            existTask.internalTag,
                            existTask.fileSize,
                            200,
                            TransferErrorCode.FILE_STATE_SUCCESS.code,
                            TransferErrorCode.FILE_STATE_SUCCESS.msg,
                            existTask
                        )
                        // md5 is copied from internalTag after the database write but before the
                        // report, so the reported entity carries it.
                        existTask.md5 = existTask.internalTag
                        transferListenerHelper?.onFinishResult(existTask, IOSuccessType.FILE_EXIST)
                        CloudIoLog.warn(
                            TAG, "doExtraProcess existNoNeedSpaceFile " +
                                    "result:$result ${CloudIoLog.describeTaskEntityWithTransfer(existTask)}"
                        )
                    } else {
                        CloudIoLog.error(
                            TAG, "doExtraProcess existNoNeedSpaceFile fileId is empty " +
                                    CloudIoLog.describeTaskEntityWithTransfer(existTask)
                        )
                    }
                }
                // Pending items with a fileId get their file info written by updateByKey but no
                // status or report here; they are reported only after the space apply below.
                backupStatus.pendingItems.forEach { existTask ->
                    if (!TextUtils.isEmpty(existTask.fileId)) {
                        val result = SyncDatabase.getInstanceLazy().updateByKey(
                            existTask.fileId,
                            existTask.internalTag,
                            existTask.fileSize,
                            existTask
                        )
                        // Set on the same object that is later added to existNeedSpaceFile and
                        // sent to apply.
                        existTask.md5 = existTask.internalTag
                        CloudIoLog.warn(
                            TAG, "doExtraProcess existNoNeedSpaceFile success " +
                                    "back result:$result " +
                                    "${CloudIoLog.describeTaskEntityWithTransfer(existTask)}"
                        )
                    } else {
                        CloudIoLog.error(
                            TAG, "doExtraProcess existNeedSpaceFile fileId is empty, " +
                                    CloudIoLog.describeTaskEntityWithTransfer(existTask)
                        )
                    }
                }
                // Every pending item is added, including those with an empty fileId that were only
                // logged above.
                existNeedSpaceFile.addAll(backupStatus.pendingItems)
                // Failed items are neither written nor reported above; their outcome comes only
                // from the space apply, so with isAutoApplySpace off they get none.
                noExistNoNeedSpaceFile.addAll(backupStatus.failedItems)
            }
        }

        if (uploadFileProcessorConfig != null && uploadFileProcessorConfig.isAutoApplySpace) {
            //释放原来旧的空间
            val appliedSpaceIds = HashSet<String>()
            // Gathers the space ids still held by tasks in all three lists into one set, so an id
            // shared by several tasks is released once: tasks holding s1, s1 and s2 give
            // releaseSpace([s1, s2]).
            existNeedSpaceFile.forEach { task ->
                if (!TextUtils.isEmpty(task.spaceId)) {
                    task.spaceId?.let { appliedSpaceIds.add(it) }
                }
            }
            noExistNoNeedSpaceFile.forEach { task ->
                if (!TextUtils.isEmpty(task.spaceId)) {
                    task.spaceId?.let { appliedSpaceIds.add(it) }
                }
            }
            existRunningTaskList.forEach { task ->
                if (!TextUtils.isEmpty(task.spaceId)) {
                    task.spaceId?.let { appliedSpaceIds.add(it) }
                }
            }
            if (appliedSpaceIds.isNotEmpty()) {
                // The release result is only logged; the apply below runs whether or not the
                // release succeeded.
                val result = DalraNiaController2.releaseSpace(appliedSpaceIds.toList())
                CloudIoLog.warn(
                    TAG,
                    "doExtraProcess releaseSpace ${
                        CloudIoLog.describeTransferModule(
                            type,
                            transferTaskId,
                            module
                        )
                    }" +
                            "  appliedSpaceIds$appliedSpaceIds result:$result"
                )
            } else {
                CloudIoLog.logWarning(
                    TAG, "doExtraProcess releaseSpace ${
                        CloudIoLog.describeTransferModule(
                            type,
                            transferTaskId,
                            module
                        )
                    }" +
                            " appliedSpaceIds is empty"
                )
            }
            //释放完去申请空间已经存在的也申请一次

            val list = ArrayList<FileTransferTaskEntity>()
            // All three lists go into one apply call for the module, in the order exist-need,
            // not-existing, running, including running tasks whose ids were just released.
            list.addAll(existNeedSpaceFile)
            list.addAll(noExistNoNeedSpaceFile)
            list.addAll(existRunningTaskList)
            CloudIoLog.info(
                TAG,
                "addTransferFile applySpace${
                    CloudIoLog.describeTransferModule(
                        type,
                        transferTaskId,
                        module
                    )
                } size:${list.size} applySpaceTaskList:$list"
            )
            val appDalraNiaResult = DalraNiaController2.apply(module, list)
            CloudIoLog.warn(
                TAG,
                "addTransferFile applySpace ${CloudIoLog.describeTransferModule(type, transferTaskId, module)}, " +
                        "appDalraNiaResult:${appDalraNiaResult}"
            )

            if (appDalraNiaResult.success) {
                onApplySpaceSucceeded(
                    existNeedSpaceFile,
                    noExistNoNeedSpaceFile,
                    existRunningTaskList,
                    appDalraNiaResult
                )
            } else {
                onApplySpaceFailed(appDalraNiaResult, existNeedSpaceFile, noExistNoNeedSpaceFile)
            }
        }

        // Runs after both blocks, or alone when the config is not an upload config, and always
        // asks with MSG_UPLOAD whatever the type argument is; a result with isSameBatchFinished
        // true triggers one batch report for the tasks of that batch.
        val sameBatchResult = transferListenerHelper?.isSameBatchFinished(
            module,
            IOTransferType.MSG_UPLOAD.type,
            transferTaskId
        )
        if (sameBatchResult != null && sameBatchResult.isSameBatchFinished) {
            transferListenerHelper?.onBatchTasksFinishResult(
                sameBatchResult.sameBatchFileTransferTasks,
                IOTransferType.MSG_UPLOAD
            )
        }
    }

}
