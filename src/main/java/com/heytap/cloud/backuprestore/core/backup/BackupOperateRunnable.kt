/*
 * Runs one cloud backup for a sync record, from environment check through server finish. operate
 * picks the entry path from the operate type. newBackup runs backupCheck, then backupPrepare,
 * which builds the task list and gets a package id from the server, then hands the tasks to
 * execTaskList. When all tasks end, allTaskComplete counts the module outcomes and either fails
 * the record, completes it with NO_BACKUP_DATA, or calls the server finish through finishBackup.
 * runInCellularData and backupRestoreInfo are shared fields: operate must set runInCellularData
 * before newBackup reads it into the limit config, and newBackup sets backupRestoreInfo before
 * backupPrepare uses it.
 */
package com.heytap.cloud.backuprestore.core.backup

import app.backup.restore.BackupAlarmManager
import android.text.TextUtils
import androidx.annotation.Keep
import backup.api.BackupApiFacade
import com.cloud.base.commonsdk.backup.data.bean.FinishBackupData
import com.cloud.base.commonsdk.backup.data.bean.PackageInfoData
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo
import com.cloud.base.commonsdk.backup.data.db.entity.SyncStatusBean
import com.cloud.base.commonsdk.backup.data.sp.BackupSharePrefUtil
import com.cloud.base.commonsdk.backup.util.BackupTrackUtil
import com.heytap.cloud.backuprestore.ModuleStatus
import com.heytap.cloud.backuprestore.bean.BackupRestoreExtra
import com.heytap.cloud.backuprestore.bean.BackupRestoreExtraInfo
import com.heytap.cloud.backuprestore.bean.BackupRestoreInfo
import com.heytap.cloud.backuprestore.bswitch.BackupOptMgr
import com.heytap.cloud.backuprestore.bswitch.BackupRestoreType
import com.heytap.cloud.backuprestore.core.backup.data.AutoBackupType
import com.heytap.cloud.backuprestore.core.backup.data.ManualBackupType
import com.heytap.cloud.backuprestore.core.backup.data.ResumeBackupType
import com.heytap.cloud.backuprestore.core.base.BaseOperateAbs
import com.heytap.cloud.backuprestore.core.checker.BackupChecker
import com.heytap.cloud.backuprestore.core.checker.DefaultChecker
import com.heytap.cloud.backuprestore.core.checker.SyncRecordChecker
import com.heytap.cloud.backuprestore.core.checker.SyncStatusChecker
import com.heytap.cloud.backuprestore.core.data.BackupRestoreOperateType
import com.heytap.cloud.backuprestore.db.ModuleRecordRepository
import com.heytap.cloud.backuprestore.db.SyncStatusRepository
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.backuprestore.helper.BackupRestoreModuleAndTaskCreatorHelper
import com.heytap.cloud.backuprestore.helper.BackupRestoreModuleHelper
import com.heytap.cloud.backuprestore.log.BackupRestoreDevTrack
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.backuprestore.module.systemapp.backup.SystemAppBackupTask
import com.heytap.cloud.backuprestore.module.systemapp.brengine.BREngineManager
import com.heytap.cloud.netrequest.CloudAppBaseResponse
import app.context.GlobalContext
import backup.limit.BackupConditionMonitor
import backuprestore.limit.BackupRestoreLimitConfig as BackupRestoreLimitConfig2
import prepare.PrepareResult
import backup.rule.BackupPacketUnReportedRuleMgr
import backup.task.BaseBackupTask
import utils.CloudLog

@Keep
class BackupOperateRunnable(operateType: BackupRestoreOperateType) : BaseOperateAbs(operateType) {

