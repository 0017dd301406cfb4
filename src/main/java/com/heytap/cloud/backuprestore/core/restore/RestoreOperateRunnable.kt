/*
 * Runs a restore operation on top of BaseOperateAbs. operate picks a path from the operation type:
 * a manual restore goes through an environment check, module preparation, a package id update and
 * then execTaskList, while a resume is handed to the inherited resume. execTaskList gives records
 * from old-version backups to an OldDataRestoreController, and other records go to the base task
 * run. For the controller path, a listener writes each callback's info into the inherited
 * backupRestoreInfo and moves the record's status. When all tasks end, allTaskComplete counts
 * completed modules, asks the server to finish the restore and marks the record complete or
 * failed.
 */
package com.heytap.cloud.backuprestore.core.restore

import analytics.events.GuideEvents
import android.text.TextUtils
import androidx.annotation.Keep
import app.backuprestore.listener.BackupRestoreListener
import app.backuprestore.listener.OldDataRestoreController
import app.context.GlobalContext
import backup.api.BackupApiFacade
import backup.task.BaseBackupTask
import com.cloud.base.commonsdk.backup.data.bean.FinishBackupData
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo
import com.cloud.base.commonsdk.backup.data.db.entity.SyncStatusBean
import com.cloud.base.commonsdk.backup.data.sp.BackupSharePrefUtil
import com.cloud.base.commonsdk.backup.util.BackupTrackUtil
import com.heytap.cloud.backuprestore.ModuleStatus
import com.heytap.cloud.backuprestore.OperateStatus
import com.heytap.cloud.backuprestore.bean.BackupRestoreExtraInfo
import com.heytap.cloud.backuprestore.bean.BackupRestoreInfo
import com.heytap.cloud.backuprestore.bswitch.BackupRestoreType
import com.heytap.cloud.backuprestore.core.base.BaseOperateAbs
import com.heytap.cloud.backuprestore.core.checker.SimpleChecker
import com.heytap.cloud.backuprestore.core.data.BackupRestoreOperateType
import com.heytap.cloud.backuprestore.core.restore.data.ManualRestoreType
import com.heytap.cloud.backuprestore.core.restore.data.ResumeRestoreType
import com.heytap.cloud.backuprestore.db.ModuleRecordRepository
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.backuprestore.helper.BackupRestoreModuleAndTaskCreatorHelper
import com.heytap.cloud.backuprestore.helper.BackupRestoreModuleHelper
import com.heytap.cloud.backuprestore.log.BackupRestoreDevTrack
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.netrequest.CloudAppBaseResponse
import prepare.PrepareResult
import track.CloudTrackManagerV3

@Keep
class RestoreOperateRunnable(backupRestoreOperateType: BackupRestoreOperateType) : BaseOperateAbs(backupRestoreOperateType) {

    companion object {
        const val TAG = "RestoreOperateRunnable"
    }

    /**
     * Assigned only on the old-version path of execTaskList, so for any other restore onCancel and
     * onPause find it null and do nothing.
     */
    private var mController: OldDataRestoreController? = null

    /**
     * Fixed id shared by every instance of this runnable.
     */
    override fun obtainTaskId(): String? {
        return "restoreTask"
    }

    /**
     * A resume runs the same SimpleChecker as restoreCheck, driven by the record's force flag, but
     * here the code is only returned and no status is written.
     */
    override fun resumeEnvPreCheck(syncRecord: SyncStatusBean): BackupRestoreCode {
        return SimpleChecker(syncRecord.isForce()).check()
    }

    override fun operateCompleted(brInfo: BackupRestoreInfo) {
        BackupSharePrefUtil.setBootGuideReqPkgId("")
    }

    /**
     * A null module list is swapped for an empty one, so the tracker always receives a list.
     */
    override fun operatePaused(syncRecord: SyncStatusBean, brInfo: BackupRestoreInfo, pauseType: Int) {
        BackupTrackUtil.trackRestoreSuspend(brInfo.taskError, brInfo.moduleList?: ArrayList<BackupRestoreModuleInfo>(), pauseType, brInfo.isFromOldVersion)
    }

    /**
     * Any operation type other than the two handled ones is only logged and nothing runs.
     */
    override fun operate(syncRecord: SyncStatusBean) {
        when (backupRestoreOperateType) {
            is ManualRestoreType -> {
                // For a manual restore the cellular flag comes from the config's resumable value,
                // not from a separate cellular setting.
                runInCellularData = (backupRestoreOperateType as ManualRestoreType).config.resumable
                BackupRestoreLog.d(TAG, "manual restore set runInCellularData : $runInCellularData")
                restore(syncRecord, (backupRestoreOperateType as ManualRestoreType).config)
            }
            is ResumeRestoreType -> {
                runInCellularData = (backupRestoreOperateType as ResumeRestoreType).config.runInCellularData
                BackupRestoreLog.d(TAG, "resume restore set runInCellularData : $runInCellularData")
                // The resume position and extra data are passed straight from the
                // ResumeRestoreConfig to the inherited resume.
                resume(syncRecord, (backupRestoreOperateType as ResumeRestoreType).config.resumeFrom,
                        (backupRestoreOperateType as ResumeRestoreType).config.extra)
            }
            else -> BackupRestoreLog.e(TAG, "run error type: " + backupRestoreOperateType)
        }
    }

