/*
 * Runs one backup or restore task over a fixed list of modules in two phases, prepare then sync,
 * driven by call(). Each phase passes a callback object to the subclass through
 * registerPrepareCallback or registerSyncCallback. The callbacks update each module's
 * transformType and error code, refresh progress, persist the record and forward the event to the
 * optional UploadSyncFacade listener. After every end event, the phase result is recomputed from
 * the shared task code and the statuses of all modules in moduleList. updatePackageId must run
 * before call(), because call() and the pipeline read the lateinit pkgID for tracking.
 */
package backup.task

import android.content.Context
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo
import com.cloud.base.commonsdk.backup.util.BackupTrackUtil
import com.cloud.base.commonsdk.backup.util.MainTaskRecordTools
import com.heytap.cloud.backuprestore.ModuleStatus
import com.heytap.cloud.backuprestore.callback.data.ModulePrepareDataEndData
import com.heytap.cloud.backuprestore.callback.data.ModuleSyncEndData
import com.heytap.cloud.backuprestore.db.ModuleRecordRepository
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.backuprestore.helper.CalculateProgressHelper
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import compat2.UploadSyncExtended
import compat2.UploadSyncFacade
import compat2.UploadSyncLegacy
import backup.sync2.FinishModuleSync
import java.util.UUID

