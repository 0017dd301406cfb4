/*
 * Routes transfer outcomes (single results, progress, batch completions, interceptions and limit
 * stops) to a per-module StreamSyncGate and reports each outcome through IoReporter. Gates live in
 * one concurrent map keyed by module name, filled by registerListener and emptied by
 * unregisterListener; every dispatch method looks up the gate for the module of its data and does
 * nothing for that module when no gate is registered. Task entities are turned into
 * StreamSyncFileParams with TransferTaskMapper before they reach a gate. After a gate accepts a
 * batch, the succeeded items are passed to SyncDatabase, so that database step depends on the
 * gate's boolean answer.
 */
package com.cloud.framework.io.impl.scheduler

import android.text.TextUtils
import app.context.GlobalContext
import app.io.report.IoReporter
import backuprestore.transfer.StreamSyncGate
import cloud.bralanix.CloudIoLog
import com.cloud.framework.io.api.IOTransferType
import com.cloud.framework.io.api.TransferBizErrorType
import com.cloud.framework.io.impl.TransferErrorCode
import com.cloud.framework.io.impl.database.SyncDatabase
import com.cloud.framework.io.impl.report.IOSuccessType
import com.heytap.cloud.sdk.stream.StreamSyncFileParams
import com.heytap.cloud.storage.db.entity.FileTransferTaskEntity
import java.util.concurrent.ConcurrentHashMap
import transfer.mapper.TransferTaskMapper
import transfer2.DispatchFileTransferListener

class TransferResultDispatcher {
    private val tag= "IOTransferListenerHelper"
    /**
     * One gate per module name; a later registration for the same module replaces the earlier one.
     * ConcurrentHashMap rejects null keys, which is why lookups below fall back to "" when a
     * module name is null.
     */
    private val listeners = ConcurrentHashMap<String, StreamSyncGate>()

    private fun removeTaskEntities(taskList: List<FileTransferTaskEntity>) {
        for (task in taskList) {
            SyncDatabase.getInstanceLazy().insertEntity(task)
        }
    }

    private fun removeSyncFileParams(params: List<StreamSyncFileParams>) {
        for (param in params) {
            SyncDatabase.getInstanceLazy().countByParams(param)
        }
    }

    /**
     * Marks one param as failed and sets its ioErrorCode to the upload or download "too many
     * repeat" code. The param is changed even when no gate is registered for its module. Only when
     * a gate exists is it notified and the intercept reported.
     */
    private fun onInterceptResult(
        param: StreamSyncFileParams,
        transferType: IOTransferType
    ) {
        param.result = TransferBizErrorType.FAIL.type
        if (transferType.type == IOTransferType.MSG_UPLOAD.type) {
            param.ioErrorCode =TransferErrorCode.ADD_TOO_MANY_REPEAT_UPLOAD_TASK_FAIL.code
        } else {
            param.ioErrorCode =TransferErrorCode.ADD_TOO_MANY_REPEAT_DOWNLOAD_TASK_FAIL.code
        }
        // With no gate for the module, the method returns here, so neither canTransfer nor the
        // report runs.
        val fileTransferListener = listeners[param.moduleName ?: ""] ?: return
        CloudIoLog.warn(tag,"onInterceptResult call onFinishResult $param")
        fileTransferListener.canTransfer(param, transferType)

        // The reported code is the intercept code, not the ioErrorCode stored on the param above;
        // both branches pick upload unless the type is exactly MSG_DOWNLOAD.
        val errorCode : Int = if (transferType==IOTransferType.MSG_DOWNLOAD) {
            TransferErrorCode.ADD_TASK_INTERCEPT_DOWNLOAD.code
        }else{
            TransferErrorCode.ADD_TASK_INTERCEPT_UPLOAD.code
        }
        val msg : String = if (transferType==IOTransferType.MSG_DOWNLOAD) {
            TransferErrorCode.ADD_TASK_INTERCEPT_DOWNLOAD.msg
        }else{
            TransferErrorCode.ADD_TASK_INTERCEPT_UPLOAD.msg
        }
        IoReporter.reportFileTransferResult(param, transferType, errorCode,msg)
    }

    /**
     * Any value other than MSG_DOWNLOAD.type, including unknown ones, maps to MSG_UPLOAD.
     */
    fun toTransferType(transferType: Int): IOTransferType {
        return if (transferType == IOTransferType.MSG_DOWNLOAD.type) {
            IOTransferType.MSG_DOWNLOAD
        } else {
            IOTransferType.MSG_UPLOAD
        }
    }

