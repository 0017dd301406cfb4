/*
 * Runs one backup or restore operation as a cloud task and keeps its persisted sync record, its
 * in-memory BackupRestoreInfo and the listener in step. call() loads the single sync record and
 * passes it to the subclass's operate(). The resume path is resume → resumeCheck (CHECK_ING and
 * environment pre-check) → resumePrepareAndExec (PREPARE_ING, module records, task list) →
 * execTaskList (SYNC_ING, run tasks) → onTaskListEnd, which ends as paused, failed, canceled or
 * complete. pause, cancel and stop may arrive while tasks run; they set cancelOrPauseOperateFlag,
 * and updateOperateStatus reads it to turn most later status requests into PAUSED or CANCEL. Task
 * progress events come back through mTaskListener and update the module entries of
 * backupRestoreInfo, with start events limited to one per module per second.
 */
package com.heytap.cloud.backuprestore.core.base

import android.os.Bundle
import android.text.TextUtils
import app.context.GlobalContext
import backup.api.BackupQueryFacade
import backup.task.BaseBackupTask
import app.backup.listener.BackupRestoreCallback
import app.cloudtask.CloudTask
import com.cloud.base.commonsdk.backup.data.bean.FinishBackupData
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo
import com.cloud.base.commonsdk.backup.data.db.entity.SyncStatusBean
import com.cloud.base.commonsdk.backup.util.BackupTrackUtil
import com.cloud.base.commonsdk.backup.util.MainTaskRecordTools
import com.cloud.base.commonsdk.backup.util.ProtectUtils
import com.heytap.cloud.backup.util.WxGuideHelper
import com.heytap.cloud.backuprestore.ModuleStatus
import com.heytap.cloud.backuprestore.OperateStatus
import com.heytap.cloud.backuprestore.bean.BackupRestoreExtra
import com.heytap.cloud.backuprestore.bean.BackupRestoreExtraInfo
import com.heytap.cloud.backuprestore.bean.BackupRestoreInfo
import com.heytap.cloud.backuprestore.callback.data.ModulePrepareDataEndData
import com.heytap.cloud.backuprestore.callback.data.ModuleSyncEndData
import com.heytap.cloud.backuprestore.core.data.BackupRestoreOperateType
import com.heytap.cloud.backuprestore.db.ModuleRecordRepository
import com.heytap.cloud.backuprestore.db.SyncStatusRepository
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.backuprestore.helper.BackupRestoreInfoHelper
import com.heytap.cloud.backuprestore.helper.BackupRestoreModuleAndTaskCreatorHelper
import com.heytap.cloud.backuprestore.helper.BackupRestoreOperateHelper
import com.heytap.cloud.backuprestore.log.BackupRestoreDevTrack
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.backuprestore.module.thirdapp.common.datakit.IDataKit
import com.heytap.cloud.backuprestore.net.response.BackupRelayFullData
import com.heytap.cloud.backuprestore.net.response.BackupRelayStrategyData
import com.heytap.cloud.backuprestore.util.WlanCheckTimeTask
import com.heytap.cloud.commonbase.utils.NetworkUtil
import com.heytap.cloud.netrequest.CloudAppBaseResponse
import com.heytap.cloud.scheduler.bean.CloudStartTaskParam
import compat2.UploadSyncFacade
import thread.ThreadUtils

/**
 * Subclasses supply the operation-specific steps: operate, the onPause and onCancel hooks,
 * allTaskComplete, resumeEnvPreCheck, operateCompleted and operatePaused. This class drives the
 * status changes around them.
 */