    override fun execTaskList(record: SyncStatusBean, taskList: List<BaseBackupTask>) {
        // Old-version records never use taskList; the controller does the restore and the listener
        // below turns its callbacks into status updates.
        if (record.isFromOldVersionBackup()) {
            // Progress is cleared and backupRestoreInfo rebuilt from the record before the
            // controller starts, so callbacks begin from fresh state rather than a previous run.
            progressMap.clear()
            mController = OldDataRestoreController()
            backupRestoreInfo = mTaskHelper.createBackupRestoreInfo(record)
            // Every callback that receives a task stores it as backupRestoreInfo first, so the
            // status update that follows works with the controller's latest info.
            val listener: BackupRestoreListener = object : BackupRestoreListener {
                override fun onRestoreStart(task: BackupRestoreInfo) {
                    backupRestoreInfo = task
                    notifyPrepare(task)
                }

                override fun onRestoreSucceed(task: BackupRestoreInfo) {
                    backupRestoreInfo = task
                    updateStatusSyncIng(record)
                }

                override fun onRestoreFailed(task: BackupRestoreInfo) {
                    backupRestoreInfo = task
                    // A controller failure pauses the record with the task's error rather than
                    // marking it failed.
                    updateStatusPaused(record, task.taskError, 5)
                }

                override fun onRestoreCancel(task: BackupRestoreInfo) {
                    backupRestoreInfo = task
                    // A cancel ends the task list with the error carried by the controller's task.
                    onTaskListEnd(record, task.taskError)
                }

                override fun onRestoreFinish() {
                    updateOperateStatus(record, OperateStatus.CANCEL, BackupRestoreCode.CREATOR.success())
                }

                override fun onModuleRestored(moduleInfo: BackupRestoreModuleInfo) {
                    notifyModuleSync(moduleInfo, false)
                }
            }
            // The controller receives the record and the info built just above, together with the
            // listener.
            mController?.startRestore(listener, record, backupRestoreInfo)
        } else {
            super.execTaskList(record, taskList)
        }
    }

    /**
     * The cancel type is not used; only the controller, if any, is told to cancel.
     */
    override fun onCancel(type: Int) {
        mController?.cancelRestore()
    }

    /**
     * Pausing is forwarded to the controller with the given code; base-task restores see no effect
     * here.
     */
    override fun onPause(brCode: BackupRestoreCode) {
        mController?.pauseRestore(brCode)
    }

    /**
     * Each stage returns early when it cannot go on, and the stages write their own failure
     * status, so later stages run only after earlier ones succeed.
     */
    fun restore(syncRecord: SyncStatusBean, config: ManualRestoreConfig) {
        BackupRestoreLog.d(TAG, "restore")
        if (!restoreCheck(syncRecord)) {
            return
        }
        val (canNext, taskList) = restorePrepare(syncRecord, config)
        if (!canNext) {
            return
        }
        var b1Pair = updatePkgIDForTaskAndModuleInfoList(taskList!!, syncRecord)
        // Any code other than success stops the restore before a task is run.
        if (b1Pair != BackupRestoreCode.CREATOR.success()) {
            return
        }
        execTaskList(syncRecord, taskList)
    }

    /**
     * Builds a fresh backupRestoreInfo tagged with this operation's type, then moves the record to
     * the environment check. It returns false when that status change is refused or when
     * SimpleChecker fails, and the failure case also stores the check's code as the record's
     * status.
     */
    private fun restoreCheck(bean: SyncStatusBean): Boolean = run {
        backupRestoreInfo = mTaskHelper.createBackupRestoreInfo(bean)
        backupRestoreInfo?.extraInfo = (BackupRestoreExtraInfo(
                backupRestoreOperateType.type, 13))
        if (!updateStatusCheckEnvIng(bean)) {
            return@run false
        }
        val checkResult = SimpleChecker(bean.isForce()).check()
        if (checkResult != BackupRestoreCode.CREATOR.success()) {
            updateStatusCheckFailed(bean, checkResult)
            return@run false
        }
        true
    }