    /**
     * Returns true only when the status update to "checking env" succeeds and the chosen checker
     * returns SUCCESS. If the status update fails, no checker runs. On a check failure a resumed
     * run is marked paused, while a new run is marked check-failed.
     */
    private fun backupCheck(
        dbRecord: SyncStatusBean,
        limitConfig: BackupRestoreLimitConfig2,
        isResume: Boolean
    ): Boolean {
        if (!updateStatusCheckEnvIng(dbRecord)) {
            return false
        }

        //pre check
        val checkResult = getChecker(dbRecord, limitConfig).check()
        if (checkResult != BackupRestoreCode.SUCCESS) {
            BackupRestoreLog.d(TAG, "backupCheck checkResult:$checkResult")
            if (isResume) {
                updateStatusPaused(dbRecord, checkResult, 2)
            } else {
                updateStatusCheckFailed(dbRecord, checkResult)
            }
            return false
        }
        return true
    }

    /**
     * Returns PrepareResult(canNext, taskList); canNext is true only on the path that reaches the
     * final record update. Every false result except a failed package-id update has already
     * written a failed status. initBeforeBackupRestore gets !isResume, so a resumed run passes
     * false there.
     */
    private fun backupPrepare(
        dbRecord: SyncStatusBean,
        moduleList: List<BackupRestoreModuleInfo>,
        backupFrom: Int,
        extra: BackupRestoreExtra ?= null,
        isResume: Boolean = false
    ): PrepareResult {
        BackupRestoreLog.d(TAG, "backupPrepare")
        mOperateHelper.initBeforeBackupRestore(dbRecord, !isResume, false, null, moduleList, backupFrom, extra)
        
        //backup prepare
        if (!updateStatusPrepare(dbRecord)) {
            return PrepareResult(false, null)
        }

        // Strategy and engine attachments are put on moduleList before tasks are created from that
        // same list.
        refreshFullBackupStrategy(dbRecord, moduleList)
        //create task
        val taskList = BackupRestoreModuleAndTaskCreatorHelper
            .createTaskList(GlobalContext.get(), dbRecord.isBackup(), dbRecord, moduleList.toList())

        if (taskList.isEmpty()) {
            BackupRestoreLog.logCodeMessage(TAG, BackupRestoreCode.TASK_LIST_EMPTY, "beginNewRestorePkg but backup task list is empty")
            updateStatusFailed(dbRecord, BackupRestoreCode.TASK_LIST_EMPTY)
            return PrepareResult(false, null)
        }

        // A version string is required only when some task is a SystemAppBackupTask. Otherwise it
        // stays null and is sent to the server as an empty string.
        val brVersionInfo: String?

        if (taskList.any { task: BaseBackupTask->
                task is SystemAppBackupTask
            }) {
            brVersionInfo = BREngineManager.getVersionInfoString(GlobalContext.get())
            BackupRestoreLog.d(TAG, "initBackupInfo brVersionInfo=$brVersionInfo")
            if (brVersionInfo.isNullOrEmpty()) {
                updateStatusFailed(dbRecord, BackupRestoreCode.BR_VERSION_EMPTY)
                return PrepareResult(false, null)
            }
        } else {
            brVersionInfo = null
        }

        // Module names from every task are collected in task order into a plain list, so
        // duplicates across tasks are kept. This list is sent to the server and later stored as
        // syncModules.
        val synKeys = ArrayList<String>()
        taskList.forEach { task: BaseBackupTask ->
            synKeys.addAll(task.moduleNames)
        }

        val packageInfoResponse =
            BackupApiFacade.getPackageInfo(dbRecord.isManual, brVersionInfo ?: "", synKeys)

        // All three must hold: the transport succeeded, data.isSuccess is true, and packetId is
        // non-empty. Any other response, including null data, falls through to the failure branch
        // below.
        if (packageInfoResponse.isSucceed && (packageInfoResponse.data?.isSuccess == true) &&
            !TextUtils.isEmpty(packageInfoResponse.data?.packetId)
        ) {

            val serverDeltaBackupDBList =
                packageInfoResponse.data?.serverDeltaBackupDBList
            // Each server delta entry is attached, under key "server_backup_db_info", to the
            // module whose name it carries.
            serverDeltaBackupDBList?.let {
                for (serverDeltaBackup in it) {
                    BackupRestoreLog.d(
                        TAG,
                        serverDeltaBackup.moduleName.toString() + " serverDeltaBackup:" + serverDeltaBackup
                    )
                    BackupRestoreModuleHelper.setAttachmentForModules(
                        moduleList,
                        null,
                        serverDeltaBackup.moduleName,
                        "server_backup_db_info",
                        serverDeltaBackup
                    )
                }
            }

            BackupPacketUnReportedRuleMgr.getInstance().removeUnReportedRule2()

            // update pkgID/version/module
            val pkgID = packageInfoResponse.data.packetId
            dbRecord.packageId = pkgID
            dbRecord.versionInfo = brVersionInfo

            dbRecord.syncModules = synKeys

            // Pushes the new package id into the tasks and module infos. On failure this returns
            // canNext false and the record is not persisted with the new id.
            if (updatePkgIDForTaskAndModuleInfoList(taskList, dbRecord) != BackupRestoreCode.SUCCESS) {
                return PrepareResult(false, taskList)
            }
            // backupRestoreInfo is nullable, so the id is only copied when it exists. The resume
            // alarm below is set only after that copy.
            backupRestoreInfo?.packageID = pkgID

            BackupAlarmManager.setResumeBackupAlarmByInitBackup(backupRestoreInfo)
            BackupRestoreLog.d(
                TAG,
                "backupPrepare pkgID: " + dbRecord.packageId + ", version: " + dbRecord.versionInfo + ", modules: " + dbRecord.syncModules
            )
            // The record is persisted only on this success path, after packageId, versionInfo and
            // syncModules are all set.
            SyncStatusRepository.updateBackupRecord(dbRecord)
            return PrepareResult(true, taskList)
        }

        BackupRestoreLog.d(TAG, "initBackupInfo failed isSuccessful: ${packageInfoResponse.isSucceed}, data.isSuccess: ${packageInfoResponse.data?.isSuccess}, pkgID: ${packageInfoResponse.data?.packetId}")
        // Wraps the server's response code and message (an empty string if null) as a sub error of
        // INIT_BACKUP_FAILED.
        updateStatusFailed(dbRecord, getInitBackupErrorCode(packageInfoResponse))
        return PrepareResult(false, null)
    }