abstract class BaseBackupTask(
    val context: Context,
    val taskName: String,
    list: List<BackupRestoreModuleInfo>,
) :
    AbstractBackupTask() {
    val logTag = "BaseTaskAbs"

    /**
     * This is the task's own list, filled in init from the constructor argument. Only the
     * container is copied: the BackupRestoreModuleInfo objects are the caller's, and every status
     * change in this class writes into them.
     */
    val moduleList: MutableList<BackupRestoreModuleInfo> = ArrayList()

    /**
     * 对每次备份/恢复任务进行标记的唯一id,用于记录日志等信息时使用
     */
    private var uniqueTaskId = ""

    init {
        moduleList.addAll(list)
    }
    /**
     * Built fresh on each read by walking moduleList, so it shows the modules present at that
     * moment, in the same order.
     */
    open val moduleNames: List<String>
        get() {
            val arrayList = ArrayList<String>()
            val iterator = moduleList.iterator()
            while (iterator.hasNext()) {
                arrayList.add(iterator.next().module)
            }
            return arrayList
        }

    /**
     * Exposes moduleList itself behind a read-only type rather than a copy, so later changes to
     * moduleList show through.
     */
    val taskModuleList: List<BackupRestoreModuleInfo>
        get() = moduleList


    /**
     * Set only by updatePackageId. Reading it before that throws
     * UninitializedPropertyAccessException, and call() reads it on every run that is not already
     * stopped.
     */
    lateinit var pkgID: String
    /**
     * Every forwarded event goes through ?., so when no listener has been set, events are simply
     * not forwarded.
     */
    private var cloudTaskListener: UploadSyncFacade? = null
    open val logTag2: String
        get() {
            return logTag
        }

    /**
     * Reads the inherited taskCode at the moment of access, so each use sees the latest value.
     */
    private val currentTaskCode: BackupRestoreCode
        get() {
            return taskCode
        }

    /**
     * 停止、暂停或失败的错误码都视为任务需要停止
     */
    fun isStopByCode(code: BackupRestoreCode): Boolean {
        return code.isStopCode() || code.isPauseCode() || code.isFailedCode()
    }

    val isTaskStopped: Boolean
        get() {
            return isStopByCode(taskCode)
        }

    /**
     * A module counts as still preparing when its transformType is numerically at or below
     * PREPARE_ING, so this check relies on the order of the status values. The first such module
     * is logged and ends the scan.
     */
    private fun allModulesPrepareEnded(): Boolean {
        for (backupRestoreModuleInfo in moduleList) {
            if (backupRestoreModuleInfo.transformType <= ModuleStatus.PREPARE_ING.status) {
                BackupRestoreLog.debug(
                    logTag2,
                    "module " + backupRestoreModuleInfo.module + " not prepare end, transfer type = " + backupRestoreModuleInfo.transformType
                )
                return false
            }
        }
        return true
    }

    /**
     * Returns true only when every module is PREPARE_FAILED. An empty list would also give true,
     * but runPipeline returns before the prepare phase when moduleList is empty.
     */
    private fun allModulesPrepareFailed(): Boolean {
        val iterator: Iterator<BackupRestoreModuleInfo> = moduleList.iterator()
        while (iterator.hasNext()) {
            if (iterator.next().transformType != ModuleStatus.PREPARE_FAILED.status) {
                return false
            }
        }
        return true
    }

    /**
     * Unlike the prepare check, this names the unfinished states explicitly: NONE, PREPARE_ING,
     * PREPARE_END, SYNC_ING and SYNC_RECOVER_ING. Any other status, including PREPARE_FAILED,
     * counts as finished.
     */
    private fun allModulesSyncEnded(): Boolean {
        for (backupRestoreModuleInfo in moduleList) {
            if (backupRestoreModuleInfo.transformType == ModuleStatus.NONE.status || backupRestoreModuleInfo.transformType == ModuleStatus.PREPARE_ING.status || backupRestoreModuleInfo.transformType == ModuleStatus.PREPARE_END.status || backupRestoreModuleInfo.transformType == ModuleStatus.SYNC_ING.status || backupRestoreModuleInfo.transformType == ModuleStatus.SYNC_RECOVER_ING.status) {
                BackupRestoreLog.debug(
                    logTag2,
                    "module " + backupRestoreModuleInfo.module + " not sync end, transfer type = " + backupRestoreModuleInfo.transformType
                )
                return false
            }
        }
        return true
    }

    /**
     * Applies the same rule as allModulesPrepareFailed, but for SYNC_FAILED. The empty-list return
     * in runPipeline covers this check too.
     */
    private fun allModulesSyncFailed(): Boolean {
        val iterator: Iterator<BackupRestoreModuleInfo> = moduleList.iterator()
        while (iterator.hasNext()) {
            if (iterator.next().transformType != ModuleStatus.SYNC_FAILED.status) {
                return false
            }
        }
        return true
    }

    /**
     * Stamps every module with this run's uniqueTaskId and the main task id. call() runs it right
     * after generating uniqueTaskId, so tracking and stored records carry the new id.
     */
    private fun fillModuleIds() {
        for (backupRestoreModuleInfo in moduleList) {
            backupRestoreModuleInfo.moduleTaskId = uniqueTaskId
            backupRestoreModuleInfo.pgkTaskId = MainTaskRecordTools.getMainTaskId()
        }
    }

    /**
     * Sets the module's stored status from the prepare result. If the task is stopped, the status
     * is left as is and only progress and the record are refreshed. A skip code stores nothing.
     * Success becomes PREPARE_END, and pause or stop keeps the status. Any other code becomes
     * PREPARE_FAILED with that code. The listener is notified in every case.
     */
    private fun afterPrepareDataEnd(moduleData: ModulePrepareDataEndData) {
        val code = moduleData.code
        if (isTaskStopped) {
            CalculateProgressHelper.updateProgress(moduleData.moduleInfo)
            ModuleRecordRepository.getInstance().updateRecord(moduleData.moduleInfo)
        } else if (code.errorCode != BackupRestoreCode.CREATOR.skipPrepare().errorCode) {
            if (code == BackupRestoreCode.CREATOR.success()) {
                moduleData.moduleInfo.transformType = ModuleStatus.PREPARE_END.status
                moduleData.moduleInfo.moduleErrorCode = code
                CalculateProgressHelper.updateProgress(moduleData.moduleInfo)
                ModuleRecordRepository.getInstance().updateRecord(moduleData.moduleInfo)
            } else if (code.isPauseCode() || code.isStopCode()) {
                CalculateProgressHelper.updateProgress(moduleData.moduleInfo)
                ModuleRecordRepository.getInstance().updateRecord(moduleData.moduleInfo)
            } else {
                moduleData.moduleInfo.transformType = ModuleStatus.PREPARE_FAILED.status
                moduleData.moduleInfo.moduleErrorCode = code
                CalculateProgressHelper.updateProgress(moduleData.moduleInfo)
                ModuleRecordRepository.getInstance().updateRecord(moduleData.moduleInfo)
            }
        }
        cloudTaskListener?.onPrepareDataEnd(moduleData)
    }

    /**
     * Follows the same pattern for the sync result. A stopped task, or a pause, stop or failed
     * code, only refreshes progress and the record. skipSync and skipRecovery codes store nothing.
     * Success becomes COMPLETE, and any other code becomes SYNC_FAILED.
     */
    private fun afterSyncEnded(data: ModuleSyncEndData) {
        if (isTaskStopped) {
            CalculateProgressHelper.updateProgress(data.moduleInfo)
            ModuleRecordRepository.getInstance().updateRecord(data.moduleInfo)
        } else if (data.code.errorCode != BackupRestoreCode.CREATOR.skipSync().errorCode && data.code.errorCode != BackupRestoreCode.CREATOR.skipRecovery().errorCode) {
            if (!data.code.isPauseCode() && !data.code.isStopCode() && !data.code.isFailedCode()) {
                // For backup modules, a result that is not pause, stop or failed first goes
                // through FinishModuleSync. If that returns anything but success, its code
                // replaces data.code and progress and the record are refreshed with transformType
                // unchanged. The method then returns before the warn log and the listener
                // notification.
                if (data.moduleInfo.isBackup) {
                    val code = FinishModuleSync().finishModule(data.moduleInfo, data.code)
                    if (code != BackupRestoreCode.CREATOR.success()) {
                        data.code = code
                        CalculateProgressHelper.updateProgress(data.moduleInfo)
                        ModuleRecordRepository.getInstance().updateRecord(data.moduleInfo)
                        return
                    }
                }
                if (data.code == BackupRestoreCode.CREATOR.success()) {
                    data.moduleInfo.transformType = ModuleStatus.COMPLETE.status
                    data.moduleInfo.moduleErrorCode = data.code
                    CalculateProgressHelper.updateProgress(data.moduleInfo)
                    ModuleRecordRepository.getInstance().updateRecord(data.moduleInfo)
                } else {
                    data.moduleInfo.transformType = ModuleStatus.SYNC_FAILED.status
                    data.moduleInfo.moduleErrorCode = data.code
                    CalculateProgressHelper.updateProgress(data.moduleInfo)
                    ModuleRecordRepository.getInstance().updateRecord(data.moduleInfo)
                }
            } else {
                CalculateProgressHelper.updateProgress(data.moduleInfo)
                ModuleRecordRepository.getInstance().updateRecord(data.moduleInfo)
            }
        }
        BackupRestoreLog.warn(
            logTag2,
            "notifyModuleSyncEnd: " + data.moduleInfo.module + ", code: " + data.code + ", transferType: " + data.moduleInfo.transformType
        )
        cloudTaskListener?.onSyncEndData(data)
    }

    /**
     * Runs prepare then sync, tracking the start, end and elapsed milliseconds of each phase. An
     * empty module list returns taskModuleListIsEmpty before any tracking. Only a prepare result
     * with isTaskAbortCode true skips sync. Other prepare results, including failures of single
     * modules, still continue into runSync, whose code becomes the pipeline result.
     */
    private fun runPipeline(): BackupRestoreCode {
        BackupRestoreLog
            .debug(logTag2, this.taskName + ", taskPrepareSync module size: " + moduleList.size)
        if (moduleList.size == 0) {
            BackupRestoreLog
                .logCode(this.logTag2, BackupRestoreCode.CREATOR.taskModuleListIsEmpty())
            return BackupRestoreCode.CREATOR.taskModuleListIsEmpty()
        }
        BackupTrackUtil.trackModulePrepareStart(this.pkgID, this.uniqueTaskId, moduleList)
        val currentTimeMillis = System.currentTimeMillis()
        val runPrepare: BackupRestoreCode = runPrepare()
        val currentTimeMillis2 = System.currentTimeMillis()
        BackupTrackUtil.trackModulePrepareEnd(
            this.pkgID,
            this.uniqueTaskId,
            moduleList,
            runPrepare,
            this.stopFrom,
            currentTimeMillis2 - currentTimeMillis
        )
        if (runPrepare.isTaskAbortCode()) {
            BackupRestoreLog.error(
                this.logTag2,
                "prepare return by : " + runPrepare.errorCode
            )
            return runPrepare
        }
        BackupTrackUtil.trackModuleSyncStart(this.pkgID, this.uniqueTaskId, moduleList)
        val currentTimeMillis3 = System.currentTimeMillis()
        val runSync: BackupRestoreCode = runSync()
        val currentTimeMillis4 = System.currentTimeMillis()
        BackupTrackUtil.trackModuleSyncEnd(
            this.pkgID,
            this.uniqueTaskId,
            moduleList,
            runSync,
            this.stopFrom,
            currentTimeMillis4 - currentTimeMillis3
        )
        BackupRestoreLog.debug(
            this.logTag2,
            this.taskName + ", sync end by: " + runSync
        )
        return runSync
    }

    /**
     * The result is whatever the last onPrepareDataEnd call assigned by the time
     * registerPrepareCallback returns. If no end event assigned it, success is returned.
     */
    private fun runPrepare(): BackupRestoreCode {
        if (isTaskStopped) {
            BackupRestoreLog.warn(logTag2, "prepareData failed by checkStopByStatus")
            return currentTaskCode
        }
        BackupRestoreLog.debug(this.logTag2, "$taskName begin prepare")
        var prepareDataEndCode: BackupRestoreCode = BackupRestoreCode.CREATOR.success()
        registerPrepareCallback(object : UploadSyncLegacy {
            override fun onPrepareStart(moduleInfo: BackupRestoreModuleInfo) {
                BackupRestoreLog.debug(
                    logTag2,
                    "onModulePrepareDataBegin: " + moduleInfo.module
                )
                MainTaskRecordTools.trackPrepTime(true, moduleInfo.module)
                // Marks the module as in progress with a cleared error code, so the end handler
                // and allModulesPrepareEnded treat it as started.
                moduleInfo.transformType = ModuleStatus.PREPARE_ING.status
                moduleInfo.moduleErrorCode = BackupRestoreCode.CREATOR.success()
                CalculateProgressHelper.updateProgress(moduleInfo)
                ModuleRecordRepository.getInstance().updateRecord(moduleInfo)
                cloudTaskListener?.onPrepareStart(moduleInfo)
            }

            override fun onPrepareCancel(moduleInfo: BackupRestoreModuleInfo) {
                CalculateProgressHelper.updateProgress(moduleInfo)
                ModuleRecordRepository.getInstance().updateRecord(moduleInfo)
                cloudTaskListener?.onPrepareCancel(moduleInfo)
            }

            override fun onPrepareDataEnd(data: ModulePrepareDataEndData) {
                BackupRestoreLog.debug(
                    logTag2,
                    "onModulePrepareDataEnd: " + data.moduleInfo.module + ", taskCode: " + taskCode + ", code: " + data.code
                )
                MainTaskRecordTools.trackPrepTime(false, data.moduleInfo.module)
                afterPrepareDataEnd(data)
                // Recomputed on each end event in priority order. A stopped task gives the task
                // code. Next, a pause or failed code from this module wins. Then, if all modules
                // failed, this module's code is used. Then, if all have ended, the result is
                // success. Example: when the second of three modules ends with success and the
                // third is still PREPARE_ING, the early return keeps the previous value.
                prepareDataEndCode = if (isTaskStopped) {
                    currentTaskCode
                } else if (data.code.isPauseCode() || data.code.isFailedCode()) {
                    data.code
                } else if (allModulesPrepareFailed()) {
                    data.code
                } else if (allModulesPrepareEnded()) {
                    BackupRestoreCode.CREATOR.success()
                } else {
                    return
                }
            }
        })
        BackupRestoreLog
            .debug(this.logTag2, this.taskName + " prepare end code: " + prepareDataEndCode)
        return prepareDataEndCode
    }

    /**
     * Mirrors runPrepare for the sync phase. The result is the last value assigned by
     * onSyncEndData, or success if none was assigned.
     */
    private fun runSync(): BackupRestoreCode {
        if (isTaskStopped) {
            BackupRestoreLog.warn(logTag2, "sync failed by checkStopByStatus")
            return currentTaskCode
        }
        var syncEndCode: BackupRestoreCode = BackupRestoreCode.CREATOR.success()
        BackupRestoreLog.debug(this.logTag2, "$taskName sync begin")
        registerSyncCallback(object : UploadSyncExtended {
            override fun onSyncStart(moduleInfo: BackupRestoreModuleInfo) {
                CalculateProgressHelper.updateProgress(moduleInfo)
                ModuleRecordRepository.getInstance().updateRecord(moduleInfo)
                cloudTaskListener?.onSyncStart(moduleInfo)
            }

            // This callback moves a module to SYNC_ING with a cleared error code and starts its
            // sync timer. onSyncStart above only refreshes progress, the record and the listener.
            override fun onSyncCancel(moduleInfo: BackupRestoreModuleInfo) {
                BackupRestoreLog.debug(
                    logTag2,
                    "onModuleSyncBegin: $moduleInfo"
                )
                MainTaskRecordTools.trackSyncTime(true, moduleInfo.module)
                moduleInfo.transformType = ModuleStatus.SYNC_ING.status
                moduleInfo.moduleErrorCode = BackupRestoreCode.CREATOR.success()
                CalculateProgressHelper.updateProgress(moduleInfo)
                ModuleRecordRepository.getInstance().updateRecord(moduleInfo)
                cloudTaskListener?.onSyncCancel(moduleInfo)
            }

            override fun onSyncEndData(data: ModuleSyncEndData) {
                BackupRestoreLog.debug(
                    logTag2,
                    "onModuleSyncEnd: " + data.moduleInfo + ", taskCode: " + taskCode + ", code: " + data.code
                )
                MainTaskRecordTools.trackSyncTime(false, data.moduleInfo.module)
                afterSyncEnded(data)
                // Uses the same priority order as runPrepare, with the sync checks. afterSyncEnded
                // runs first, so a code replaced by FinishModuleSync is the one tested here.
                syncEndCode = if (isTaskStopped) {
                    currentTaskCode
                } else if (data.code.isPauseCode() || data.code.isFailedCode()) {
                    data.code
                } else if (allModulesSyncFailed()) {
                    data.code
                } else if (allModulesSyncEnded()) {
                    BackupRestoreCode.CREATOR.success()
                } else {
                    return
                }
            }
        })
        BackupRestoreLog
            .debug(this.logTag2, this.taskName + " sync end code: " + syncEndCode)
        return syncEndCode
    }

    /**
     * Stores pkgID on the task, then writes it to each module and persists it. The first failed
     * record update returns an error, leaving earlier modules updated and later ones with their
     * old packageId.
     */
    open fun updatePackageId(pkgID: String): BackupRestoreCode {
        this.pkgID = pkgID
        for (backupRestoreModuleInfo in moduleList) {
            backupRestoreModuleInfo.packageId = pkgID
            if (!ModuleRecordRepository.getInstance().updateRecord(backupRestoreModuleInfo)) {
                BackupRestoreLog
                    .debug(this.logTag2, "updatePkgIDForTaskAndModuleInfoList error")
                return BackupRestoreCode.CREATOR.updatePkgIdForTaskModuleInfoListError()
            }
        }
        return BackupRestoreCode.CREATOR.success()
    }

    override fun setCloudTaskListener(cloudTaskListener: UploadSyncFacade) {
        this.cloudTaskListener = cloudTaskListener
    }

    override fun obtainTaskId(): String {
        return taskName
    }

    /**
     * If the task is already stopped, paused or failed, this returns the current task code and
     * does nothing else. Otherwise it builds a fresh uniqueTaskId: a taskName of "sms" gives
     * "sms_" plus a random UUID plus "_" plus the current milliseconds. It then stamps the id on
     * the modules, calls onBeforeRun and runs the pipeline.
     */
    override fun call(): BackupRestoreCode {
        if (isTaskStopped) {
            BackupRestoreLog.debug(logTag2, "need stop or pause")
            return currentTaskCode
        }
        val currentTimeMillis = System.currentTimeMillis()
        this.uniqueTaskId = this.taskName + "_" + UUID.randomUUID() + "_" + currentTimeMillis
        fillModuleIds()
        onBeforeRun()
        BackupTrackUtil.trackModuleTaskStart(this.pkgID, this.uniqueTaskId, moduleList)
        // The result is stored in the shared taskCode, so isTaskStopped reflects this outcome on
        // any later call.
        taskCode = runPipeline()
        BackupTrackUtil.trackModuleTaskEnd(
            this.pkgID,
            this.uniqueTaskId,
            moduleList,
            taskCode,
            this.stopFrom,
            System.currentTimeMillis() - currentTimeMillis
        )
        return taskCode
    }
}