     /**
      * A batch is one module, transfer type and modify time as matched by
      * queryByModuleStatusAndTime. The queried list is returned with the flag so callers can reuse
      * it without a second query.
      */
     fun isSameBatchFinished(
         module: String,
         transferType: Int,
         currentModifyTime: Long
     ): BatchFinishedResult {
        val sameBatchFileTransferTasks  : List<FileTransferTaskEntity> =
            SyncDatabase.getInstanceLazy().queryByModuleStatusAndTime(
                module,
                transferType,
                currentModifyTime
            )
            // An empty query counts as not finished. The empty list is still returned.
            if (sameBatchFileTransferTasks.isEmpty()) {
                CloudIoLog.error(
                    tag,
                    "isSameBatchFinished " + "querySameBatchFileTransferTask empty, module:" + module + ", transferType:" + transferType
                            + ", " + currentModifyTime
                )
                return  BatchFinishedResult(false,sameBatchFileTransferTasks)
            }
            // The loop stops at the first unfinished task. For flow statuses [200, 250] the result
            // is true; for [200, 100] the first task is logged as finished and the second returns
            // false.
            for (item in sameBatchFileTransferTasks) {
                // flow status 200 or 250 counts as finished
                if (item.flowStatus == 200
                    || item.flowStatus == 250
                ) {
                    CloudIoLog.info(
                        tag,
                        "isSameBatchFinished " + "finish " + CloudIoLog.describeTaskEntityWithTransfer(
                            item
                        )
                    )
                } else {
                    CloudIoLog.info(
                        tag,
                        "isSameBatchFinished " + "not finish " + CloudIoLog.describeTaskEntityWithTransfer(
                            item
                        )
                    )
                    return BatchFinishedResult(false,sameBatchFileTransferTasks)
                }
            }
        return BatchFinishedResult(true,sameBatchFileTransferTasks)

    }

    /**
     * Hands a whole batch of params to the module's gate. Module and sceneType come from the first
     * element only, so the list is assumed to hold a single module. currentModifyTime is used only
     * in log text.
     */
    fun onBatchFinishResult(
        currentModifyTime: Long,
        streamSyncFileParamsList: ArrayList<StreamSyncFileParams>,
        transferType: IOTransferType
    ) {

        // An empty list returns before any gate call or report.
        if (streamSyncFileParamsList.isEmpty()) {
            CloudIoLog.error(tag,"onBatchFinishResult streamSyncFileParamsList is empty")
            return
        }
        var module: String? = null
        var sceneType = ""
        val successParams = ArrayList<StreamSyncFileParams>()
        if (streamSyncFileParamsList.isNotEmpty()) {
            module = streamSyncFileParamsList[0].moduleName
            if (!TextUtils.isEmpty(streamSyncFileParamsList[0].sceneType)) {
                sceneType = streamSyncFileParamsList[0].sceneType
            }
        }
        // Success is judged by each param's result field, unlike onBatchTasksFinishResult, which
        // checks the entity errorCode.
        for (task in streamSyncFileParamsList) {
            if (task.result == TransferBizErrorType.SUCCESS.type) {
                successParams.add(task)
            }
        }
        // A null module on the first element stops here. That element also decides which gate is
        // used, even if later elements name other modules.
        if (module == null) {
            CloudIoLog.error(
                tag,
                "onBatchFinishResult " + CloudIoLog.describeTransferType(transferType, currentModifyTime) + " module is null size:" + streamSyncFileParamsList.size + " transferListener : " + this + ",  list:" + streamSyncFileParamsList
            )
            return
        }
        val gates = listeners[module]
        if (gates != null) {
            CloudIoLog.warn(
                tag,
                "onBatchFinishResult " + "call final2 " + CloudIoLog.describeTransferType(
                    transferType,
                    currentModifyTime
                ) + " transferListener : " + gates + ",   list:" + streamSyncFileParamsList
            )
           val canTransferBatch = gates.canTransferBatch(
                streamSyncFileParamsList,
                transferType
            )
            CloudIoLog.warn(
                tag,
                "back onBatchFinishResult " + CloudIoLog.describeTransferType(
                    transferType,
                    currentModifyTime
                ) + " result:" + canTransferBatch + " "
            )
            // Only if the gate accepts the batch is the success subset passed on to SyncDatabase.
            // The batch is reported whether or not it was accepted.
            if (canTransferBatch) {
                removeSyncFileParams(successParams)
            }
            IoReporter.reportBatchDone(module,sceneType, transferType, streamSyncFileParamsList.size)
        }
    }