    /**
     * Canceled space ids from the operate helper are sent along with the finish request. A
     * non-empty list is also logged with its size.
     */
    private fun execFinishBackup(packageId: String, modules: List<BackupRestoreModuleInfo>): CloudAppBaseResponse<FinishBackupData> {
        val applyIds: List<String> = mOperateHelper.collectCanceledSpaceIds()
        if (applyIds.isNotEmpty()) {
            BackupRestoreLog.logCodeMessage(TAG, BackupRestoreCode.APPLY_IDS_REMAINING, applyIds.size.toString())
        }

        return BackupApiFacade.finishBackup(packageId, applyIds, modules)
    }

    private fun finishBackup(dbRecord: SyncStatusBean, moduleList: List<BackupRestoreModuleInfo>) {
        BackupRestoreLog.d(TAG, "finishBackup : " + dbRecord.packageId)
        val packageId = dbRecord.packageId
        val response = execFinishBackup(packageId, moduleList)

        // Success needs errCode exactly 0. If data is null, the comparison is false and the
        // failure path runs.
        if (response.isSucceed && (response.data?.errCode == 0)) {
            onBackupComplete(BackupRestoreCode.SUCCESS, dbRecord)
        } else {
            BackupRestoreDevTrack.trackLog(TAG, BackupRestoreDevTrack.Type.FINISH_BACKUP_SERVER_FAILED, null, response.toString())
            BackupRestoreLog.e(TAG, "finishBackup failed error" + response.data?.errCode)
            onEndFailed(dbRecord, response)
        }
    }

    /**
     * Manual backups use DefaultChecker. Auto backups use SyncRecordChecker, which is given the
     * limit config.
     */
    private fun getChecker(dbRecord: SyncStatusBean, limitConfig: BackupRestoreLimitConfig2): BackupChecker {
        return if (dbRecord.isManual()) DefaultChecker() else SyncRecordChecker(dbRecord, limitConfig)
    }