    /**
     * Loads this package's module records, prepares the operate helper with the config's device
     * name and retry count, and tags third-party data modules with the chosen engine type. Tasks
     * are created only if the prepare status update succeeds; otherwise the result carries canNext
     * false and no list.
     */
    private fun restorePrepare(bean: SyncStatusBean, config: ManualRestoreConfig): PrepareResult {
        BackupRestoreLog.d(TAG, "startNewRestore")
        // A null repository result becomes an empty mutable list, so the helpers below always get
        // a list.
        val moduleList = ModuleRecordRepository.getInstance().getModuleRecords(bean.isBackup(), bean.getPackageId())?.toMutableList() ?: ArrayList()
        mOperateHelper.initBeforeBackupRestore(bean, true, true, config.deviceName, moduleList, config.retryCount)
        val backupEngineType = initEngineType(bean.isManual(), getFullBackupStrategy())
        BackupRestoreModuleHelper.setAttachmentForModules(moduleList, BackupRestoreType.THIRD_DATA.type,
                null, "backup_engine_type", backupEngineType)
        if (!updateStatusPrepare(bean)) {
            BackupRestoreLog.d(TAG, "restorePrepare stop")
            return PrepareResult(false, null)
        }
        return PrepareResult(true, BackupRestoreModuleAndTaskCreatorHelper.createTaskList(
                GlobalContext.getContext(), bean.isBackup(), bean, moduleList))
    }

    /**
     * Success is judged from the stored module records, not from data. Example: 5 records with 2
     * in COMPLETE gives successCount 2 and a finish request to the server; 0 complete, or no
     * records at all, fails with allModulesFailed and the server is never called.
     */
    override fun allTaskComplete(syncRecord: SyncStatusBean, data: BackupRestoreCode) {
        // A stopped operation returns before any record is read or any status is written.
        if (checkStopOperate(syncRecord)) {
            BackupRestoreLog.d(TAG, "onBackupComplete return")
            return
        }
        BackupRestoreLog.d(TAG, "allTaskComplete packageId: " + syncRecord.getPackageId())
        // Passing false reads the restore-side records for this package afresh from the
        // repository.
        val moduleList = ModuleRecordRepository.getInstance().getModuleRecords(false, syncRecord.getPackageId())
        var successCount = 0
        if (moduleList != null) {
            for (moduleInfo in moduleList) {
                BackupRestoreLog.d(TAG, "allTaskComplete restore module: " + moduleInfo.getModule() + ", status: " + moduleInfo.getTransformType())
                if (moduleInfo.getTransformType() == ModuleStatus.COMPLETE.status) {
                    successCount++
                }
            }
        }
        BackupRestoreLog.d(TAG, "allTaskComplete total num: " + moduleList?.size + ", success num:" + successCount)
        if (successCount == 0) {
            updateStatusFailed(syncRecord, BackupRestoreCode.CREATOR.allModulesFailed())
            return
        }
        // The server's finish answer alone decides between completion and onEndFailed.
        val finishRecovery: CloudAppBaseResponse<FinishBackupData> = finishRecovery(syncRecord.getPackageId())
        BackupRestoreLog.d(TAG, "finishRecovery : " + finishRecovery.isSucceed())
        if (finishRecovery.isSucceed()) {
            onRestoreComplete(syncRecord)
        } else {
            onEndFailed(syncRecord, finishRecovery)
        }
        BackupRestoreLog.d(TAG, "allTaskComplete end")
    }

    /**
     * The server's response is returned unchanged; a failed one is also logged as a dev-track
     * event.
     */
    private fun finishRecovery(packageId: String): CloudAppBaseResponse<FinishBackupData> {
        val queryFinishBackup: CloudAppBaseResponse<FinishBackupData> = BackupApiFacade.queryFinishBackup(packageId)
        if (!queryFinishBackup.isSucceed()) {
            BackupRestoreDevTrack.trackLog(TAG, BackupRestoreDevTrack.Type.FINISH_RESTORE_SERVER_ERROR, null, null)
        }
        return queryFinishBackup
    }

    /**
     * The network exemption is cleared and a matching boot-guide request is reported and cleared
     * before the stop check. These steps therefore run even for a stopped operation, and only the
     * complete status is skipped.
     */
    fun onRestoreComplete(syncRecord: SyncStatusBean) {
        BackupRestoreLog.d(TAG, "onRestoreComplete")
        BackupSharePrefUtil.setNeedExemptNetworkByRestore(GlobalContext.getContext(), false)
        val guideReqPkgId = BackupSharePrefUtil.getBootGuideReqPkgId()
        // The guide event is uploaded only when a stored guide package id exists and equals this
        // record's package id.
        if (!TextUtils.isEmpty(guideReqPkgId) && TextUtils.equals(guideReqPkgId, syncRecord.getPackageId())) {
            CloudTrackManagerV3.getInstance().upload2(GuideEvents.restoreRequest("", "", "1"))
            BackupSharePrefUtil.setBootGuideReqPkgId("")
        }
        if (checkStopOperate(syncRecord)) {
            BackupRestoreLog.d(TAG, "onRestoreComplete return by stop")
            return
        }
        updateStatusComplete(syncRecord)
    }
}