    /**
     * Entity-based version of onBatchFinishResult: each task entity is mapped to params before the
     * gate sees the batch. Success is errorCode == 0 on the entity.
     */
    fun onBatchTasksFinishResult(
        sameBatchFileTransferTasks: List<FileTransferTaskEntity>,
        transferType: IOTransferType
    ) {
        if (sameBatchFileTransferTasks.isEmpty()) {
            CloudIoLog.error(tag,"onBatchFinishResult sameBatchFileTransferTasks is empty")
            return
        }
        val streamSyncFileParamsList = ArrayList<StreamSyncFileParams>()
        var moduleName: String? = null
        var currentModifyTime : Long = 0L
        val successTaskList = ArrayList<FileTransferTaskEntity>()
        var sceneType = ""
        // moduleName, sceneType and currentModifyTime are overwritten on every pass, so they end
        // up holding the last task's values. With tasks from modules A then B, B's gate receives
        // the whole list.
        for (task in sameBatchFileTransferTasks) {
            val streamSyncFileParams = TransferTaskMapper.toSyncFileParams(task)
            streamSyncFileParamsList.add(streamSyncFileParams)
            moduleName = streamSyncFileParams.moduleName
            sceneType = streamSyncFileParams.sceneType
            currentModifyTime = task.batch
            if (task.errorCode==0){
                successTaskList.add(task)
            }
        }

        // A null module on the last task stops here, even if earlier tasks had a module.
        if (moduleName == null) {
            CloudIoLog.error(
                tag,
                "onBatchFinishResult " + "module is null " + CloudIoLog.describeTransferModule(
                    transferType,
                    currentModifyTime,
                    ""
                ) + " size:" + sameBatchFileTransferTasks.size + " transferListener : " + this + ", transferType:" + transferType + "  list:" + streamSyncFileParamsList
            )
            return
        }
        val finishResult = listeners[moduleName]
        if (finishResult != null) {
            CloudIoLog.warn(
                tag,
                "onBatchFinishResult " + "call final transferListener : " + finishResult + ", " + CloudIoLog.describeTransferModule(
                    transferType,
                    currentModifyTime,
                    moduleName
                ) + "  list:" + streamSyncFileParamsList
            )
            val canTransferBatch = finishResult.canTransferBatch(
                streamSyncFileParamsList,
                transferType
            )

            CloudIoLog.warn(
                tag,"back onBatchFinishResult " +
                        "result:" + canTransferBatch + ", " +
                        CloudIoLog.describeTransferModule(
                        transferType,
                    currentModifyTime,
                    moduleName
                )+" successTaskList:"+successTaskList.size
            )
            // As in onBatchFinishResult, only an accepted batch sends its succeeded entities to
            // SyncDatabase; reportBatchDone runs in both cases.
            if (canTransferBatch) {
                removeTaskEntities(successTaskList)
            }
            IoReporter.reportBatchDone(moduleName,sceneType, transferType, streamSyncFileParamsList.size)
        }
    }

    /**
     * Delivers one finished task to its module's gate and reports it. The log level depends on
     * whether errorCode is 0. transferSuccessType is passed through to the report and may be null.
     */
    fun onFinishResult(
        fileTransferTaskEntity: FileTransferTaskEntity,
        transferSuccessType: IOSuccessType? = null
    ) {
        val streamSyncFileParams = TransferTaskMapper.toSyncFileParams(fileTransferTaskEntity)
        val moduleName = streamSyncFileParams.moduleName
        val fileTransferListener = listeners[moduleName ?:""]
        if (fileTransferListener != null) {
            if (fileTransferTaskEntity.errorCode == 0) {
                CloudIoLog.warn(
                    tag,"onFinishResult success $transferSuccessType " + CloudIoLog.describeTaskEntityWithTransfer(fileTransferTaskEntity)
                )
            } else {
                CloudIoLog.error(
                    tag,"onFinishResult fail $fileTransferListener, errorCode: " + fileTransferTaskEntity.errorCode
                        +" subErrorCode:"+fileTransferTaskEntity.subErrorCode
                        +" errorMsg:"+fileTransferTaskEntity.errorMsg+"  " +
                        CloudIoLog.describeTaskEntityWithTransfer(fileTransferTaskEntity)
                )
            }
            fileTransferListener.canTransfer(
                streamSyncFileParams,
                toTransferType(fileTransferTaskEntity.transferType)
            )
            IoReporter.reportFileTransferTaskResult(fileTransferTaskEntity, streamSyncFileParams.result,transferSuccessType)
        }
        // This runs even when no gate is registered, so component listeners hear about every end
        // of transfer.
        IOComponentListenerMgr.onEndTransfer(
            GlobalContext.getContext(),
            fileTransferTaskEntity
        )
    }

