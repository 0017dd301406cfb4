/*
 * Coordinates backup and restore operations by holding at most one in-progress or paused
 * BackupRestoreInfo in currentInfo. That field gates every public request: manual operations start
 * only when it is null, while pause, resume and cancel act only on the matching kind of operation.
 * A new operation first runs its condition checkers, then writes module records and a sync-status
 * record to the repositories, sets currentInfo, and submits a runnable to the scheduler. Each
 * runnable reports through wrapperListener, which updates currentInfo, stores finished or
 * intercepted info as JSON in shared preferences, and forwards to operateListener. The constructor
 * seeds currentInfo from the latest stored info, so a paused operation can later be resumed.
 */
package com.heytap.cloud.backuprestore.core

import account.model.CloudAccountEntity
import app.backup.restore.BackupAlarmManager
import android.app.Application
import android.os.Bundle
import android.text.TextUtils
import androidx.annotation.WorkerThread
import app.context.GlobalContext
import backuprestore.callback.BackupRestoreCallback
import backup.checker.PacketMaxTimeCheck
import app.cloudsync.ServerTime
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo
import com.cloud.base.commonsdk.backup.data.db.entity.SyncStatusBean
import com.cloud.base.commonsdk.backup.data.sp.BackupSharePrefUtil
import com.cloud.base.commonsdk.backup.module.alarm.AlarmCancelFrom
import com.cloud.base.commonsdk.backup.util.BackupTrackUtil
import com.cloud.base.commonsdk.backup.util.MainTaskRecordTools
import com.heytap.cloud.backup.dialog.BackupDialogHelper
import com.heytap.cloud.backup.util.TokenInvalidHelper
import com.heytap.cloud.backup.util.WxGuideHelper
import com.heytap.cloud.backuprestore.OperateStatus
import com.heytap.cloud.backuprestore.bean.BackupRestoreExtra
import com.heytap.cloud.backuprestore.bean.BackupRestoreExtraInfo
import com.heytap.cloud.backuprestore.bean.BackupRestoreInfo
import com.heytap.cloud.backuprestore.bswitch.BackupOptMgr
import com.heytap.cloud.backuprestore.core.backup.BackupOperateRunnable
import com.heytap.cloud.backuprestore.core.backup.ManualBackupConfig
import com.heytap.cloud.backuprestore.core.backup.ResumeBackupConfig
import com.heytap.cloud.backuprestore.core.backup.data.AutoBackupType
import com.heytap.cloud.backuprestore.core.backup.data.ManualBackupType
import com.heytap.cloud.backuprestore.core.backup.data.ResumeBackupType
import com.heytap.cloud.backuprestore.core.base.BaseOperateAbs
import com.heytap.cloud.backuprestore.core.checker.CheckRunner
import com.heytap.cloud.backuprestore.core.checker.ManualBackupChecker
import com.heytap.cloud.backuprestore.core.checker.ModuleListChecker
import com.heytap.cloud.backuprestore.core.data.BackupRestoreOperateType
import com.heytap.cloud.backuprestore.core.restore.ManualRestoreConfig
import com.heytap.cloud.backuprestore.core.restore.RestoreOperateRunnable
import com.heytap.cloud.backuprestore.core.restore.ResumeRestoreConfig
import com.heytap.cloud.backuprestore.core.restore.data.ManualRestoreType
import com.heytap.cloud.backuprestore.core.restore.data.ResumeRestoreType
import com.heytap.cloud.backuprestore.db.ModuleRecordRepository
import com.heytap.cloud.backuprestore.db.SyncStatusRepository
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.backuprestore.helper.BackupRestoreInfoHelper
import com.heytap.cloud.backuprestore.helper.BackupRestoreModuleAndTaskCreatorHelper
import com.heytap.cloud.backuprestore.helper.BackupRestoreOperateHelper
import com.heytap.cloud.backuprestore.helper.DataClearHelper
import com.heytap.cloud.backuprestore.log.BackupRestoreDevTrack
import com.heytap.cloud.backuprestore.log.BackupRestoreDevTrack.Type
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.backuprestore.scheduler.BackupRestoreOperateScheduler
import com.heytap.cloud.ck.api.AldaTorManager
import com.heytap.cloud.commonbase.utils.GsonUtil
import com.heytap.cloud.server.config.module.backup.bean.category.ModuleObj
import backup.limit.BackupConditionMonitor
import app.notification.scene.BackupNotificationManager
import restore.BackupRestoreOperateWrapper as RestoreModuleConfigHelper
import backup.rule.BackupPacketRuleConfigMgr
import backup.stop.StopBundleFactory

/**
 * operateListener is the outward sink. Every accepted, rejected or finished request ends in one of
 * its callbacks, sent either directly by a public method here or relayed through wrapperListener.
 */
