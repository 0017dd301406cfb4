/*
 * Turns backup and restore error codes into user feedback on the main thread. Most codes get a
 * toast, a missing local space opens a dialog that leads to system Settings, cold storage shows a
 * dialog when the error carries window info, and no login starts the sign-in flow.
 * handleBackupError holds the full mapping and lets callers react to a forbidden sub-error through
 * ErrorCallback. handleCommonError uses its own messages for four codes and passes every other
 * code to handleBackupError without a callback.
 */
package com.cloud.base.commonsdk.backup.restore

import android.content.Intent
import androidx.annotation.MainThread
import androidx.appcompat.app.AppCompatActivity
import account.manager.CloudAccountManager
import com.cloud.base.commonsdk.backup.core.limit.batterycharge.BatteryChargeGlobalChangeMgr
import android.provider.Settings
import com.heytap.cloud.R
import com.heytap.cloud.backup.util.BackupReduceCostsHelper
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.backuprestore.errorcode.ColdStorageResultData
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.ui.dialog.CloudCommonDialogHelper
import com.heytap.cloud.ui.utils.ToastUtils

object BackupErrorHandler {
    private const val TAG = "RestoreCheckEnvFailHandle"

    /**
     * Cancel only dismisses the dialog. Settings opens the system Settings screen.
     */
    private fun showGoToSettingsDialog(activity: AppCompatActivity) {
        // The title embeds the same Settings label that the positive button uses.
        val title = activity.getString(R.string.cloud_zenvevia_go_to_settings_text, activity.getString(R.string.cloud_zenvevia_settings))
        CloudCommonDialogHelper.createDialogBuilder(activity)
            .setTitle(title)
            .setNegativeButton(activity.getString(R.string.cloud_zenvevia_cancel), null)
            .setPositiveButton(
                activity.getString(R.string.cloud_zenvevia_settings)
            ) { _, _ ->
                val intent = Intent(Settings.ACTION_SETTINGS)
                // The intent carries only ACTION_SETTINGS, so the user lands on the general
                // Settings screen.
                activity.startActivity(intent)
            }.create().show()
    }


