/*
 * Reports backup/restore lifecycle events to BackupTrackUtil as tracking events. Start and failure
 * events report pre-start success and pre-start data. Pause, resume, complete and some cancels
 * report the end of network use, and most of these do so only while on mobile data. Check failures
 * report the error code when it is relevant, and they also report a pre-start check failure.
 * Module-status changes report the result of app and layout modules when those modules reach a
 * terminal status. The listener keeps no state beyond a fixed set of error codes.
 */
package app.backup.listener

import app.context.GlobalContext
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo
import com.cloud.base.commonsdk.backup.util.BackupTrackUtil
import com.heytap.cloud.backuprestore.BackupRestoreListener
import com.heytap.cloud.backuprestore.ModuleStatus
import com.heytap.cloud.backuprestore.bean.BackupRestoreInfo
import com.heytap.cloud.backuprestore.core.data.BackupRestoreOperateType
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.commonbase.utils.NetworkUtil

class BackupRestoreTrackListener : BackupRestoreListener {

    private val tag = "BackupRestoreTrackListener"
    /**
     * These are the check-failure codes that trackFailure reports with their sub-code; any 403
     * sub-error is reported as well, even when its code is not in this set.
     */
    private val errorCodes = HashSet<Int>().apply {
        add(BackupRestoreCode.backupOptionListIsEmpty().errorCode)
        add(BackupRestoreCode.backupOptionCheckedListIsEmpty().errorCode)
        add(BackupRestoreCode.serverErrorSpaceCheck().errorCode)
        add(BackupRestoreCode.noServerSpace().errorCode)
        add(BackupRestoreCode.autoBackupNotInDispatcherTime().errorCode)
        add(BackupRestoreCode.preBackupGetDataFailed().errorCode)
        add(BackupRestoreCode.serverErrorColdStorage().errorCode)
        add(BackupRestoreCode.resumeBackupInterruptPkgIdNull().errorCode)
        add(BackupRestoreCode.pauseByManual().errorCode)
    }

    override fun onStart(brInfo: BackupRestoreInfo) {
        trackStart(brInfo)
    }

    override fun onFailed(brInfo: BackupRestoreInfo) {
        trackProgress(brInfo)
    }

    override fun onComplete(brInfo: BackupRestoreInfo) {
        // 使用移动网络时上报网络使用结束
        if (NetworkUtil.isMobileDataNetwork(GlobalContext.get())) {
            trackNetworkUseEnd(brInfo, BackupTrackUtil.NETWORK_USE_END_FROM.FROM_FAILED)
        }
    }

    override fun onSyncFinished(brInfo: BackupRestoreInfo) {
        // 无需处理
    }

    override fun onCancel(brInfo: BackupRestoreInfo?) {
        // Only cancels caused by no Wi-Fi, no network or cellular data report the end of network
        // use. The !! cannot fail: a null info turns each safe-call chain into null, null is never
        // equal to an Int code, so the branch is not entered.
        if ((brInfo?.taskError?.errorCode == BackupRestoreCode.noWifi().errorCode)
            || (brInfo?.taskError?.errorCode == BackupRestoreCode.noNetwork().errorCode)
            || (brInfo?.taskError?.errorCode == BackupRestoreCode.networkIsCellularData().errorCode)
        ) {
            trackNetworkUseEnd(brInfo!!, BackupTrackUtil.NETWORK_USE_END_FROM.FROM_PAUSE)
        }
    }

    override fun onPause(brInfo: BackupRestoreInfo) {
        // 使用移动网络时上报网络使用结束
        if (NetworkUtil.isMobileDataNetwork(GlobalContext.get())) {
            trackNetworkUseEnd(brInfo, BackupTrackUtil.NETWORK_USE_END_FROM.FROM_PAUSE)
        }
    }

    override fun onResume(brInfo: BackupRestoreInfo?) {
        // 使用移动网络时上报网络使用结束
        if (NetworkUtil.isMobileDataNetwork(GlobalContext.get())) {
            // On mobile data, a null info is only logged and nothing is tracked.
            brInfo?.let {
                trackNetworkUseEnd(it, BackupTrackUtil.NETWORK_USE_END_FROM.FROM_CANCEL)
            }?: apply {
                BackupRestoreLog.error(tag, "onCanceled but brInfo is null")
            }
        }
    }

    override fun onModuleStatusChanged(brInfo: BackupRestoreInfo, moduleInfo: BackupRestoreModuleInfo) {
        trackModuleStatus(brInfo, moduleInfo)
    }