class BackupRestoreOperateWrapper(
        private val context: Application,
        val operateListener: BackupRestoreCallback) {
    /**
     * Null means idle. When it is non-null, isBackup() tells backup from restore, and the public
     * methods use it to reject, resume, pause or cancel. It is set by the constructor, startRecord
     * and several task callbacks, and it is cleared by operateCanceled, onFinishByError,
     * checkEnvFailedExec and the terminal callbacks.
     */
    private var currentInfo: BackupRestoreInfo? = null

    private val operateHelper by lazy { BackupRestoreOperateHelper() }
    /**
     * The scheduler runs submitted tasks and answers isTaskRunning for the names "backupTask" and
     * "restoreTask". It is used to tell a live task apart from a paused record that has no running
     * task.
     */
    private val scheduler by lazy { BackupRestoreOperateScheduler() }

    /**
     * This listener is attached to every runnable in execFutureTask. It turns task callbacks into
     * state changes on currentInfo before, or instead of, forwarding them. Callbacks that end the
     * operation clear currentInfo, so that a later manualBackup or manualRestore is no longer
     * rejected.
     */
    private val wrapperListener by lazy {
        object : app.backup.listener.BackupRestoreCallback {
            /**
             * Adopts the task's own info object as currentInfo, so getBackupInfo and the pause,
             * cancel and resume paths see the instance the task updates.
             */
            override fun onStart(brInfo: BackupRestoreInfo) {
                BackupRestoreLog.d(TAG, "onPrepare")
                currentInfo = brInfo
                operateListener.onStart(brInfo)
            }

            override fun onModuleStart(backupRestoreInfo: BackupRestoreInfo, backupRestoreModuleInfo: BackupRestoreModuleInfo) {
                operateListener.onModuleStart(backupRestoreInfo, backupRestoreModuleInfo)
            }

            /**
             * This callback is not forwarded. It runs the same steps as onFinishByError: it clears
             * the cache, saves the current info as the last info, and returns the wrapper to idle.
             */
            override fun onProgressChanged(progressPercent: Int) {
                BackupRestoreLog.d(TAG, "onFinishByError")
                getOperateHelperInstance().clearBackupRestoreCache()
                currentInfo?.let {
                    saveLastInfo(it)
                }
                currentInfo = null
            }

            override fun onModuleFinish(backupRestoreInfo: BackupRestoreInfo, backupRestoreModuleInfo: BackupRestoreModuleInfo) {
                operateListener.onModuleFinish(backupRestoreInfo, backupRestoreModuleInfo)
            }

            /**
             * Keeps the suspended info as current, so a later resume call finds it.
             */
            override fun onSuspend(backupRestoreInfo: BackupRestoreInfo) {
                currentInfo = backupRestoreInfo
                operateListener.onSuspend(backupRestoreInfo)
            }

            /**
             * This callback is left empty because each public entry point already sends
             * operateListener.onPrepared before running its checks.
             */
            override fun onPrepared(brInfo: BackupRestoreInfo) {}

            /**
             * Replaces currentInfo with the finished info but does not clear it. The wrapper stays
             * non-idle until another callback or a cancel clears it.
             */
            override fun onFinish(brInfo: BackupRestoreInfo) {
                BackupRestoreLog.d(TAG, "onSync")
                currentInfo = brInfo
                operateListener.onFinish(brInfo)
            }

            /**
             * operateCanceled runs before forwarding. For a backup that has a package ID and a
             * status other than COMPLETE, it asks the helper to cancel on the server. It then
             * saves a copy of the info as the last info and clears currentInfo.
             */
            override fun onComplete(brInfo: BackupRestoreInfo) {
                BackupRestoreLog.d(TAG, "onFailed")
                operateCanceled(brInfo)
                operateListener.onComplete(brInfo)
            }

            /**
             * Persists a copy of brInfo as the last backup or restore info, goes idle and clears
             * the cache, and only then forwards.
             */
            override fun onResume(brInfo: BackupRestoreInfo) {
                BackupRestoreLog.d(TAG, "onComplete")
                saveLastInfo(brInfo)
                currentInfo = null
                getOperateHelperInstance().clearBackupRestoreCache()
                operateListener.onResume(brInfo)
            }

            /**
             * A null info is only forwarded. A non-null info first goes through operateCanceled,
             * which saves it and clears currentInfo.
             */
            override fun onCancel(info: BackupRestoreInfo?) {
                BackupRestoreLog.d(TAG, "onCanceled")
                info?.let {
                    operateCanceled(it)
                }
                operateListener.onCancel(info)
            }

            /**
             * Keeps the paused info as current so that resumeBackup or resumeRestore can continue
             * it.
             */
            override fun onPause(brInfo: BackupRestoreInfo) {
                BackupRestoreLog.d(TAG, "onPaused")
                currentInfo = brInfo
                operateListener.onPause(brInfo)
            }

            override fun onFailed(brInfo: BackupRestoreInfo, errorCode: BackupRestoreCode) {
                // Passes brInfo.taskError, not the errorCode argument, into checkEnvFailedExec.
                // That method stores the code as the intercepted reason, clears currentInfo and
                // reports onFailed.
                checkEnvFailedExec(brInfo,brInfo.taskError)
            }
        }
    }

    init {
        // Seeds currentInfo from the latest stored operation. A null result leaves the wrapper
        // idle.
        val info = BackupRestoreInfoHelper().loadLatestBackupRestoreInfo()
        info?.let {
            currentInfo = info
        }
    }

    private fun getWrapperListener(): app.backup.listener.BackupRestoreCallback {
        return wrapperListener
    }

    private fun createBackupModuleList(list: List<ModuleObj>): BackupRestoreCode {
        // The true flag builds backup-side module infos. insertRestoreModules passes false for the
        // same builder.
        val moduleInfos = BackupRestoreModuleAndTaskCreatorHelper.buildDefaultModuleInfos(list, true)
        return insertModuleListToDb(moduleInfos)
    }

    /**
     * Returns backupOptionCheckedListIsEmpty for an empty list, even on the restore path. This
     * happens, for example, when none of the requested restore modules were found. A false result
     * from insertRecords maps to insertSyncToDbError, and any other result maps to success().
     */
    private fun insertModuleListToDb(moduleInfos: List<BackupRestoreModuleInfo>): BackupRestoreCode {
        if (moduleInfos.isEmpty()) {
            return BackupRestoreCode.CREATOR.backupOptionCheckedListIsEmpty()
        }
        val res = ModuleRecordRepository.getInstance().insertRecords(moduleInfos)
        BackupRestoreLog.d(TAG, "createModuleListAndInsertDb ${moduleInfos.joinToString { it.module }}, insert module db result=$res")
        return BackupRestoreCode.CREATOR.let {
            if (res) it.success() else it.insertSyncToDbError()
        }
    }

    private fun insertRestoreModules(list: List<ModuleObj>, restoreConfig: ManualRestoreConfig): BackupRestoreCode {
        val moduleInfos = BackupRestoreModuleAndTaskCreatorHelper.buildDefaultModuleInfos(list, false)
        // The restore config is applied to the module infos before they are inserted, so the
        // stored records already carry it.
        RestoreModuleConfigHelper().applyRestoreConfig(moduleInfos, restoreConfig)
        return insertModuleListToDb(moduleInfos)
    }

    private fun isResumeBlocked(from: Int): Boolean {
        // Blocks a resume only when four conditions all hold: a sync record exists, its code
        // equals pauseByManual, the request is not forced, and PacketMaxTimeCheck returns success.
        // For example, a record paused manually with from = 1 is blocked, while the same record
        // with from = 3 is not. If the packet check fails, the resume is not blocked here.
        val dbRecord = SyncStatusRepository.getUniqueRecord()
        // 3 表示强制续传
        return (dbRecord != null && BackupRestoreCode.CREATOR.pauseByManual().errorCode == dbRecord.errorCode.errorCode
                && from != 3
                && PacketMaxTimeCheck(dbRecord).check() == BackupRestoreCode.CREATOR.success())
    }

    /**
     * Reports the failure without touching currentInfo or the stored status.
     * notifyResumeBackupFailed is the variant that first marks the info as paused.
     */
    private fun notifyBackupResumeFailed(info: BackupRestoreInfo, errorCode: BackupRestoreCode, backupConfig: ResumeBackupConfig) {
        BackupRestoreLog.e(TAG, "notifyBackupResumeCheckEnvFailed : $errorCode")
        BackupTrackUtil.trackBackupResumeCheck(info, errorCode, backupConfig)
        operateListener.onFailed(info, errorCode)
    }

    private fun notifyRestoreResumeFailed(info: BackupRestoreInfo, errorCode: BackupRestoreCode, config: ResumeRestoreConfig) {
        BackupRestoreLog.e(TAG, "notifyRestoreResumeCheckEnvFailed : $errorCode")
        BackupTrackUtil.trackRestoreResumeCheck(info, errorCode, config)
        operateListener.onFailed(info, errorCode)
    }

    /**
     * Used by resumeBackup when the info is already COMPLETE or CANCEL. It clears the cache, saves
     * the current info as the last info, and leaves the wrapper idle.
     */
    private fun onFinishByError() {
        BackupRestoreLog.d(TAG, "onFinishByError")
        getOperateHelperInstance().clearBackupRestoreCache()
        currentInfo?.let {
            saveLastInfo(it)
        }
        currentInfo = null
    }

    private fun operateBackupCanceled(backupInfo: BackupRestoreInfo) {
        BackupRestoreLog.d(TAG, "operateBackupCanceled")
        // The server-side cancel needs a non-empty package ID and is skipped for completed
        // packets. The cache is cleared in every case.
        if (!TextUtils.isEmpty(backupInfo.packageID) && backupInfo.status != OperateStatus.COMPLETE.status) {
            val canceledSpaceIds = getOperateHelperInstance().collectCanceledSpaceIds()
            getOperateHelperInstance().cancelBackup(backupInfo.packageID, canceledSpaceIds)
        }
        getOperateHelperInstance().clearBackupRestoreCache()
    }

    /**
     * Dispatches to the backup or restore cleanup, then always saves a copy as the last info and
     * clears currentInfo. After this, manualBackup and manualRestore accept new requests.
     */
    private fun operateCanceled(backupInfo: BackupRestoreInfo) {
        if (backupInfo.isBackup()) {
            operateBackupCanceled(backupInfo)
        } else {
            operateRestoreCanceled()
        }
        saveLastInfo(backupInfo)
        currentInfo = null
    }

    /**
     * Restore cleanup clears the notification, turns off the network exemption flag, resets the
     * boot-guide package ID, and clears the cache.
     */
    private fun operateRestoreCanceled() {
        BackupRestoreLog.d(TAG, "operateRestoreCanceled")
        BackupNotificationManager.getInstance().clearBackupNotification()
        BackupSharePrefUtil.setNeedExemptNetworkByRestore(GlobalContext.getContext(), false)
        BackupSharePrefUtil.setBootGuideReqPkgId("")
        getOperateHelperInstance().clearBackupRestoreCache()
    }

    /**
     * The order is: sync mark, then a new main task ID, then currentInfo built from the bean. Once
     * this runs, manual requests are rejected until the operation ends.
     */
    private fun startRecord(bean: SyncStatusBean) {
        setForceSyncMark(bean)
        MainTaskRecordTools.createMainTaskId()
        currentInfo = BackupRestoreInfoHelper().createBackupRestoreInfo(bean)
    }

    /**
     * The force-sync mark is set to false only for an automatic backup. For example, isBackup =
     * true with isManual = false gives false, while any restore, or a manual backup, gives true.
     */
    private fun setForceSyncMark(bean: SyncStatusBean) {
        BackupRestoreLog.d(TAG, "setForceSyncMark of : ${!bean.isBackup} - ${bean.isManual}")
        if (!bean.isBackup) {
            //恢复时强制更新
            AldaTorManager.getInstance().setForceSyncMark2(true)
        } else {
            //备份的时候，只有是主动备份时，强制更新
            if (bean.isManual) {
                AldaTorManager.getInstance().setForceSyncMark2(true)
            } else {
                AldaTorManager.getInstance().setForceSyncMark2(false)
            }
        }
    }

    private fun saveLastInfo(backupInfo: BackupRestoreInfo) {
        // A JSON round trip makes a copy, so stamping finishTime does not change the live object.
        // If fromJson2 returns null, nothing is saved. Backup and restore info go to separate
        // preference keys.
        val copyBackupRestoreInfo = GsonUtil.fromJson2(GsonUtil.toJson2(backupInfo),
                BackupRestoreInfo::class.java)
        copyBackupRestoreInfo?.let {
            copyBackupRestoreInfo.finishTime = ServerTime.getServerTime()
            if (copyBackupRestoreInfo.isBackup()) {
                BackupSharePrefUtil.setLastBackupInfo(GsonUtil.toJson2(copyBackupRestoreInfo))
            } else {
                BackupSharePrefUtil.setLastRestoreInfo(GsonUtil.toJson2(copyBackupRestoreInfo))
            }
        }
    }

    private fun saveInterceptedReason(backupInfo: BackupRestoreInfo, errorCode: BackupRestoreCode) {
        // Uses the same copy-and-stamp approach as saveLastInfo, but also overwrites taskError on
        // the copy and writes to the intercepted-reason keys, leaving the last-info keys
        // untouched.
        val copyBackupRestoreInfo = GsonUtil.fromJson2(GsonUtil.toJson2(backupInfo),
                BackupRestoreInfo::class.java)
        copyBackupRestoreInfo?.let {
            copyBackupRestoreInfo.finishTime = ServerTime.getServerTime()
            copyBackupRestoreInfo.taskError = errorCode
            if (copyBackupRestoreInfo.isBackup()) {
                BackupSharePrefUtil.setLastBackupInterceptedReason(
                        GsonUtil.toJson2(copyBackupRestoreInfo)
                )
            } else {
                BackupSharePrefUtil.setLastRestoreInterceptedReason(
                        GsonUtil.toJson2(copyBackupRestoreInfo)
                )
            }
        }
    }

    private fun stopAllTasks(bundle: Bundle) {
        // Does not change currentInfo itself. The callers use this only when the scheduler reports
        // a running task.
        getScheduler().stopAll(bundle)
        BackupRestoreLog.d(TAG, "stopAll end...")
    }

    private fun trackLogoutInfo() {
        // Tracks only when an operation exists, recording the package ID, the backup flag and the
        // manual flag, separated by semicolons.
        currentInfo?.let {
            BackupRestoreDevTrack.trackLog(TAG, Type.LOGIN_OUT_HAS_INFO,
                    null, "${it.packageID};${it.isBackup()};${it.isManual}")
        }
    }

    /**
     * For info read back from JSON, this replaces a task or module code with CREATOR.success()
     * when its errorCode matches success. Null module codes and all other codes are left as
     * deserialized.
     */
    private fun fixTaskErrorCodes(info: BackupRestoreInfo?) {
        info?.let {
            if (BackupRestoreCode.CREATOR.success().errorCode == it.taskError.errorCode) {
                it.taskError = BackupRestoreCode.CREATOR.success()
            }

            it.moduleList?.let { list ->
                for (module in list) {
                    val moduleErrorCode = module.moduleErrorCode
                    if (moduleErrorCode != null &&
                            BackupRestoreCode.CREATOR.success().errorCode == moduleErrorCode.errorCode) {
                        module.moduleErrorCode = BackupRestoreCode.CREATOR.success()
                    }
                }
            }
        }
    }

    private fun updatePausedStatus(info: BackupRestoreInfo, code: BackupRestoreCode) {
        // Marks the in-memory info as paused with the code. The unique database record is updated
        // to match only when one exists.
        info.taskError = code
        info.status = OperateStatus.PAUSED.status

        SyncStatusRepository.getUniqueRecord()?.let {
            it.status = OperateStatus.PAUSED.status
            it.errorCode = code
            SyncStatusRepository.updateBackupRecord(it)
        }
    }

    private fun applyRetryModules(restoreConfig: ManualRestoreConfig) {
        // Does nothing without a retry bean. Otherwise it matches the stored restore module
        // records for pkgID by module name, copies each matching retry entry into the record and
        // saves it. Records with no retry entry are left unchanged. manualRestore calls this after
        // insertRestoreModules, so the records already exist.
        if (restoreConfig.extra?.retryBean != null) {
            val map = restoreConfig.extra?.retryBean?.moduleList?.associateBy { it.module }
            val modules = ModuleRecordRepository.getInstance().getModuleRecords(false, restoreConfig.pkgID)
            modules?.forEach { mod ->
                if (map?.containsKey(mod.module) == true) {
                    val checkedMod = map[mod.module]!!
                    mod.updateInfo(checkedMod)
                    ModuleRecordRepository.getInstance().updateRecord(mod)
                }
            }
        }
    }

    private fun updateNotifyPaused(
        srcMethod: String,
        info: BackupRestoreInfo,
        code: BackupRestoreCode,
    ) {
        // This is the pause path used when no task is running. It updates the status, sends
        // onPause directly rather than stopping a task, and tracks the pause under one of three
        // types: manual backup, automatic backup or restore. currentInfo stays set.
        BackupRestoreLog.d(TAG, "updateNotifyPaused : ${code.errorCode}")
        updatePausedStatus(info, code)
        operateListener.onPause(info)
        if (info.isBackup()) {
            if (info.isManual) {
                BackupRestoreDevTrack.trackLog(
                    TAG,
                    Type.MANUAL_BACKUP_PRE_PAUSE,
                    code,
                    srcMethod
                )
            } else {
                BackupRestoreDevTrack.trackLog(
                    TAG,
                    Type.AUTO_BACKUP_PRE_PAUSE,
                    code,
                    srcMethod
                )
            }
        } else {
            BackupRestoreDevTrack.trackLog(
                TAG,
                Type.RESTORE__PRE_PAUSE,
                code,
                srcMethod
            )
        }
    }

    private fun cancelByState(cancelFrom: Int) {
        // When idle, this only logs, so no onCancel(null) is sent. That differs from calling
        // cancelBackup directly.
        if (isBackupIng()) {
            cancelBackup(cancelFrom)
        } else if (isRestoreIng()) {
            cancelRestore(cancelFrom)
        } else {
            BackupRestoreLog.e(TAG, "cancel but no backupIng or restoreIng")
        }
    }

    private fun notifyResumeBackupFailed(
        config: ResumeBackupConfig,
        info: BackupRestoreInfo,
        code: BackupRestoreCode
    ) {
        // Stores the paused status and code before reporting, so a later resume sees this failure
        // code on both the info and the record.
        updatePausedStatus(info, code)
        notifyBackupResumeFailed(info, code, config)
    }

    private fun notifyResumeRestoreFailed(
        info: BackupRestoreInfo,
        code: BackupRestoreCode,
        config: ResumeRestoreConfig
    ) {
        updatePausedStatus(info, code)
        notifyRestoreResumeFailed(info, code, config)
    }

    /**
     * 若resumeFrom为强制续传，则将记录的isForce（强制更新）置为true
     */
    private fun checkUpdateForceFlag(info: BackupRestoreInfo, resumeFrom: Int): Boolean {
        // The record is read once. On a forced resume (resumeFrom 3), this tracks the
        // continuation, sets isForce on the record, and turns an automatic backup into a manual
        // one in both the record and the info. The sync mark is then re-applied from the record on
        // every call. For example, an automatic backup resumed with 3 becomes manual, so the mark
        // becomes true and the method returns true. With no record, it returns false.
        val dbRecord = SyncStatusRepository.getUniqueRecord()
        if (resumeFrom == 3) {//3 表示强制续传
            val list = info.moduleList ?: mutableListOf()
            if (info.isBackup()) {
                BackupTrackUtil.trackBackupContinue(info.taskError, info.isManual, list)
            } else {
                BackupTrackUtil.trackRestoreContinue(info.taskError, list, info.isFromOldVersion)
            }
            //更新db记录
            dbRecord?.let {
                it.isForce = true
                //自动备份记录标记为手动
                if (info.isBackup() && !info.isManual) {
                    it.isManual = true
                    info.isManual = true
                }
                BackupRestoreLog.d(TAG, "checkUpdateForceFlag updateBackupRecord")
                SyncStatusRepository.updateBackupRecord(it)
            }
        }
        //检查同步flag
        dbRecord?.let { setForceSyncMark(it) }
        return dbRecord?.isForce ?: false
    }

    private fun checkEnvFailedExec(info: BackupRestoreInfo, errorCode: BackupRestoreCode) {
        // Records the code under the intercepted-reason keys rather than as the last info, then
        // goes idle before reporting onFailed.
        BackupRestoreLog.d(TAG, "checkEnvFailedExec: $errorCode")
        BackupRestoreOperateHelper().clearBackupRestoreCache()
        saveInterceptedReason(info, errorCode)
        currentInfo = null
        operateListener.onFailed(info, errorCode)
    }

    /**
     * Builds a throwaway info for onPrepared and onFailed when no real record exists yet. Only the
     * backup flag, the manual flag and the extra info are set.
     */
    private fun buildOperateInfo(isBackup: Boolean, isManual: Boolean, info: BackupRestoreExtraInfo) =
            BackupRestoreInfo().apply {
                this.backup = isBackup
                this.isManual = isManual
                extraInfo = info
            }

    private fun execAutoBackup(from: Int, extra: BackupRestoreExtra?) {
        BackupRestoreLog.d(TAG, "execAutoBackup $from extra:$extra")
        // On module failure, this reports an automatic-backup failure built from a throwaway info.
        // When insertBackupDefaultRecord returns null, it only logs: no callback is sent and
        // currentInfo stays null.
        getOperateHelperInstance().clearBackupRestoreCache()
        val list = BackupOptMgr.getCheckedModuleObjs()
        val code = createBackupModuleList(list)
        if (code != BackupRestoreCode.CREATOR.success()) {
            BackupRestoreLog.d(TAG, "optModuleResultCode: $code")
            val info = BackupRestoreExtraInfo(BackupRestoreOperateType.Type.AUTO_BACKUP, from)
            operateListener.onFailed(buildOperateInfo(true, false, info), code)
            return
        }
        val bean = SyncStatusRepository.insertBackupDefaultRecord(false, false, list.map { it.moduleId })
        if (bean != null) {
            BackupRestoreLog.d(TAG, "autoBackup")
            startRecord(bean)
            execFutureTask(BackupOperateRunnable(AutoBackupType(from, extra)))
        } else {
            BackupRestoreLog.d(TAG, "autoBackup but newRecord is null")
        }
    }

    private fun execFutureTask(abs: BaseOperateAbs) {
        // The listener is set before submitting, so every callback from the task reaches
        // wrapperListener.
        abs.setCloudTaskListener(getWrapperListener())
        getScheduler().submitTask(abs)
        BackupRestoreLog.d(TAG, "execFutureTask end: ${abs.obtainTaskId()}")
    }

    private fun execManualBackup(backupConfig: ManualBackupConfig, info: BackupRestoreExtraInfo) {
        // Only the runInCellularData and ignoreCheckBatteryTemperature values come from the
        // config. The other three flags are fixed, and the same temperature flag is also stored on
        // the new sync record.
        val limitConfig = BackupConditionMonitor.createExecuteBackupRestoreLimitConfig(
                true, true, backupConfig.runInCellularData,
                backupConfig.ignoreCheckBatteryTemperature, false
        )
        BackupRestoreLog.d(TAG, "execManualBackup: ${backupConfig.ignoreCheckBatteryTemperature}")
        val checkerCode = ManualBackupChecker(false, limitConfig).check()
        // Every failure branch reports onFailed with a throwaway manual-backup info. On success,
        // the switch info is pushed only after the task has been submitted.
        if (checkerCode == BackupRestoreCode.CREATOR.success()) {
            getOperateHelperInstance().clearBackupRestoreCache()
            val moduleObjs = BackupOptMgr.getCheckedModuleObjs()
            val code = createBackupModuleList(moduleObjs)
            if (code != BackupRestoreCode.CREATOR.success()) {
                operateListener.onFailed(buildOperateInfo(true, true, info), code)
                return
            }
            val bean = SyncStatusRepository.insertBackupDefaultRecord(true,
                    backupConfig.ignoreCheckBatteryTemperature,
                    moduleObjs.map { it.moduleId }
            )
            if (bean != null) {
                BackupRestoreLog.d(TAG, "manualBackup")
                startRecord(bean)
                execFutureTask(BackupOperateRunnable(ManualBackupType(backupConfig)))
                BackupOptMgr.pushSwitchInfoToProcessor()
            } else {
                BackupRestoreLog.d(TAG, "manualBackup but newRecord is null")
                operateListener.onFailed(buildOperateInfo(true,
                    true,
                    info),
                    BackupRestoreCode.CREATOR.insertSyncToDbError()
                )
            }
        } else {
            BackupRestoreLog.d(TAG, "manualBackup but can not operate: $checkerCode")
            operateListener.onFailed(buildOperateInfo(true, true, info), checkerCode)
        }
    }

    private fun execResumeBackup(config: ResumeBackupConfig, info: BackupRestoreInfo, isForced: Boolean) {
        // The manual flag comes from the stored info, and isForced comes from
        // checkUpdateForceFlag. A failed check marks the info as paused before reporting.
        val limitConfig = BackupConditionMonitor.createExecuteBackupRestoreLimitConfig(
            true,
            info.isManual,
            config.runInCellularData,
            isForced, true
        )
        val resumeCheckCode = CheckRunner.runCheck(info, limitConfig)
        BackupRestoreLog.d(TAG, "execResumeBackup: ${resumeCheckCode.errorCode}")
        if (resumeCheckCode == BackupRestoreCode.CREATOR.success()) {
            execFutureTask(BackupOperateRunnable(ResumeBackupType(config)))
        } else {
            notifyResumeBackupFailed(config, info, resumeCheckCode)
        }
    }

    // Its own JVM name: the lazy scheduler property's getter is getScheduler too.
    @JvmName("requireScheduler")
    private fun getScheduler(): BackupRestoreOperateScheduler = scheduler

    private fun getLastBackupInfoFromSp(): BackupRestoreInfo? {
        val backupJson = BackupSharePrefUtil.getLastBackupInfo()
        BackupRestoreLog.w(TAG, "getLastBackupInfoFromSP, backupJson: $backupJson")
        // Empty JSON returns null. Otherwise the JSON is deserialized and its success codes are
        // normalized by fixTaskErrorCodes.
        if (TextUtils.isEmpty(backupJson)) {
            return null
        }
        val backupRestoreInfo = GsonUtil.fromJson2(backupJson, BackupRestoreInfo::class.java)
        fixTaskErrorCodes(backupRestoreInfo)
        return backupRestoreInfo
    }

    private fun getLastInterceptedReasonFromSp(): BackupRestoreInfo? {
        val backupJson = BackupSharePrefUtil.getLastBackupInterceptedReason()
        BackupRestoreLog.w(TAG, "getLastBackupInterceptedReasonFromSP: $backupJson")
        // Reads the backup intercepted-reason key only. The restore intercepted reason saved by
        // saveInterceptedReason is not read here.
        if (TextUtils.isEmpty(backupJson)) {
            return null
        }
        val backupRestoreInfo = GsonUtil.fromJson2(backupJson, BackupRestoreInfo::class.java)
        fixTaskErrorCodes(backupRestoreInfo)
        return backupRestoreInfo
    }

    private fun getLastRestoreInfoFromSp(): BackupRestoreInfo? {
        val restoreJson = BackupSharePrefUtil.getLastRestoreInfo()
        BackupRestoreLog.w(TAG, "getLastRestoreInfoFromSP, restoreJson: $restoreJson")
        // Uses the same steps as the backup reader, applied to the last-restore key.
        if (TextUtils.isEmpty(restoreJson)) {
            return null
        }
        val backupRestoreInfo = GsonUtil.fromJson2(restoreJson, BackupRestoreInfo::class.java)
        fixTaskErrorCodes(backupRestoreInfo)
        return backupRestoreInfo
    }

    private fun getOperateHelperInstance(): BackupRestoreOperateHelper = operateHelper

    /**
     * Returns the live object, not a copy, so changes made by the caller reach this wrapper's
     * state.
     */
    fun getBackupInfo(): BackupRestoreInfo? = currentInfo

    fun getLastBackupInfo(): BackupRestoreInfo? = getLastBackupInfoFromSp()

    fun getLastInterceptedReason(): BackupRestoreInfo? = getLastInterceptedReasonFromSp()

    fun getLastRestoreInfo(): BackupRestoreInfo? = getLastRestoreInfoFromSp()

    @WorkerThread
    fun isBackupIng(): Boolean {
        return currentInfo?.isBackup() == true
    }

    @WorkerThread
    fun isBackupTaskRunning(): Boolean = getScheduler().isTaskRunning("backupTask")

    fun isRestoreIng(): Boolean {
        // False when idle, because null == false does not hold.
        return currentInfo?.isBackup() == false
    }

    fun isRestoreTaskRunning(): Boolean = getScheduler().isTaskRunning("restoreTask")

    /**
     * 登录状态变化：退出登录时终止任务并清理数据
     *
     * @param accountEntity
     */
    fun onLoginStatusChange(accountEntity: CloudAccountEntity) {
        // On logout, the operation is tracked before cancelByState runs, since cancelling can
        // clear currentInfo. The cancel happens before BackupSharePrefUtil.clear, so a last info
        // written by operateCanceled is wiped along with the other preferences. A logged-in entity
        // is passed to TokenInvalidHelper instead.
        BackupRestoreLog.d(TAG, "loginStatusChange, isLogin: ${accountEntity.login}")
        // 退出登录
        if (!accountEntity.login) {
            trackLogoutInfo()
            WxGuideHelper.resetData()
            // 2 表示因退出登录取消
            cancelByState(2)
            BackupNotificationManager.getInstance().clearBackupNotification()
            BackupSharePrefUtil.clear()
            DataClearHelper.clearForLoginOut()
            BackupOptMgr.reset()
            BackupAlarmManager.cancelAllAutoAlarms(AlarmCancelFrom.LOGOUT)
            BackupDialogHelper.dismissDialog()
            BackupSharePrefUtil.setFirstTimeOpenSwitchAfterLogin(true)
            BackupPacketRuleConfigMgr.getInstance().clearBackupPacketRule()
        } else {
            TokenInvalidHelper.handleAccountInvalid(accountEntity)
        }
    }

    /**
     * 执行手动备份
     * */
    fun manualBackup(backupConfig: ManualBackupConfig) {
        val info = BackupRestoreExtraInfo(BackupRestoreOperateType.Type.MANUAL_BACKUP,
                12)
        // onPrepared is sent before the state check, so a rejected request also receives it. An
        // existing operation, even a paused one, gets its extraInfo overwritten and is rejected
        // with backupRunning or restoreRunning according to its own type.
        operateListener.onPrepared(buildOperateInfo(true, true, info))
        // 手动备份时只有当前信息为null才有效
        currentInfo?.let {
            it.extraInfo = info
            val code = if (it.isBackup()) {
                BackupRestoreCode.CREATOR.backupRunning()
            } else {
                BackupRestoreCode.CREATOR.restoreRunning()
            }
            BackupRestoreLog.d(TAG, "manualBackup but can not operate: $code, status: ${it.status}")
            operateListener.onFailed(it, code)
        } ?: run {
            execManualBackup(backupConfig, info)
        }
    }

    /**
     * 暂停备份
     * */
    fun pauseBackup(pauseFrom: Int, pauseCode: BackupRestoreCode) {
        BackupRestoreLog.d(TAG, "pauseBackup pauseFrom: $pauseFrom, code: $pauseCode")
        // There are three outcomes for a backup. A backup already paused with pauseByManual is
        // reported back with its stored code. A running task is stopped with an error bundle.
        // Otherwise the info and record are marked paused directly. When idle, this only records a
        // dev track and sends no callback.
        currentInfo?.also {
            it.extraInfo = BackupRestoreExtraInfo(BackupRestoreOperateType.Type.UN_SET, pauseFrom)
            if (it.isBackup()) {
                // The pause-by-manual check compares errorCode values, not code objects.
                if (it.status == OperateStatus.PAUSED.status &&
                    it.taskError.errorCode == BackupRestoreCode.CREATOR.pauseByManual().errorCode) {
                    BackupRestoreLog.d(TAG, "ignore pause backup by isManualPause")
                    operateListener.onFailed(it, it.taskError)
                    return
                }
                if (isBackupTaskRunning()) {
                    BackupRestoreLog.d(TAG, "pauseBackup: ${it.status}")
                    stopAllTasks(StopBundleFactory.errorBundle(pauseFrom, pauseCode))
                } else {
                    updateNotifyPaused("pauseBackup", it, pauseCode)
                }
            } else {
                BackupRestoreLog.e(TAG, "pauseBackup but restore running")
                operateListener.onFailed(it, BackupRestoreCode.CREATOR.restoreRunning())
            }
        } ?: run {
            BackupRestoreDevTrack.trackLog(
                TAG,
                Type.PAUSE_CURRENT_INFO_NULL_TASK_RUNNING,
                BackupRestoreCode.CREATOR.backupRunning(),
                "pauseBackup but brInfo is null, pauseFrom: $pauseFrom, code: $pauseCode"
            )
        }
    }

    /**
     * 暂停恢复
     * */
    fun pauseRestore(pauseFrom: Int, pauseCode: BackupRestoreCode) {
        currentInfo?.also {
            // Mirrors pauseBackup with the roles swapped. A backup in progress is rejected with
            // backupRunning, and when idle, only a dev track is recorded.
            it.extraInfo = BackupRestoreExtraInfo(BackupRestoreOperateType.Type.UN_SET, pauseFrom)
            if (it.isBackup()) {
                BackupRestoreLog.d(TAG, "pauseRestore but is backup ing")
                operateListener.onFailed(it, BackupRestoreCode.CREATOR.backupRunning())
            } else {
                if (it.status == OperateStatus.PAUSED.status &&
                    it.taskError.errorCode == BackupRestoreCode.CREATOR.pauseByManual().errorCode) {
                    BackupRestoreLog.d(TAG, "ignore pause restore by isManualPause")
                    operateListener.onFailed(it, it.taskError)
                    return
                }
                if (isRestoreTaskRunning()) {
                    BackupRestoreLog.d(TAG, "pauseRestore restore is running")
                    stopAllTasks(StopBundleFactory.errorBundle(pauseFrom, pauseCode))
                } else {
                    updateNotifyPaused("pauseRestore", it, pauseCode)
                }
            }
        } ?: run {
            BackupRestoreDevTrack.trackLog(
                TAG,
                Type.PAUSE_CURRENT_INFO_NULL_TASK_RUNNING,
                BackupRestoreCode.CREATOR.restoreRunning(),
                "pauseRestore but brInfo is null, pauseFrom: $pauseFrom, code: $pauseCode"
            )
        }
    }

    /**
     * 执行手动恢复
     * */
    fun manualRestore(restoreConfig: ManualRestoreConfig) {
        val info = BackupRestoreExtraInfo(BackupRestoreOperateType.Type.MANUAL_RESTORE,
                13)
        // Sends onPrepared first and rejects any existing operation in the same way manualBackup
        // does.
        operateListener.onPrepared(buildOperateInfo(false, true, info))
        // 手动恢复时只有当前信息为null才有效
        currentInfo?.let {
            it.extraInfo = info
            val code = if (it.isBackup()) {
                BackupRestoreCode.CREATOR.backupRunning()
            } else {
                BackupRestoreCode.CREATOR.restoreRunning()
            }
            BackupRestoreLog.d(TAG, "restore but can not operate: $code, status: ${it.status}")
            operateListener.onFailed(it, code)
        } ?: run {
            // The limit config and ModuleListChecker both take the config's resumable and
            // autoRestore values. Only when the checker succeeds are the cache cleared and the
            // records written.
            val config = BackupConditionMonitor.createExecuteBackupRestoreLimitConfig(
                    false, true, restoreConfig.resumable,
                    restoreConfig.autoRestore, false
            )
            val checkCode = ModuleListChecker(restoreConfig.isSameDevice(), restoreConfig.backupTime, false,
                    restoreConfig.moduleList, restoreConfig.autoRestore, restoreConfig.resumable,
                    config
            ).check()
            if (checkCode == BackupRestoreCode.CREATOR.success()) {
                getOperateHelperInstance().clearBackupRestoreCache()
                // 这里的checkedModuleIds要平台注册的才生效
                val transModules = restoreConfig.moduleList.mapNotNull { BackupOptMgr.findModule(it) }.toList()
                BackupRestoreLog.d(TAG, "restore..${restoreConfig.moduleList.joinToString()},trans module obj=${transModules.joinToString { module -> module.moduleId }}")
                val insertCode = insertRestoreModules(transModules, restoreConfig)
                if (insertCode != BackupRestoreCode.CREATOR.success()) {
                    BackupRestoreLog.d(TAG, "restore but insertModuleDb failed")
                    operateListener.onFailed(buildOperateInfo(false, true, info), insertCode)
                    return
                }
                // Runs after the module records are inserted, so the retry entries can be applied
                // to them before the sync record is created and the task submitted.
                applyRetryModules(restoreConfig)
                val bean = SyncStatusRepository.insertRestoreRecord(restoreConfig.pkgID, restoreConfig.pkgName
                        ?: "", restoreConfig.device
                        ?: "", transModules.map { it.moduleId }, restoreConfig.autoRestore)
                if (bean != null) {
                    BackupRestoreLog.d(TAG, "restore")
                    startRecord(bean)
                    execFutureTask(RestoreOperateRunnable(ManualRestoreType(restoreConfig)))
                } else {
                    BackupRestoreLog.d(TAG, "restore but newRecord is null")
                    operateListener.onFailed(buildOperateInfo(false, true, info),
                            BackupRestoreCode.CREATOR.insertSyncToDbError())
                }
            } else {
                BackupRestoreLog.d(TAG, "restore but can not operate: $checkCode")
                operateListener.onFailed(buildOperateInfo(false, true, info), checkCode)
            }
        }
    }

    /**
     * 执行备份续传
     * */
    fun resumeBackup(backupConfig: ResumeBackupConfig) {
        BackupRestoreLog.d(TAG, "resumeBackup: $backupConfig")
        // A null currentInfo is only tracked. No onPrepared or onFailed is sent.
        val dmBrInfo = currentInfo
        if (dmBrInfo == null) {
            BackupRestoreDevTrack.trackLog(TAG, Type.CURRENT_INFO_NULL,
                    null, "resumeBackup but brInfo is null")
            return
        }
        val info = BackupRestoreExtraInfo(BackupRestoreOperateType.Type.RESUME_BACKUP, backupConfig.resumeFrom)
        dmBrInfo.extraInfo = info

        BackupTrackUtil.trackBackupResumeStart(backupConfig, dmBrInfo)

        // The manual flag in onPrepared comes from the stored info, so an automatic backup resumed
        // here reports isManual false.
        operateListener.onPrepared(buildOperateInfo(true, dmBrInfo.isManual, info))

        // The checks run in order, and the first one that fails ends the call: a restore in
        // progress, a running backup task, a finished packet, an automatic backup without a
        // package ID, and a manual-pause block. Only the first two leave the status unchanged.
        if (!dmBrInfo.isBackup()) {
            val code = BackupRestoreCode.CREATOR.restoreRunning()
            notifyBackupResumeFailed(dmBrInfo, code, backupConfig)
            return
        }
        if (isBackupTaskRunning()) {
            val code = BackupRestoreCode.CREATOR.backupRunning()
            notifyBackupResumeFailed(dmBrInfo, code, backupConfig)
            return
        }
        // A COMPLETE or CANCEL info is cleared through onFinishByError before the failure is
        // reported, so the wrapper becomes idle.
        if (dmBrInfo.status == OperateStatus.COMPLETE.status || dmBrInfo.status == OperateStatus.CANCEL.status) {
            BackupRestoreLog.w(TAG, "resumeBackup but status is : ${dmBrInfo.status}")
            onFinishByError()
            notifyBackupResumeFailed(dmBrInfo, BackupRestoreCode.CREATOR.packetStatusIsCompleteCancel(), backupConfig)
            return
        }
        // 云端没有生成批次号的情况
        if (dmBrInfo.isAutoBackup()) {
            val packageId = dmBrInfo.packageID
            // This ends through cancelBackup. With no task running, that runs operateCanceled and
            // sends onCancel, and no onFailed is sent.
            if (packageId.isNullOrEmpty()) {
                // 9 表示无批次号的自动备份取消
                cancelBackup(9)
                return
            }
        }
        // 用户手动暂停且非强制续传时，直接返回暂停原因
        if (isResumeBlocked(backupConfig.resumeFrom)) {
            val force = backupConfig.resumeFrom == 3
            BackupConditionMonitor.createExecuteBackupRestoreLimitConfig(
                    true, dmBrInfo.isManual, backupConfig.runInCellularData, force, true)
            // Reports the stored taskError, here the manual-pause code, without changing the
            // status.
            notifyBackupResumeFailed(dmBrInfo, dmBrInfo.taskError, backupConfig)
            return
        }
        // 检查更新Force flag
        val isForceUpdate = checkUpdateForceFlag(dmBrInfo, backupConfig.resumeFrom)
        // Copies the record's force flag onto the info. The same value feeds the limit config in
        // execResumeBackup.
        dmBrInfo.isForce = isForceUpdate
        BackupRestoreLog.d(TAG, "resumeBackup isForce: $isForceUpdate, id: ${dmBrInfo.packageID}," +
                " dbID: ${dmBrInfo.packageID}")
        // 清理通知
        BackupNotificationManager.getInstance().clearBackupNotification()
        execResumeBackup(backupConfig, dmBrInfo, isForceUpdate)
    }

    /**
     * 执行恢复续传
     * */
    fun resumeRestore(restoreConfig: ResumeRestoreConfig) {
        // A null currentInfo is only tracked, without onPrepared. For a non-null info, onPrepared
        // always reports manual true, whatever the stored info says.
        currentInfo?.let {
            it.extraInfo = BackupRestoreExtraInfo(BackupRestoreOperateType.Type.RESUME_RESTORE, restoreConfig.resumeFrom)
            operateListener.onPrepared(buildOperateInfo(false, true, it.extraInfo!!))

            BackupTrackUtil.trackRestoreResumeStart(restoreConfig, it)

            if (it.isBackup()) {
                BackupRestoreLog.e(TAG, "resumeRestore but backup ing")
                val code = BackupRestoreCode.CREATOR.backupRunning()
                // A backup in progress is reported without marking it paused. Because this branch
                // is inside if/else, no further check runs.
                notifyRestoreResumeFailed(it, code, restoreConfig)
            } else {
                if (isRestoreTaskRunning()) {
                    BackupRestoreLog.e(TAG, "resumeRestore but restore ing")
                    val code = BackupRestoreCode.CREATOR.restoreRunning()
                    notifyRestoreResumeFailed(it, code, restoreConfig)
                    return
                }
                // 用户手动暂停且非强制续传时，直接返回暂停原因
                if (isResumeBlocked(restoreConfig.resumeFrom)) {
                    val force = restoreConfig.resumeFrom == 3
                    BackupConditionMonitor.createExecuteBackupRestoreLimitConfig(false,
                            true, restoreConfig.runInCellularData, force, true)
                    notifyRestoreResumeFailed(it, it.taskError, restoreConfig)
                    return
                }
                // 检查更新Force flag
                val isForce = checkUpdateForceFlag(it, restoreConfig.resumeFrom)
                BackupRestoreLog.d(TAG, "resumeRestore isForce : $isForce")
                // An info with no module list produces an empty ID list for the checker.
                val checkedModuleIds = mutableListOf<String>().apply {
                    it.moduleList?.forEach { moduleInfo ->
                        add(moduleInfo.module)
                    }
                }
                val config = BackupConditionMonitor.createExecuteBackupRestoreLimitConfig(false,
                        true, restoreConfig.runInCellularData, isForce, true)
                val checkCode = ModuleListChecker(it.isFromOldVersion, 0,
                        true, checkedModuleIds, isForce, restoreConfig.runInCellularData, config).check()
                if (checkCode == BackupRestoreCode.CREATOR.success()) {
                    BackupRestoreLog.d(TAG, "resumeRestore")
                    BackupNotificationManager.getInstance().clearBackupNotification()
                    execFutureTask(RestoreOperateRunnable(ResumeRestoreType(restoreConfig)))
                } else {
                    BackupRestoreLog.e(TAG, "resumeRestore but : $checkCode")
                    // A failed module check marks the restore as paused before reporting, just as
                    // a failed environment check does on the backup path.
                    notifyResumeRestoreFailed(it, checkCode, restoreConfig)
                }
            }
        } ?: run {
            BackupRestoreDevTrack.trackLog(TAG, Type.CURRENT_INFO_NULL,
                    null, "resumeRestore but brInfo is null: ${restoreConfig.resumeFrom}")
        }
    }

    /**
     * 执行自动备份
     * */
    fun autoBackup(from: Int, extra: BackupRestoreExtra?) {
        // onPrepared is sent first. Any existing operation is continued instead of a new one being
        // started: a backup through resumeBackup and a restore through resumeRestore, with the
        // same from and extra and a false second flag.
        operateListener.onPrepared(buildOperateInfo(true, false, BackupRestoreExtraInfo(BackupRestoreOperateType.Type.AUTO_BACKUP, from)))
        currentInfo?.let {
            BackupRestoreLog.d(TAG, "autoBackup but brInfo is not null, status: ${it.status}, from:$from")
            if (it.isBackup()) {
                val backupConfig = ResumeBackupConfig(from, false, extra)
                resumeBackup(backupConfig)
            } else {
                val restoreConfig = ResumeRestoreConfig(from, false, extra)
                resumeRestore(restoreConfig)
            }
        } ?: run {
            execAutoBackup(from, extra)
        }
    }

    /**
     * 取消备份
     * */
    fun cancelBackup(cancelFrom: Int) {
        BackupRestoreLog.d(TAG, "cancelBackup cancelFrom: $cancelFrom")
        // When a backup task is running, it is stopped with a bundle built from cancelFrom.
        // Otherwise the cancel completes here: operateCanceled clears state and saves the last
        // info, then the cancel is tracked, the notification cleared and onCancel sent. The local
        // it still refers to the info after currentInfo is cleared. When idle, onCancel(null) is
        // sent.
        currentInfo?.also {
            it.extraInfo = BackupRestoreExtraInfo(BackupRestoreOperateType.Type.UN_SET, cancelFrom)
            if (it.isBackup()) {
                if (isBackupTaskRunning()) {
                    BackupRestoreLog.d(TAG, "cancelBackup")
                    stopAllTasks(StopBundleFactory.stopBundleFrom(cancelFrom))
                } else {
                    BackupRestoreLog.d(TAG, "cancelBackup bu backup not running")
                    operateCanceled(it)
                    BackupTrackUtil.trackBackupRestoreCancel(it, cancelFrom)
                    BackupNotificationManager.getInstance().clearBackupNotification()
                    operateListener.onCancel(it)
                }
            } else {
                BackupRestoreLog.e(TAG, "cancelBackup but brInfo is restore")
                operateListener.onFailed(it, BackupRestoreCode.CREATOR.restoreRunning())
            }
        } ?: run {
            BackupRestoreLog.e(TAG, "cancelBackup but brInfo is null")
            operateListener.onCancel(null)
        }
    }

    /**
     * 取消恢复
     * */
    fun cancelRestore(cancelFrom: Int) {
        // Mirrors cancelBackup for restores. A backup in progress is rejected with backupRunning,
        // and when idle, onCancel(null) is sent.
        currentInfo?.also {
            it.extraInfo = BackupRestoreExtraInfo(BackupRestoreOperateType.Type.UN_SET,
                    cancelFrom)
            if (it.isBackup()) {
                BackupRestoreLog.e(TAG, "cancelRestore but brInfo is backup")
                operateListener.onFailed(it, BackupRestoreCode.CREATOR.backupRunning())
            } else {
                if (isRestoreTaskRunning()) {
                    BackupRestoreLog.d(TAG, "cancelRestore")
                    stopAllTasks(StopBundleFactory.stopBundleFrom(cancelFrom))
                } else {
                    BackupRestoreLog.d(TAG, "cancelRestore but dbRecord is paused")
                    operateCanceled(it)
                    BackupTrackUtil.trackBackupRestoreCancel(it, cancelFrom)
                    BackupNotificationManager.getInstance().clearBackupNotification()
                    operateListener.onCancel(it)
                }
            }
        } ?: run {
            BackupRestoreLog.e(TAG, "cancelRestore but brInfo is null")
            operateListener.onCancel(null)
        }
    }

    companion object {
        /**
         * The log and tracking tag used for every message from this wrapper.
         */
        private const val TAG = "BackupRestoreOperateWrapper"
    }
}