    /**
     * 处理备份错误
     */
    @MainThread
    fun handleBackupError(
        activity: AppCompatActivity,
        backupError: BackupRestoreCode,
        callback: ErrorCallback?
    ) {
        // The 403 sub-error is checked before the main code, so it takes priority over any
        // errorCode; with a null callback nothing happens for it.
        if (backupError.subError?.subErrorCode == 403) {
            callback?.onForbidden()
        } else if (BackupRestoreCode.pauseByManual().errorCode == backupError.errorCode) {
            // 手动暂停，无需弹窗提示
        } else {
            // Branch conditions are compared in order and the first equal code wins; any code not
            // listed falls through to the generic unknown-error toast.
            when (backupError.errorCode) {
                BackupRestoreCode.noLogin().errorCode -> {
                    ToastUtils.showToast(activity, R.string.cloud_zenvevia_please_use_oppo_account_login)
                    CloudAccountManager.getInstance().login(null)
                }

                BackupRestoreCode.sysAppBrTaskIsRunning().errorCode -> {
                    ToastUtils.showToast(activity, R.string.cloud_zenvevia_sys_backup_task_running)
                }

                // 备份恢复任务互斥判断
                BackupRestoreCode.backupRunning().errorCode -> {
                    ToastUtils.showToast(activity, R.string.cloud_zenvevia_is_backing_up)
                }

                BackupRestoreCode.restoreRunning().errorCode -> {
                    ToastUtils.showToast(activity, R.string.cloud_zenvevia_is_restoring)
                }

                BackupRestoreCode.noNetwork().errorCode -> {
                    ToastUtils.showToast(activity, R.string.cloud_zenvevia_please_check_your_network_settings)
                }

                BackupRestoreCode.networkIsCellularData().errorCode -> {
                    // Cellular data shows no toast; only a debug log is written.
                    BackupRestoreLog.d(TAG, "no need show network toast")
                }

                BackupRestoreCode.noWifi().errorCode -> {
                    ToastUtils.showToast(activity, R.string.cloud_zenvevia_network_no_wifi_toast)
                }

                BackupRestoreCode.noLocalSpace().errorCode -> {
                    showGoToSettingsDialog(activity)
                }

                BackupRestoreCode.dataColdStorage().errorCode -> {
                    // The dialog appears only when the error is a ColdStorageResultData with a
                    // non-null spaceWindowInfo; the early return skips the error log, and any
                    // other case ends in the log with nothing shown to the user.
                    if (backupError is ColdStorageResultData) {
                        val spaceInfo = backupError.spaceWindowInfo
                        if (spaceInfo != null) {
                            BackupReduceCostsHelper.showColdStorageDialog(activity, spaceInfo)
                            return
                        }
                    }
                    BackupRestoreLog.e(TAG, "data cold storage but no data")
                }

                BackupRestoreCode.lowPowerBellow30().errorCode -> {
                    // The minimum battery level taken from the error fills the placeholder in the
                    // low-battery text.
                    ToastUtils.showToastMessage(
                        activity, activity.getString(
                            R.string.cloud_zenvevia_low_battery_toast,
                            BatteryChargeGlobalChangeMgr.getMinBatteryFromCode(backupError)
                        )
                    )
                }

                BackupRestoreCode.temperatureTooHigh().errorCode -> {
                    ToastUtils.showToast(activity, R.string.cloud_restore_temperature_too_high)
                }

                BackupRestoreCode.backupOptionCheckedListIsEmpty().errorCode -> {
                    ToastUtils.showToast(activity, R.string.cloud_zenvevia_empty_backup_option)
                }

                // Three server-side codes share one failed-to-fetch message.
                BackupRestoreCode.serverErrorColdStorage().errorCode,
                BackupRestoreCode.serverErrorSpaceCheck().errorCode,
                BackupRestoreCode.serverError().errorCode -> {
                    ToastUtils.showToast(activity, R.string.cloud_zenvevia_msg_get_server_data_failed)
                }

                BackupRestoreCode.restoreModuleListIsEmpty().errorCode -> {
                    ToastUtils.showToast(activity, R.string.cloud_restore_empty_restore_option)
                }

                else -> {
                    ToastUtils.showToast(activity, R.string.cloud_zenvevia_error_unknown)
                }
            }
        }
    }

    /**
     * 处理公共异常
     */
    @MainThread
    fun handleCommonError(activity: AppCompatActivity, backupError: BackupRestoreCode) {
        // On this path, no local space shows a toast instead of the Settings dialog, and cold
        // storage becomes an unknown-error toast with no dialog.
        when (backupError.errorCode) {
            BackupRestoreCode.noLocalSpace().errorCode -> {
                ToastUtils.showToast(activity, R.string.cloud_zenvevia_info_insufficient_space)
            }

            BackupRestoreCode.dataColdStorage().errorCode -> {
                ToastUtils.showToast(activity, R.string.cloud_zenvevia_error_unknown)
            }

            BackupRestoreCode.lowPowerBellow30().errorCode -> {
                ToastUtils.showToastMessage(
                    activity, activity.getString(
                        R.string.cloud_zenvevia_low_battery,
                        BatteryChargeGlobalChangeMgr.getMinBatteryFromCode(backupError)
                    )
                )
            }

            BackupRestoreCode.temperatureTooHigh().errorCode -> {
                ToastUtils.showToast(activity, R.string.cloud_restore_temperature_too_high)
            }

            else -> {
                // With a null callback, a 403 sub-error that reaches this path gets no reaction,
                // and manual pause also stays silent.
                handleBackupError(activity, backupError, null)
            }
        }
    }

    /**
     * 备份错误回调
     */
    interface ErrorCallback {
        /**
         * 禁止备份
         */
        fun onForbidden()
    }
}