    override fun onPrepare(brInfo: BackupRestoreInfo) {
        // 无需处理
    }

    override fun onCheckFailed(brInfo: BackupRestoreInfo, checkFailError: BackupRestoreCode) {
        trackFailure(brInfo, checkFailError)
    }

    fun trackFailure(brInfo: BackupRestoreInfo, checkFailError: BackupRestoreCode) {
        // The two reports are independent. The error-code report needs a 403 sub-error or a code
        // in errorCodes. The pre-start report needs only the operate type, so a single failure can
        // produce both reports, one of them, or none.
        if (BackupRestoreCode.isSubError403(checkFailError) || errorCodes.contains(checkFailError.errorCode)) {
            BackupRestoreLog.debug(tag, "processFail: $checkFailError")
            BackupTrackUtil.trackErrorCodeWithSub(brInfo.isBackup(), checkFailError)
        }

        // 操作类型不为UN_SET时上报pre_start_check_fail
        if (brInfo.extraInfo?.operateType != BackupRestoreOperateType.Type.UN_SET) {
            // A null extraInfo also reaches this call, because null is not equal to UN_SET.
            BackupTrackUtil.trackPreStartCheckFail(checkFailError, brInfo)
        }
    }

    fun trackModuleStatus(brInfo: BackupRestoreInfo, moduleInfo: BackupRestoreModuleInfo) {
        // Both helpers run for every module event, and each one filters by module name and by
        // backup or restore direction.
        trackThirdAppsModule(moduleInfo)
        trackModuleFinish(brInfo, moduleInfo)
    }

    fun trackProgress(brInfo: BackupRestoreInfo){
        BackupTrackUtil.trackPreStartEvent(brInfo)
    }

    fun trackStart(brInfo: BackupRestoreInfo){
        BackupTrackUtil.trackPreStartSuccess(brInfo)
    }

    /**
     * 检查当前业务流程是否有安装包模块
     */
    private fun hasThirdAppsModule(info: BackupRestoreInfo): Boolean = info.moduleList?.run {
        !isNullOrEmpty()
                    && any { it.module == "full_third_apps" }
    } == true

    private fun trackThirdAppsModule(moduleInfo: BackupRestoreModuleInfo) {
        // Only backup events for "full_third_apps" are reported, and only at COMPLETE, SYNC_FAILED
        // or PREPARE_FAILED; any other status reports nothing.
        if (moduleInfo.isBackup && moduleInfo.module == "full_third_apps") {
            if (moduleInfo.transformType == ModuleStatus.COMPLETE.status
                    || moduleInfo.transformType == ModuleStatus.SYNC_FAILED.status
                    || moduleInfo.transformType == ModuleStatus.PREPARE_FAILED.status) {
                BackupTrackUtil.trackBackupAppResult(moduleInfo)
            }
        }
    }
    private fun trackModuleFinish(info: BackupRestoreInfo, moduleInfo: BackupRestoreModuleInfo) {
        // On restore, "full_third_apps" reports its app result at the same three terminal
        // statuses. "full_sys_app_layout" reports its layout result only when the task has no
        // "full_third_apps" module. For example, in a restore that has both modules, the layout
        // module finishing reports nothing here.
        if (!moduleInfo.isBackup && moduleInfo.module == "full_third_apps") {
            if (moduleInfo.transformType == ModuleStatus.COMPLETE.status
                    || moduleInfo.transformType == ModuleStatus.SYNC_FAILED.status
                    || moduleInfo.transformType == ModuleStatus.PREPARE_FAILED.status) {
                BackupTrackUtil.trackRestoreAppResult(moduleInfo)
            }
        } else if (!moduleInfo.isBackup && moduleInfo.module == "full_sys_app_layout") {
            if ((moduleInfo.transformType == ModuleStatus.COMPLETE.status
                    || moduleInfo.transformType == ModuleStatus.SYNC_FAILED.status
                    || moduleInfo.transformType == ModuleStatus.PREPARE_FAILED.status) &&
                !hasThirdAppsModule(info)) {
                BackupTrackUtil.trackRestoreLayoutResult(moduleInfo)
            }
        }
    }

    private fun trackNetworkUseEnd(info: BackupRestoreInfo, from: BackupTrackUtil.NETWORK_USE_END_FROM) {
        BackupTrackUtil.trackNetworkUseEnd(GlobalContext.get(), info, from)
    }
}