abstract class BaseOperateAbs(val backupRestoreOperateType: BackupRestoreOperateType) :
    CloudTask<BackupRestoreCallback, OperateStatus> {

    companion object {

        val TAG = "BaseOperateAbs"

        /**
         * DEFAULT means no stop is pending. needStop, checkStopOperate and pause treat PAUSE and
         * CANCEL alike as a pending stop.
         */
        enum class OperateFlag(val flag: Int) {
            DEFAULT(0), PAUSE(1), CANCEL(2)
        }

        /**
         * Milliseconds that must pass between two start-event notifications for the same module;
         * interruptNotify enforces it.
         */
        const val MIN_NOTIFY_MODULE_PROGRESS = 1000
    }

    /**
     * resumeCheck builds this and execTaskList replaces it; getBackupRestore loads it lazily when
     * null. The notify methods drop progress events while it is null.
     */
    var backupRestoreInfo: BackupRestoreInfo? = null
    var operateListener: BackupRestoreCallback? = null
    /**
     * Given to mTaskExecute, so every task progress event reaches notifyModulePrepareData or
     * notifyModuleSync.
     */
    val mTaskListener: UploadSyncFacade by lazy { createTaskListener() }
    val mTaskExecute by lazy { BackupRestoreTaskExecute(mTaskListener, TAG) }
    val mTaskHelper: BackupRestoreInfoHelper by lazy { BackupRestoreInfoHelper() }

    /**
     * When true, pause() ignores a cellular-data pause for a manual backup or a restore.
     * notifyModuleSync clears it once the network reports WLAN again.
     */
    var runInCellularData = false

    /**
     * Starts as DEFAULT with origin -1. Only pause, updateStatusPaused and cancel assign it here,
     * and each keeps the origin and code that updateOperateStatus later reports.
     */
    var cancelOrPauseOperateFlag: CancelOrPauseOperateAction =
        CancelOrPauseOperateAction(OperateFlag.DEFAULT, -1, BackupRestoreCode.success())

    /**
     * Written inside the synchronized updateOperateStatus but read by call() and in log lines
     * without the lock. Volatile makes those readers see the latest value.
     */
    @Volatile
    var operateStatus: OperateStatus = OperateStatus.NONE

    val mOperateHelper: BackupRestoreOperateHelper by lazy {
        BackupRestoreOperateHelper()
    }

    abstract fun operate(record: SyncStatusBean)

    abstract fun onPause(code: BackupRestoreCode)

    abstract fun allTaskComplete(record: SyncStatusBean, code: BackupRestoreCode)

    /**
     * Returns true on every path. A second pause, or a pause after cancel, changes nothing. A
     * cellular-data pause is skipped when a manual backup or a restore may run on mobile data.
     */
    open fun pause(from: Int, errorCode: BackupRestoreCode): Boolean {
        BackupRestoreLog.d(TAG, "pause pauseFrom: $from, code: $errorCode")
        if (cancelOrPauseOperateFlag.operateFlag == OperateFlag.CANCEL
            || cancelOrPauseOperateFlag.operateFlag == OperateFlag.PAUSE
        ) {
            BackupRestoreLog.e(TAG, "pause but runStatus is : $cancelOrPauseOperateFlag")
            return true
        }
        if (backupRestoreInfo?.isManualBackup() == true || backupRestoreInfo?.isRestore() == true) {
            if (errorCode.errorCode == BackupRestoreCode.networkIsCellularData().errorCode && runInCellularData) {
                BackupRestoreLog.d(
                    TAG,
                    "sync progress callback check not wlan, but can run in cellular data"
                )
                return true
            }
        }

        // A missing record is only tracked; the pause still goes ahead.
        if (SyncStatusRepository.getUniqueRecord() == null) {
            BackupRestoreDevTrack.trackLog(
                TAG,
                BackupRestoreDevTrack.Type.PAUSE_BUT_NO_RECORD,
                null,
                message = "pause but no record: $from"
            )
        }
        // The hook runs first. The flag is then set before the executor is paused, so when
        // startTask returns, onTaskListEnd's checkStopOperate already sees PAUSE and records this
        // code and origin.
        onPause(errorCode)
        cancelOrPauseOperateFlag = CancelOrPauseOperateAction(OperateFlag.PAUSE, from, errorCode)
        mTaskExecute.pauseTaskWithCode(from, errorCode)
        return true
    }

    /**
     * Clears the throttle timestamps so a new run notifies at once. If the SYNC_ING update is
     * overridden by a pending pause or cancel, or no info is available, no task starts. The code
     * that startTask returns goes straight to onTaskListEnd.
     */
    open fun execTaskList(record: SyncStatusBean, taskList: List<BaseBackupTask>) {
        BackupRestoreLog.d(TAG, "execTaskList")
        backupRestoreInfo = mTaskHelper.createBackupRestoreInfo(record, taskList)
        progressMap.clear()
        if (!updateStatusSyncIng(record)) {
            return
        }
        val taskListEndCode = mTaskExecute.startTask(taskList)
        onTaskListEnd(record, taskListEndCode)
    }

    /**
     * A pending stop flag comes before the returned code. For example, with the flag at CANCEL and
     * a failed code, the record ends as canceled, not failed. A pause code from the executor alone
     * is recorded with origin 1.
     */
    fun onTaskListEnd(record: SyncStatusBean, taskListEndCode: BackupRestoreCode) {
        when {
            checkStopOperate(record) -> {
                BackupRestoreLog.e(TAG, "taskListEnd by needStop: $operateStatus")
            }
            taskListEndCode.isPauseCode() -> {
                BackupRestoreLog.e(TAG, "taskListEnd by pause")
                updateStatusPaused(record, taskListEndCode, 1)
            }
            taskListEndCode.isFailedCode() -> {
                BackupRestoreLog.e(TAG, "taskListEnd by failed")
                updateStatusFailed(record, taskListEndCode)
            }
            else -> {
                allTaskComplete(record, taskListEndCode)
            }
        }
    }

    /**
     * Prepare events go to notifyModulePrepareData and sync events to notifyModuleSync. Only the
     * start events pass interrupt = true and are throttled; cancel and end events always notify.
     */
    private fun createTaskListener(): UploadSyncFacade {
        return object : UploadSyncFacade {

            override fun onPrepareCancel(moduleInfo: BackupRestoreModuleInfo) {
                notifyModulePrepareData(moduleInfo, interrupt = false)
            }

            override fun onPrepareDataEnd(prepareDataEndData: ModulePrepareDataEndData) {
                notifyModulePrepareData(prepareDataEndData.moduleInfo, interrupt = false)
            }

            override fun onPrepareStart(moduleInfo: BackupRestoreModuleInfo) {
                notifyModulePrepareData(moduleInfo, interrupt = true)
            }

            override fun onSyncCancel(moduleInfo: BackupRestoreModuleInfo) {
                notifyModuleSync(moduleInfo, interrupt = false)
            }

            override fun onSyncEndData(data: ModuleSyncEndData) {
                notifyModuleSync(data.moduleInfo, interrupt = false)
            }

            override fun onSyncStart(moduleInfo: BackupRestoreModuleInfo) {
                notifyModuleSync(moduleInfo, interrupt = true)
            }
        }
    }

    /**
     * Maps a module name to the last time, in ms, that a throttled notification for it got
     * through.
     */
    val progressMap = HashMap<String, Long>()

    /**
     * Returns true when the notification should be skipped. A missing entry counts as 0, so the
     * first one passes. Example: last pass at 5000, a call at 5600 gives 600 < 1000 and is skipped
     * without storing anything; a call at 6100 passes and stores 6100.
     */
    private fun interruptNotify(info: BackupRestoreModuleInfo): Boolean {
        if (System.currentTimeMillis() - (progressMap[info.module]
                ?: 0) < MIN_NOTIFY_MODULE_PROGRESS
        ) {
            return true
        }
        progressMap[info.module] = System.currentTimeMillis()
        return false
    }

    /**
     * Finds the first module entry whose name matches, updates it and reports it through
     * onModuleFinish while holding the lock.
     */
    private fun notifyModulePrepareData(
        info: BackupRestoreModuleInfo,
        interrupt: Boolean
    ) {
        if (needStop()) {
            BackupRestoreLog.d(TAG, "notifyModulePrepareData return by stop")
            return
        }
        val backupRestoreInfo = backupRestoreInfo ?: return
        backupRestoreInfo.moduleList?.forEach { displayModule ->
            if (displayModule.module == info.module) {
                // Both notify methods take obj before they touch a module entry or progressMap, so
                // concurrent callbacks do not interleave their updates.
                synchronized(obj) {
                    displayModule.updateInfo(info)
                    if (interrupt && interruptNotify(info)) {
                        // This return leaves the whole method, not just the lambda, because
                        // forEach is inline. The module data is already updated even when the
                        // listener call is skipped.
                        return
                    }
                    operateListener?.onModuleFinish(backupRestoreInfo, displayModule)
                }
                return
            }
        }
    }

    /**
     * Same test that pause() uses to ignore repeated requests.
     */
    private fun needStop(): Boolean {
        return cancelOrPauseOperateFlag.operateFlag == OperateFlag.CANCEL
                || cancelOrPauseOperateFlag.operateFlag == OperateFlag.PAUSE
    }

    /**
     * Checks the network on every sync event. On mobile data it asks for a pause with origin 111
     * and drops this event's module update, whether or not pause() then ignores the request
     * because runInCellularData is set.
     */
    fun notifyModuleSync(
        moduleInfo: BackupRestoreModuleInfo,
        interrupt: Boolean
    ) {
        if (needStop()) {
            BackupRestoreLog.w(TAG, "notifyModuleSync return by stop")
            return
        }
        when (WlanCheckTimeTask.checkNetwork()) {
            WlanCheckTimeTask.CHECK_RESULT.MOBILE -> {
                // The pause is passed to ThreadUtils.execute rather than called directly on this
                // callback's thread.
                ThreadUtils.execute {
                    pause(111, BackupRestoreCode.networkIsCellularData())
                }
                return
            }
            WlanCheckTimeTask.CHECK_RESULT.WLAN -> {
                // Runs only on the first WLAN result after cellular use, because the flag is
                // cleared here; the end of mobile-data use is tracked once.
                if (runInCellularData) {
                    BackupRestoreLog.d(TAG, "set runInCellularData false by cellularData to wifi")
                    runInCellularData = false
                    backupRestoreInfo?.let {
                        BackupTrackUtil.trackNetworkUseEnd(
                            GlobalContext.getContext(),
                            it,
                            BackupTrackUtil.NETWORK_USE_END_FROM.FROM_WIFI_MOBILE_DATA
                        )
                    }
                }

            }
            else -> {
            }
        }
        val backupRestoreInfo = backupRestoreInfo ?: return
        backupRestoreInfo.moduleList?.forEach { displayModule ->
            if (displayModule.module == moduleInfo.module) {
                // Unlike the prepare path, the listener is called after the lock is released.
                synchronized(obj) {
                    displayModule.updateInfo(moduleInfo)
                    if (interrupt && interruptNotify(moduleInfo)) {
                        return
                    }
                }
                operateListener?.onModuleStart(backupRestoreInfo, displayModule)
                return
            }
        }
    }


    /**
     * Records the completion time and package id, then reports the result together with the module
     * records stored for this direction and package.
     */
    fun completeTrackReport(brInfo: BackupRestoreInfo) {
        BackupRestoreLog.d(TAG, "completeTrackReport")
        val packageId = brInfo.packageID
        val fromOldVersion = brInfo.isFromOldVersion
        val isBackup = brInfo.isBackup()
        val normalFrom = !brInfo.isManual
        MainTaskRecordTools.recordCompleteTime()
        MainTaskRecordTools.recordPackageId(packageId)
        BackupTrackUtil.trackCompleteResult(
            isBackup,
            normalFrom,
            packageId,
            fromOldVersion,
            ModuleRecordRepository.getInstance().getModuleRecords(brInfo.isBackup(), packageId)
        )
    }

    /**
     * Records the completion time and package id, then sends the failure to the backup or restore
     * tracker according to the direction.
     */
    fun failedTrackReport(
        brInfo: BackupRestoreInfo,
        code: BackupRestoreCode
    ) {
        BackupRestoreLog.d(TAG, "failedTrackReport")
        val packageId = brInfo.packageID
        MainTaskRecordTools.recordCompleteTime()
        MainTaskRecordTools.recordPackageId(packageId)
        if (brInfo.isBackup()) {
            BackupTrackUtil.trackBackupFailed(brInfo, code)
        } else {
            BackupTrackUtil.trackRestoreFailed(brInfo, code)
        }
    }

    fun notifyPrepare(brInfo: BackupRestoreInfo) {
        operateListener?.onStart(brInfo)
    }

    /**
     * Chooses the error code for a failed finish call. No connectivity comes first and wraps the
     * response code and message. Otherwise an unsuccessful response gives a server error with the
     * response's code and message. Otherwise the data's errCode and errMsg are used, with -100004
     * and a fixed message when data is null.
     */
    fun onEndFailed(dbRecord: SyncStatusBean, finishResp: CloudAppBaseResponse<FinishBackupData>) {
        val code = if (!NetworkUtil.isNetworkConnected(GlobalContext.getContext())) {
            BackupRestoreCode.copyWithSubError(
                BackupRestoreCode.noNetwork(),
                BackupRestoreCode.SubError(
                    finishResp.code,
                    finishResp.errmsg,
                    BackupRestoreCode.SubErrorTypeBizType.BR_SERVER.bizType
                )
            )
        } else if (!finishResp.isSucceed()) {
            BackupRestoreCode.copyWithSubError(
                BackupRestoreCode.finishBackupServerError(),
                BackupRestoreCode.SubError(
                    finishResp.code,
                    finishResp.errmsg,
                    BackupRestoreCode.SubErrorTypeBizType.BR_SERVER.bizType
                )
            )
        } else {
            // the response succeeded, so the error details come from its data
            BackupRestoreCode.copyWithSubError(
                BackupRestoreCode.finishBackupServerError(),
                BackupRestoreCode.SubError(
                    finishResp.data?.errCode ?: -100004,
                    finishResp.data?.errMsg ?: "finishResp rsp data is null",
                    BackupRestoreCode.SubErrorTypeBizType.BR_SERVER.bizType
                )
            )
        }
        // Each branch ends in a pause with origin 4, not a failure.
        updateStatusPaused(dbRecord, code, 4)
    }

    /**
     * Works out the status that takes effect. FAILED and COMPLETE always pass through. CHECK_ING
     * and CHECK_ING_FAILED pass through while the record has no packageId. Any other request
     * becomes PAUSED with the stored code when the flag is PAUSE, or CANCEL with a success code
     * when it is CANCEL. Example: flag PAUSE with code X and a SYNC_ING request gives PAUSED with
     * X saved, and false is returned.
     */
    @Synchronized
    fun updateOperateStatus(
        dbRecord: SyncStatusBean,
        status: OperateStatus,
        errorCode: BackupRestoreCode
    ): Boolean {
        BackupRestoreLog.d(
            TAG,
            "updateOperateStatus status: $status, errorCode: $errorCode, runStatus: $cancelOrPauseOperateFlag"
        )
        val auto = BackupRestoreCode.success()
        var errorCodeChange = errorCode
        operateStatus = when {
            OperateStatus.FAILED == status || OperateStatus.COMPLETE == status -> {
                status
            }
            TextUtils.isEmpty(dbRecord.packageId) && (status == OperateStatus.CHECK_ING || status == OperateStatus.CHECK_ING_FAILED) -> {
                if (OperateFlag.DEFAULT != cancelOrPauseOperateFlag.operateFlag) {
                    BackupRestoreLog.d(
                        TAG,
                        "ignore pause or cancel status: $status, flag: ${cancelOrPauseOperateFlag.operateFlag}"
                    )
                }
                status
            }
            else -> {
                when (cancelOrPauseOperateFlag.operateFlag) {
                    OperateFlag.DEFAULT -> {
                        status
                    }
                    OperateFlag.PAUSE -> {
                        errorCodeChange = cancelOrPauseOperateFlag.errorCode
                        OperateStatus.PAUSED
                    }
                    OperateFlag.CANCEL -> {
                        errorCodeChange = auto
                        OperateStatus.CANCEL
                    }
                }
            }
        }
        // The record is saved before any listener call, even when no BackupRestoreInfo can be
        // found below.
        dbRecord.status = operateStatus.status
        dbRecord.errorCode = errorCodeChange
        SyncStatusRepository.updateBackupRecord(dbRecord)
        // With no info in memory or loadable, the listener gets only the raw status through
        // onProgressChanged, and the caller sees false.
        val backupRestore = getBackupRestore() ?: run {
            BackupRestoreDevTrack.trackLog(
                TAG,
                BackupRestoreDevTrack.Type.TASK_END_BY_ERROR,
                null,
                message = operateStatus.status.toString()
            )
            BackupRestoreLog.d(TAG, "onFinish: $operateListener")
            operateListener?.onProgressChanged(operateStatus.status)
            return false
        }
        backupRestore.status = operateStatus.status
        backupRestore.taskError = errorCodeChange
        // Only SYNC_ING, CHECK_ING and PREPARE_ING return true, which tells the caller to keep
        // going; every other status ends the current step.
        when (operateStatus) {
            OperateStatus.SYNC_ING -> {
                operateListener?.onFinish(backupRestore)
                return true
            }
            // The origin passed on comes from the flag. updateStatusPaused sets the flag just
            // before calling here, so it matches that call's origin.
            OperateStatus.PAUSED -> {
                MainTaskRecordTools.recordPauseTime()
                operatePaused(dbRecord, backupRestore, cancelOrPauseOperateFlag.operateFrom)
                operateListener?.onPause(backupRestore)
            }

            OperateStatus.CHECK_ING -> {
                operateListener?.onSuspend(backupRestore)
                return true
            }

            OperateStatus.CHECK_ING_FAILED -> {
                operateListener?.onFailed(backupRestore, backupRestore.taskError)
            }

            OperateStatus.PREPARE_ING -> {
                notifyPrepare(backupRestore)
                return true
            }

            // Every module of backupRestoreInfo is marked SYNC_FAILED with its sizes and counts
            // zeroed before onComplete. That is the same object getBackupRestore returns unless a
            // subclass overrides it.
            OperateStatus.FAILED -> {
                failedTrackReport(backupRestore, errorCodeChange)
                backupRestoreInfo?.apply {
                    moduleList?.forEach {
                        it.transformType = ModuleStatus.SYNC_FAILED.status
                        it.totalSize = 0
                        it.successItemCount = 0
                        it.itemCount = 0
                        it.completeSize = 0
                        it.syncingSize = 0
                    }
                }
                operateListener?.onComplete(backupRestore)
            }

            // The cancel is tracked with the origin stored by cancel().
            OperateStatus.CANCEL -> {
                BackupTrackUtil.trackBackupRestoreCancel(
                    backupRestore,
                    cancelOrPauseOperateFlag.operateFrom
                )
                operateListener?.onCancel(backupRestore)
            }

            // Completion is tracked, then the subclass hook runs, and only then is the listener
            // called.
            OperateStatus.COMPLETE -> {
                completeTrackReport(backupRestore)
                operateCompleted(backupRestore)
                operateListener?.onResume(backupRestore)
            }
            else -> {
                // Any other status, such as NONE, is tracked as an unexpected end and reported
                // only as a raw status.
                BackupRestoreDevTrack.trackLog(
                    TAG,
                    BackupRestoreDevTrack.Type.TASK_END_BY_ERROR,
                    null,
                    message = operateStatus.status.toString()
                )
                BackupRestoreLog.d(TAG, "onFinish: $operateListener")
                operateListener?.onProgressChanged(operateStatus.status)
            }
        }
        return false
    }

    /**
     * Stops at the first task whose updatePackageId does not return success, marks the record
     * FAILED and returns that code. An empty list returns success.
     */
    protected fun updatePkgIDForTaskAndModuleInfoList(
        taskList: List<BaseBackupTask>,
        syncRecord: SyncStatusBean
    ): BackupRestoreCode {
        for (task in taskList) {
            val errorCode = task.updatePackageId(syncRecord.packageId)
            if (errorCode != BackupRestoreCode.success()) {
                BackupRestoreLog.d(TAG, "updatePkgIDForTaskAndModuleInfoList error code=$errorCode")
                updateStatusFailed(syncRecord, errorCode)
                return errorCode
            }
        }
        return BackupRestoreCode.success()
    }

    /**
     * Caches the loaded info so later calls reuse it; may still return null if nothing can be
     * loaded.
     */
    open fun getBackupRestore(): BackupRestoreInfo? {
        if (backupRestoreInfo == null) {
            backupRestoreInfo = mTaskHelper.loadLatestBackupRestoreInfo()
        }
        return backupRestoreInfo
    }

    abstract fun onCancel(from: Int)

    /**
     * Returns null when the relay strategy response carries no data.
     */
    fun getFullBackupStrategy(): BackupRelayFullData? {
        val responseData = BackupQueryFacade.getBackupRelayStrategy().data as BackupRelayStrategyData?
        return responseData?.full
    }

    fun updateStatusCheckEnvIng(dbRecord: SyncStatusBean): Boolean {
        return updateOperateStatus(dbRecord, OperateStatus.CHECK_ING, BackupRestoreCode.success())
    }

    fun updateStatusCheckFailed(
        dbRecord: SyncStatusBean,
        errorCode: BackupRestoreCode
    ): Boolean {
        return updateOperateStatus(dbRecord, OperateStatus.CHECK_ING_FAILED, errorCode)
    }

    /**
     * Besides answering, this writes the final status: PAUSE records a pause with the stored code
     * and origin, CANCEL records a cancel. DEFAULT writes nothing and returns false.
     */
    fun checkStopOperate(syncRecord: SyncStatusBean): Boolean {
        var needStop = false
        when (cancelOrPauseOperateFlag.operateFlag) {
            OperateFlag.DEFAULT -> {
            }
            OperateFlag.PAUSE -> {
                needStop = true
                updateStatusPaused(
                    syncRecord,
                    cancelOrPauseOperateFlag.errorCode,
                    cancelOrPauseOperateFlag.operateFrom
                )
            }
            OperateFlag.CANCEL -> {
                needStop = true
                updateStatusCanceled(syncRecord)
            }

        }
        return needStop
    }

    /**
     * Setting the flag first makes updateOperateStatus's PAUSE branch use this code and origin. It
     * also makes later pause() calls no-ops and progress events stop.
     */
    fun updateStatusPaused(
        dbRecord: SyncStatusBean,
        code: BackupRestoreCode,
        from: Int
    ) {
        cancelOrPauseOperateFlag = CancelOrPauseOperateAction(OperateFlag.PAUSE, from, code)
        updateOperateStatus(dbRecord, OperateStatus.PAUSED, code)
    }

    /**
     * Only logs; nothing is stopped here.
     */
    override fun abort(reason: String?, operateStatus: OperateStatus) {
        BackupRestoreLog.e(TAG, "abort in single")
    }

    /**
     * Protection is switched on around operate(). If no record exists, operate is skipped and the
     * current status is returned unchanged.
     */
    override fun call(): OperateStatus {
        ProtectUtils.handleProtect(true)
        val record = SyncStatusRepository.getUniqueRecord()
        record?.let {
            operate(it)
        } ?: run {
            BackupRestoreLog.e(TAG, "call but syncRecord is null")
        }
        ProtectUtils.handleProtect(false)
        return operateStatus
    }

    /**
     * This task never reports itself as aborted.
     */
    override fun isAbort(operateStatus: OperateStatus): Boolean {
        return false
    }

    override fun isOifaceBind(): Boolean {
        return false
    }

    override fun priority(): Long {
        return 0
    }

    override fun setCloudStartTaskParam(cloudStartTaskParam: CloudStartTaskParam) {}

    /**
     * The listener set here receives every status and module callback in this class.
     */
    override fun setCloudTaskListener(cloudTaskListener: BackupRestoreCallback) {
        operateListener = cloudTaskListener
    }

    fun updateStatusCanceled(dbRecord: SyncStatusBean) {
        updateOperateStatus(dbRecord, OperateStatus.CANCEL, BackupRestoreCode.success())
    }

    abstract fun resumeEnvPreCheck(syncRecord: SyncStatusBean): BackupRestoreCode

    /**
     * Unlike pause, there is no early return: cancel runs even after a pause and replaces the
     * PAUSE flag with CANCEL. The hook runs, then the flag is set, then the executor cancels by
     * origin.
     */
    open fun cancel(from: Int) {
        BackupRestoreLog.d(TAG, "cancel cancelFrom: $from, operateStatus: $operateStatus")
        if (SyncStatusRepository.getUniqueRecord() == null) {
            BackupRestoreDevTrack.trackLog(
                TAG,
                BackupRestoreDevTrack.Type.CANCEL_BUT_NO_RECORD,
                null,
                message = "cancel but no record: $from"
            )
        }
        onCancel(from)
        cancelOrPauseOperateFlag =
            CancelOrPauseOperateAction(OperateFlag.CANCEL, from, BackupRestoreCode.success())
        mTaskExecute.cancelTaskByType(from)
    }

    abstract fun operateCompleted(backupRestore: BackupRestoreInfo)

    abstract fun operatePaused(record: SyncStatusBean, backupRestore: BackupRestoreInfo, from: Int)

    /**
     * Either step stops the resume when a status update is overridden or the pre-check fails.
     */
    fun resume(syncRecord: SyncStatusBean, from: Int, extra: BackupRestoreExtra? = null) {
        BackupRestoreLog.d(
            TAG,
            "resume isBackup: ${syncRecord.isBackup}, from: $from"
        )
        if (!resumeCheck(syncRecord, from, extra)) {
            return
        }
        resumePrepareAndExec(syncRecord)
    }

    /**
     * Moves to PREPARE_ING, then loads the stored module records for this direction and package.
     * An empty list, or any module without a packageId, marks the record FAILED with a dedicated
     * code. Otherwise it builds the tasks, gives them the package id and runs them.
     */
    fun resumePrepareAndExec(syncRecord: SyncStatusBean) {
        if (!updateStatusPrepare(syncRecord)) {
            BackupRestoreLog.w(TAG, "resumePrepareAndExec stop")
            return
        }
        val moduleList = ModuleRecordRepository.getInstance()
            .getModuleRecords(syncRecord.isBackup, syncRecord.packageId)
        BackupRestoreLog.d(
            TAG,
            "resumePrepareAndExec with moduleList : ${moduleList?.joinToString { it.module }}"
        )
        if (moduleList.isNullOrEmpty()) {
            BackupRestoreLog.d(TAG, "resumePrepareAndExec moduleList is empty")
            updateStatusFailed(syncRecord, BackupRestoreCode.resumeBackupOrRestoreModuleListIsEmpty())
            return
        }
        moduleList.forEach {
            if (it.packageId.isNullOrEmpty()) {
                BackupRestoreLog.d(
                    TAG,
                    "resumePrepareAndExec packageId is empty,module:${it.module}"
                )
                updateStatusFailed(syncRecord, BackupRestoreCode.resumeBackupOrRestoreModuleInfoPkgIdIsEmpty())
                // Non-local return: it leaves resumePrepareAndExec, not just the current
                // iteration.
                return
            }
        }
        val taskList =
            BackupRestoreModuleAndTaskCreatorHelper.createTaskList(
                GlobalContext.getContext(),
                syncRecord.isBackup,
                syncRecord,
                moduleList.toList()
            )
        val errorCode = updatePkgIDForTaskAndModuleInfoList(taskList, syncRecord)
        if (errorCode != BackupRestoreCode.success()) {
            return
        }
        execTaskList(syncRecord, taskList)
    }

    /**
     * Synchronized on the instance, the same monitor as updateOperateStatus. stopMethod 1 pauses
     * with the bundle's from and its required "code" parcelable. Any other value, including 0 when
     * the key is missing, cancels.
     */
    @Synchronized
    override fun stop(task: Bundle) {
        val stopMethod = task.getInt("stopMethod")
        BackupRestoreLog.d(TAG, "stop : $stopMethod")
        if (stopMethod == 1) {
            val from = task.getInt("from")
            val errorCode = task.getParcelable<BackupRestoreCode>("code")!!
            pause(from, errorCode)
        } else {
            cancel(task.getInt("from"))
        }
    }

    /**
     * Rebuilds backupRestoreInfo with this operate type and origin, then moves to CHECK_ING.
     * Origin 3 is passed to the helper as automatic. A packet over the maximum age fails the
     * record; any other non-success check code pauses it with origin 2; success returns true.
     */
    fun resumeCheck(
        syncRecord: SyncStatusBean,
        from: Int,
        extra: BackupRestoreExtra? = null
    ): Boolean {
        val extralInfo =
            BackupRestoreExtraInfo(backupRestoreOperateType.type, from)
        backupRestoreInfo = mTaskHelper.createBackupRestoreInfoWithExtra(syncRecord, extralInfo)
        if (!updateStatusCheckEnvIng(syncRecord)) {
            return false
        }
        val automatic: Boolean = from == 3
        // Falls back to an empty list when backupRestoreInfo has no modules.
        mOperateHelper.initBeforeBackupRestore(
            syncRecord,
            false,
            automatic,
            null,
            backupRestoreInfo?.moduleList ?: java.util.ArrayList(),
            from,
            extra
        )
        BackupRestoreLog.d(TAG, "resumeSyncRecord type: $from, record : $syncRecord")
        val checkCode = resumeEnvPreCheck(syncRecord)
        // Matched by errorCode number alone, so any code with that number fails the record instead
        // of pausing it.
        if (checkCode.errorCode == BackupRestoreCode.backupPacketOverMaxDays().errorCode) {
            updateStatusFailed(syncRecord, checkCode)
            return false
        } else if (checkCode != BackupRestoreCode.success()) {
            updateStatusPaused(syncRecord, checkCode, 2)
            return false
        }
        return true
    }

    fun updateStatusPrepare(dbRecord: SyncStatusBean): Boolean {
        return updateOperateStatus(dbRecord, OperateStatus.PREPARE_ING, BackupRestoreCode.success())
    }

    /**
     * Carries the pending stop request: what was asked, its origin and the error code to report.
     */
    data class CancelOrPauseOperateAction(
        val operateFlag: OperateFlag,
        val operateFrom: Int,
        val errorCode: BackupRestoreCode
    )

    /**
     * Lock shared by notifyModulePrepareData and notifyModuleSync.
     */
    private val obj: Any = Object()

    fun updateStatusComplete(dbRecord: SyncStatusBean) {
        updateOperateStatus(dbRecord, OperateStatus.COMPLETE, BackupRestoreCode.success())
    }

    /**
     * Open, so subclasses can add work around a failure; the flag cannot override FAILED.
     */
    open fun updateStatusFailed(syncRecord: SyncStatusBean, errorCode: BackupRestoreCode) {
        updateOperateStatus(syncRecord, OperateStatus.FAILED, errorCode)
    }

    fun updateStatusSyncIng(dbRecord: SyncStatusBean): Boolean {
        return updateOperateStatus(dbRecord, OperateStatus.SYNC_ING, BackupRestoreCode.success())
    }

    /**
     * For a full backup the passed strategy decides; otherwise the full data from WxGuideHelper
     * does. Only a match value of exactly true selects BMS; null at any level falls back to ADS.
     */
    fun initEngineType(
        isFull: Boolean,
        fullBackupStrategy: BackupRelayFullData?
    ): String {
        val bmsEnabled: Boolean? = if (isFull) {
            fullBackupStrategy?.bmsEnabled?.match
        } else {
            WxGuideHelper.getFullData()?.bmsEnabled?.match
        }
        return if (bmsEnabled == true) {
            BackupRestoreLog.d(TAG, "relayStrategy has response, bmsEnabled.isMatch:$bmsEnabled")
            IDataKit.DataType.BMS.getType()
        } else {
            BackupRestoreLog.e(TAG, "relayStrategy responseData is null or bms not match")
            IDataKit.DataType.ADS.getType()
        }
    }
}