    override fun onPause(brCode: BackupRestoreCode) {
        // do nothing
    }

    override fun onCancel(mode: Int) {
        // do nothing
    }

    /**
     * Builds the sub error from response.code, response.errmsg and the BR_SERVER biz type. For
     * example, code 500 with a null errmsg becomes SubError(500, "", BR_SERVER).
     */
    private fun getInitBackupErrorCode(response: CloudAppBaseResponse<PackageInfoData>): BackupRestoreCode {
        val errResFromServer =
            BackupRestoreCode.SubError(
                response.code, response.errmsg ?: "", BackupRestoreCode.SubErrorTypeBizType.BR_SERVER.bizType
            )
        return BackupRestoreCode.withSubError(BackupRestoreCode.INIT_BACKUP_FAILED, errResFromServer)
    }

    /**
     * isResume defaults to false. It is true only when resumeBackup falls back here because no
     * package id was stored.
     */
    private fun newBackup(dbRecord: SyncStatusBean, backupFrom: Int, extra: BackupRestoreExtra ?= null, isResume: Boolean = false) {
        BackupRestoreLog.d(TAG, "backup: ${dbRecord.isManual}, isResume: $isResume")
        val backupRestoreExtraInfo = BackupRestoreExtraInfo(
            backupRestoreOperateType.type, backupFrom
        )
        // Must run before backupCheck, because the module list read below comes from this info.
        backupRestoreInfo = mTaskHelper.createBackupRestoreInfoWithExtra(dbRecord, backupRestoreExtraInfo)
        // The limit config comes from the backup flag, manual flag, current runInCellularData,
        // force flag and isResume. For a ManualBackupType or ResumeBackupType, operate has already
        // set runInCellularData from the type's config.
        if (!backupCheck(
                dbRecord,
                BackupConditionMonitor.createExecuteBackupRestoreLimitConfig(dbRecord.isBackup, dbRecord.isManual(), runInCellularData, dbRecord.isForce, isResume),
                isResume)
        ) {
            BackupRestoreLog.d(TAG, "newBackup fail backupOrResumeFrom:$backupFrom, $extra")
            return
        }
        // Only auto backups push switch info, and only after the checks pass.
        if (!dbRecord.isManual()) {
            BackupOptMgr.pushSwitchInfoToProcessor()
        }

        // A null module list becomes an empty list. Prepare then still runs and decides on the
        // task list it gets.
        val moduleList = backupRestoreInfo!!.moduleList ?: arrayListOf()
        val prepareResult = backupPrepare(dbRecord, moduleList, backupFrom, extra, isResume)
        if (!prepareResult.canNext) {
            return
        }
        // The non-null assertion holds because backupPrepare returns canNext true only together
        // with a task list.
        val taskList = prepareResult.taskList!!
        execTaskList(dbRecord, taskList)
    }


    /**
     * An empty packageId means no earlier run stored a package from the server. Such a run
     * restarts as a new backup with isResume true, so a failed check pauses it instead of marking
     * it check-failed. Otherwise the base resume path continues with the stored package.
     */
    private fun resumeBackup(dbRecord: SyncStatusBean, backupFrom: Int, extra: BackupRestoreExtra ?= null) {
        BackupRestoreLog.d(TAG, "resumeBackup from: $backupFrom extra:$extra")
        if (TextUtils.isEmpty(dbRecord.packageId)) {
            BackupRestoreLog.d(TAG, "resumeBackup and pkgID is null")
            newBackup(dbRecord, backupFrom, extra, true)
        } else {
            resume(dbRecord, backupFrom, extra)
        }
    }