    /**
     * Each param is first marked failed and, where a gate exists, notified one by one. With
     * isRepeat, the same list is then sent as a batch. The current time is used as the modify
     * time, which onBatchFinishResult only logs.
     */
    fun onBatchInterceptResult(
        streamSyncFileParams: ArrayList<StreamSyncFileParams>,
        transferType: IOTransferType, isRepeat: Boolean
    ) {
        for (param in streamSyncFileParams) {
            onInterceptResult(param, transferType)
        }
        if (isRepeat) {
            // Every param was just marked FAIL, so the success subset built inside
            // onBatchFinishResult is empty here.
            onBatchFinishResult(System.currentTimeMillis(),streamSyncFileParams, transferType)

        }
    }

    /**
     * Progress goes only to a registered gate, and the entity is mapped to params only in that
     * case. The module is looked up directly, without the "" fallback used elsewhere.
     */
    fun onProcess(fileTransferTaskEntity: FileTransferTaskEntity, process:Double) {
        val gate = listeners[fileTransferTaskEntity.module]
        if (gate != null) {
            val param = TransferTaskMapper.toSyncFileParams(fileTransferTaskEntity)
            CloudIoLog.info(
                tag,"onProcess process:"+process+", fileTransferTaskEntity:" + fileTransferTaskEntity.describe()
            )
            gate.onProgress(
                param,
                process,
                toTransferType(fileTransferTaskEntity.transferType)
            )
        }
    }

    /**
     * Same pattern as onInterceptResult, but the param's result is set to LIMIT_STOP with a
     * stop-limit ioErrorCode. The param is changed before the gate lookup, so it stays changed
     * even when no gate exists.
     */
    fun onStopLimitResult(
        currentModifyTime: Long,
        streamSyncFileParams: StreamSyncFileParams,
        transferType: IOTransferType
    ) {
        streamSyncFileParams.result = TransferBizErrorType.LIMIT_STOP.type
        if (transferType.type == IOTransferType.MSG_UPLOAD.type) {
            streamSyncFileParams.ioErrorCode = TransferErrorCode.ADD_UPLOAD_TASK_STOP_LIMIT.code
        } else {
            streamSyncFileParams.ioErrorCode = TransferErrorCode.ADD_DOWNLOAD_TASK_STOP_LIMIT.code
        }
        val fileTransferListener = listeners[streamSyncFileParams.moduleName ?: ""] ?: return
        CloudIoLog.warn(
            tag,"onStopLimitResult call onFinishResult $streamSyncFileParams"
        )
        fileTransferListener.canTransfer(streamSyncFileParams, transferType)
        // The reported code and message are the ADD_TASK_STOP_*_LIMIT pair, not the ioErrorCode
        // set above; download is chosen only for exactly MSG_DOWNLOAD.
        var errorCode : Int = if (transferType==IOTransferType.MSG_DOWNLOAD) {
            TransferErrorCode.ADD_TASK_STOP_DOWNLOAD_LIMIT.code
        }else{
            TransferErrorCode.ADD_TASK_STOP_UPLOAD_LIMIT.code
        }
        IoReporter.reportFileTransferResult(
            streamSyncFileParams,
            transferType,
            errorCode,
            if (transferType==IOTransferType.MSG_DOWNLOAD) TransferErrorCode.ADD_TASK_STOP_DOWNLOAD_LIMIT.msg
            else TransferErrorCode.ADD_TASK_STOP_UPLOAD_LIMIT.msg
        )
    }


    /**
     * Stores the wrapper's fileTransferListener under its module, replacing any gate already held
     * for that module.
     */
    fun registerListener(dispatchFileTransferListener: DispatchFileTransferListener) {
        listeners.put(dispatchFileTransferListener.module, dispatchFileTransferListener.fileTransferListener)
        CloudIoLog.warn(tag,"register $dispatchFileTransferListener")
    }


    /**
     * Removes by module only, so this also drops a gate that a different wrapper registered for
     * the same module.
     */
    fun unregisterListener(dispatchFileTransferListener: DispatchFileTransferListener) {
        listeners.remove(dispatchFileTransferListener.module)
        CloudIoLog.warn(tag,"unRegister $dispatchFileTransferListener")
    }


}
