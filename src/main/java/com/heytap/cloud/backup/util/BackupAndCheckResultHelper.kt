/*
 * Turns a failed backup pre-check result into one user-facing reaction on the main thread: a
 * toast, a login prompt, a dialog, an operation scene or a navigation. The single entry point
 * checks the sub-error first, then returns silently for a manual pause. Otherwise it matches the
 * main error code against codes built by BackupRestoreCode.CREATOR and falls back to a generic
 * exception toast. No state is kept between calls.
 */
package com.heytap.cloud.backup.util

import com.heytap.cloud.R

import account.manager.CloudAccountManager
import androidx.annotation.MainThread
import androidx.appcompat.app.AppCompatActivity
import backup.limit.BackupConditionMonitor
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.backuprestore.errorcode.ColdStorageResultData
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.ui.utils.ToastUtils
import app.operation.OperationFacade
import cloud.fendarel.CloudRouter

object BackupAndCheckResultHelper {

    private const val TAG = "BackupAndCheckResultHelper"

    @MainThread
    fun handleBackupError(activity: AppCompatActivity, backupError: BackupRestoreCode) {
        // The sub-error is tested before the main code, so a sub-error code of 403 wins over every
        // errorCode branch below; a null subError goes straight to the else path.
        if (backupError.subError?.subErrorCode == 403) {
            // token 失效
            BackupRestoreLog.debug(TAG, "showBackupPreCheckFailed token invalid")
            TokenInvalidHelper.showTokenInvalidToastAndDialog(true, true)
        } else {
            // A manually paused backup gets no feedback at all, and returning here keeps it out of
            // the fallback toast in the when's else branch.
            if(BackupRestoreCode.CREATOR.pauseByManual().errorCode == backupError.errorCode) {
                return
            }
            // Each branch builds a fresh code through CREATOR and compares only its errorCode, so
            // other fields of backupError play no part in matching; if two factories shared an
            // errorCode, the first branch listed would win.
            when (backupError.errorCode) {
                // The no-login case both warns and starts the account login flow.
                BackupRestoreCode.CREATOR.noLogin().errorCode -> {
                    ToastUtils.showToast(activity, R.string.backup_no_login_notice_toast)
                    CloudAccountManager.getInstance().login(null)
                }
                BackupRestoreCode.CREATOR.noNetwork().errorCode -> {
                    ToastUtils.showToast(activity, R.string.backup_no_net_notice_toast)
                }
                BackupRestoreCode.CREATOR.networkIsCellularData().errorCode -> {
                    BackupRestoreLog.debug(TAG, "no need show network toast")
                }
                BackupRestoreCode.CREATOR.noWifi().errorCode -> {
                    ToastUtils.showToast(activity, R.string.backup_no_wlan_notice_toast)
                }
                BackupRestoreCode.CREATOR.lowPowerBellow30().errorCode -> {
                    // The battery notice is a format string whose argument comes from
                    // BackupConditionMonitor.mapErrorCode, so showTextToast receives finished text
                    // rather than a resource id.
                    ToastUtils.showTextToast(
                        activity, activity.getString(
                            R.string.backup_low_battery_notice,
                            BackupConditionMonitor.mapErrorCode(backupError)
                        )
                    )
                }
                BackupRestoreCode.CREATOR.temperatureTooHigh().errorCode -> {
                    ToastUtils.showToast(activity, R.string.restore_temperature_too_hight_notice)
                }
                BackupRestoreCode.CREATOR.backupRunning().errorCode -> {
                    ToastUtils.showToast(activity, R.string.backup_running_notice)
                }
                BackupRestoreCode.CREATOR.restoreRunning().errorCode -> {
                    ToastUtils.showToast(activity, R.string.restore_running_notice)
                }
                BackupRestoreCode.CREATOR.noLocalSpace().errorCode -> {
                    ToastUtils.showToast(activity, R.string.back_local_space_not_enough);
                }
                BackupRestoreCode.CREATOR.sysAppBrTaskIsRunning().errorCode -> {
                    ToastUtils.showToast(activity, R.string.other_app_isrunning);
                }
                BackupRestoreCode.CREATOR.serverErrorColdStorage().errorCode,
                BackupRestoreCode.CREATOR.serverErrorSpaceCheck().errorCode,
                BackupRestoreCode.CREATOR.devicesBackupDetailServerError().errorCode -> {
                    ToastUtils.showToast(activity, R.string.backup_exception_notice_toast);
                }
                BackupRestoreCode.CREATOR.noServerSpace().errorCode -> {
                    // Running out of cloud space shows no toast; it hands the activity to
                    // OperationFacade under the scene name spaceNotEnough.
                    OperationFacade.triggerScene(activity,"spaceNotEnough",0,null,true)
                }
                BackupRestoreCode.CREATOR.networkConnectException().errorCode -> {
                    ToastUtils.showToast(activity, R.string.cannot_connect_cloud_server);
                }
                BackupRestoreCode.CREATOR.dataColdStorage().errorCode -> {
                    // The dialog needs window info that only ColdStorageResultData carries; any
                    // other code object, or one with a null spaceWindowInfo, is logged as an error
                    // and shows nothing.
                    if (backupError is ColdStorageResultData && backupError.spaceWindowInfo != null) {
                        backupError.spaceWindowInfo?.apply {
                            activity.let {
                                BackupReduceCostsHelper.showColdStorageDialog(
                                    it,
                                    this
                                )
                            }
                        }
                    } else {
                        BackupRestoreLog.error(TAG, "data cold storage but no data")
                    }
                }
                BackupRestoreCode.CREATOR.backupOptionListIsEmpty().errorCode,
                BackupRestoreCode.CREATOR.backupOptionCheckedListIsEmpty().errorCode -> {
                    // An empty option list or an empty checked list sends the user to the data
                    // type selection screen, tagged as entered from backup_main.
                    CloudRouter.getInstance()
                        .route("/backup/BackUpDataTypeActivity")
                        .withString("enter_from", "backup_main")
                        .navigateWith(activity)
                }
                else -> {
                    // Any errorCode not matched above falls back to the generic exception toast.
                    ToastUtils.showToast(activity, R.string.restore_exception_notice_toast)
                }
            }
        }
    }

}