    /**
     * Returns true only when the query succeeds, returns data, and its status is non-zero. A
     * failed response, null data or an exception all return false, so the backup is treated as not
     * deleted.
     */
    private fun whetherBackupPackageDeleted(dbRecord: SyncStatusBean): Boolean {
        try {
            val fullBackupInfo = BackupApiFacade.getFullBackupInfo(dbRecord.packageId)
            if (fullBackupInfo.isSucceed && fullBackupInfo.data != null && fullBackupInfo.data.getStatus() != 0) {
                BackupRestoreDevTrack.trackLog(
                    TAG,
                    BackupRestoreDevTrack.Type.BACKUP_END_BUT_PKG_DELETED,
                    null,
                    null
                )
                return true
            }
        } catch (e: Exception) {
            CloudLog.e(
                TAG,
                "check FullBackup status error: " + e.message
            )
        }
        return false
    }

    /**
     * Module records are reloaded from the repository by package id, not taken from memory.
     */
    override fun allTaskComplete(syncRecord: SyncStatusBean, data: BackupRestoreCode) {
        if (whetherBackupPackageDeleted(syncRecord)) {
            updateStatusFailed(syncRecord, BackupRestoreCode.BACKUP_PACKAGE_DELETED)
            return
        }

        //获取新数据
        val moduleList = ModuleRecordRepository.getInstance().getModuleRecords(true, syncRecord.packageId)

        // A COMPLETE module with totalSize > 0 counts as success, a COMPLETE module with size 0
        // counts as empty, and any other state counts as failed. For example, two complete empty
        // modules and one unfinished module give 0, 2 and 1, which leads to allModulesFailed.
        var successItemNum = 0
        var emptyItemNum = 0
        var failedItemNum = 0
        if (moduleList != null) {
            for (info in moduleList) {
                if (info.getTransformType() == ModuleStatus.COMPLETE.status) {
                    if (info.totalSize > 0) {
                        successItemNum++
                    } else {
                        emptyItemNum++
                    }
                } else {
                    failedItemNum++
                }
            }
        }
        BackupRestoreLog.d(
            TAG,
            "allTaskComplete successItemNum:$successItemNum, emptyItemNum: $emptyItemNum, failedItemNum: $failedItemNum"
        )
        // With no successes, a failure anywhere fails the record. Otherwise, with all modules
        // empty or no records at all, it completes with NO_BACKUP_DATA without calling the server
        // finish.
        if (successItemNum == 0) {
            if (failedItemNum > 0) {
                updateStatusFailed(syncRecord, BackupRestoreCode.allModulesFailed())
            } else {
                onBackupComplete(BackupRestoreCode.NO_BACKUP_DATA, syncRecord)
            }
            return
        }
        // moduleList is non-null here, since successItemNum > 0 can only come from iterating it.
        finishBackup(syncRecord, moduleList!!)
    }

    /**
     * Stores the auto backup end time for every outcome, for manual runs too. It is written before
     * the status update. Non-success codes go through this class's updateStatusFailed override.
     */
    fun onBackupComplete(code: BackupRestoreCode, syncRecord: SyncStatusBean) {
        BackupSharePrefUtil.setLastAutoBackupEndTime(System.currentTimeMillis())
        BackupRestoreLog.d(TAG, "onBackupComplete: $code")
        if (code == BackupRestoreCode.SUCCESS) {
            updateStatusComplete(syncRecord)
        } else {
            updateStatusFailed(syncRecord, code)
        }
    }

    /**
     * A manual backup always passes backupFrom 12 and no extra. The auto path leaves
     * runInCellularData at its current value. Unknown types are only logged, and the record status
     * is not touched.
     */
    override fun operate(syncRecord: SyncStatusBean) {
        val operateType = backupRestoreOperateType
        when (operateType) {
            is AutoBackupType -> {
                BackupRestoreLog.d(TAG, "operate autoBackup newBackup from:${operateType.backupFrom} ${operateType.extra}")
                newBackup(syncRecord, operateType.backupFrom, operateType.extra)
            }
            is ManualBackupType -> {
                runInCellularData = operateType.config.runInCellularData
                BackupRestoreLog.d(TAG, "manual backup set runInCellularData : $runInCellularData")
                newBackup(syncRecord, 12)
            }
            is ResumeBackupType -> {
                runInCellularData = operateType.config.runInCellularData
                BackupRestoreLog.d(TAG, "resume backup set runInCellularData : $runInCellularData ${operateType.config.extra}")
                resumeBackup(syncRecord, operateType.config.resumeFrom, operateType.config.extra)
            }
            else -> {
                BackupRestoreLog.e(TAG, "run error type: $operateType")
            }
        }
    }

    override fun operateCompleted(brInfo: BackupRestoreInfo) {
        BackupRestoreLog.d(TAG, "operateCompleted")
    }

    /**
     * When an auto backup pauses with AUTO_TO_MANUAL_PAUSE, both the record and brInfo are flagged
     * manual and the record is persisted. The pause tracking below reads brInfo.isManual after
     * this change, so such a pause is reported as manual.
     */
    override fun operatePaused(syncRecord: SyncStatusBean, brInfo: BackupRestoreInfo, mode: Int) {
        BackupRestoreLog.d(TAG, "operatePaused: " + brInfo.taskError)
        // an auto backup paused for this reason continues as a manual backup
        if (!syncRecord.isManual() && BackupRestoreCode.AUTO_TO_MANUAL_PAUSE.errorCode == brInfo.taskError.errorCode) {
            syncRecord.isManual = true
            brInfo.isManual = true
            BackupRestoreLog.d(BaseOperateAbs.TAG, "autoBackup to manualBackup")
            SyncStatusRepository.updateBackupRecord(syncRecord)
        }
        BackupTrackUtil.trackBackupPause(brInfo.taskError, !brInfo.isManual, brInfo.moduleList ?: arrayListOf<BackupRestoreModuleInfo>(), mode)
    }

    /**
     * The resume precheck uses SyncStatusChecker on the record alone, with no limit config.
     */
    override fun resumeEnvPreCheck(syncRecord: SyncStatusBean): BackupRestoreCode {
        return SyncStatusChecker(syncRecord).check()
    }

    override fun obtainTaskId(): String {
        return "backupTask"
    }

    /**
     * The auto-backup failure time is recorded only for non-manual backups with an interrupt fail
     * code. The base failure handling then runs in every case.
     */
    override fun updateStatusFailed(dbRecord: SyncStatusBean, code: BackupRestoreCode) {
        if (dbRecord.isBackup() && !dbRecord.isManual() && code.isInterruptBackupFailCode()) {
            BackupSharePrefUtil.setLastAutoBackupFailedTime(System.currentTimeMillis())
        }
        super.updateStatusFailed(dbRecord, code)
    }

    /**
     * The wx delta attachment is set only when the strategy, its wxDeltaBackupEnabled and their
     * attachments are all non-null. It stores the match value under "server_delta" for the named
     * module. The engine type is always computed, even with a null strategy, and is attached under
     * "backup_engine_type" with the THIRD_DATA type and no module name.
     */
    private fun refreshFullBackupStrategy(
        dbRecord: SyncStatusBean,
        moduleList: List<BackupRestoreModuleInfo>,
    ) {
        val backupStrategy = getFullBackupStrategy()
        if (null != backupStrategy) {
            val wxDeltaBackupEnabled = backupStrategy.wxDeltaBackupEnabled
            if (null != wxDeltaBackupEnabled && null != wxDeltaBackupEnabled.attachments) {
                BackupRestoreModuleHelper.setAttachmentForModules(
                    moduleList,
                    null,
                    wxDeltaBackupEnabled.attachments.module,
                    "server_delta",
                    wxDeltaBackupEnabled.match
                )
            }
        }
        val backupEngineType = initEngineType(dbRecord.isManual,backupStrategy)
        BackupRestoreModuleHelper.setAttachmentForModules(moduleList, BackupRestoreType.THIRD_DATA.type,
            null, "backup_engine_type", backupEngineType)
    }

    companion object {
        const val TAG: String = "BackupOperateRunnable"
    }
}
