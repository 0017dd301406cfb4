/*
 * Shows an in-progress backup screen and turns its bottom-bar buttons into backup operations:
 * finish, resume, pause and cancel. The bottom view from BackupViewFactory gets a listener whose
 * callbacks either call BackupRestoreOperator directly or go through the view model's current task
 * info. Cancel takes one of two paths. When the current task error counts as a pause, the cancel
 * request goes to the operator at once. Otherwise a confirmation dialog runs first, and its answer
 * is passed to the view model. Hooks from the base activity report a cancelled backup with a toast
 * and hand environment-check failures to a shared error helper.
 */
package com.heytap.cloud.backup.activity

import com.heytap.cloud.R

import android.content.DialogInterface
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.callback.CheckResultCallback
import app.notification.scene.BackupNotificationManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.heytap.cloud.backup.util.BackupAndCheckResultHelper
import com.heytap.cloud.backup.util.BackupViewFactory
import com.heytap.cloud.backup.vm.BackupIngManagerViewModel
import com.heytap.cloud.backup.widget.AbsBackupRestoreIngBottomView
import com.heytap.cloud.backuprestore.BackupRestoreOperator
import com.heytap.cloud.backuprestore.OperateStatus
import com.heytap.cloud.backuprestore.core.backup.PauseBackupRestoreConfig
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.ui.dialog.CloudCommonDialogHelper
import com.heytap.cloud.ui.utils.ToastUtils
import thread.ThreadUtils

@Route(path = "/backup/BackUpIngActivity")
class BackupIngActivity : BackupRestoreIngActivity<BackupIngManagerViewModel>() {
    private val logTag = "BackupIngActivity"

    override fun getTitleResId() = R.string.backuping

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun createBottomView(): AbsBackupRestoreIngBottomView {
        return BackupViewFactory.createRestoreBottomView(this, true).apply {
            setBottomClickListener(object : AbsBackupRestoreIngBottomView.BottomClickListener {
                override fun onComplete() {
                    cancelAndFinish()
                }

                override fun onRetry() {
                    BackupRestoreOperator.resumeBackup(this@BackupIngActivity, 3)
                }

                override fun onPause() {
                    showLoadingDialog(false, R.string.pause_recover_waiting)
                    val pauseBackupRestoreConfig = PauseBackupRestoreConfig(
                        113,
                        BackupRestoreCode.GLOBAL_RECEIVE_PAUSE_BY_OTHER_MODULE
                    )
                    // Uses the async variant, so this call returns right away while the loading
                    // dialog stays on screen; nothing in this listener hides it.
                    BackupRestoreOperator.pauseBackupRestoreAsync(pauseBackupRestoreConfig)
                }

                override fun onOneKeyRetry() {
                    // Backup has no one-click retry, so this callback only logs an error.
                    BackupRestoreLog.delegate.error(logTag, "There will be no one-click retry when backupIng")
                }

                override fun onCancel() {
                    handleTaskError()
                }
            })
        }
    }

    override fun createManagerViewModel(): BackupIngManagerViewModel {
        return ViewModelProvider(this)[BackupIngManagerViewModel::class.java]
    }

    /**
     * Picks the cancel path from the current task's error. When invokeIsPauseBackupRestore accepts
     * it, the cancel goes straight to checkTaskState; otherwise the user confirms in a dialog.
     * With no current info, the error passed is null.
     */
    private fun handleTaskError() {
        if (BackupRestoreCode.invokeIsPauseBackupRestore(managerViewModel.getCurrentInfo()?.taskError)) {
            checkTaskState()
        } else {
            showCancelBackupDialog()
        }
    }

    override fun onBackupCanceled() {
        BackupRestoreLog.delegate.info(logTag, "onCanceled")
        ToastUtils.showToast(this, R.string.backup_backuping_cancelled)
        finish()
    }

    override fun onCheckEnvFailed(brCode: BackupRestoreCode) {
        BackupAndCheckResultHelper.handleBackupError(this, brCode)
    }

    /**
     * Clears the backup notification before closing, so leaving through the complete button leaves
     * no backup notification behind.
     */
    private fun cancelAndFinish() {
        BackupNotificationManager.getInstance().clearBackupNotification()
        finish()
    }

    private fun checkTaskState() {
        // The loading dialog appears only when the callback reports true, and it is posted through
        // runOnMainThread so it is built on the UI thread whichever thread delivers the result. A
        // false result shows nothing.
        BackupRestoreOperator.cancelBackup(this, 1, object : CheckResultCallback {
            override fun checkResult(result: Boolean) {
                if (result) {
                    ThreadUtils.runOnMainThread {
                        showLoadingDialog(false, R.string.cancel_backup_check_task_waiting)
                    }
                }
            }
        })
    }

    /**
     * Shared handler for both dialog buttons: which is DialogInterface.BUTTON_POSITIVE (-1) for
     * confirm and BUTTON_NEGATIVE (-2) for cancel. Both answers go to the view model, with the
     * last argument "1" for confirm and "0" otherwise, but only confirm goes on to checkTaskState.
     */
    private fun onCancelBackupClick(di: DialogInterface, which: Int) {
        // 当前任务状态为”暂停备份“
        val isPauseBackupTask = managerViewModel.getCurrentInfo()?.status == OperateStatus.PAUSED.status
        // True only when info exists and isManual is explicitly false, so a missing info counts as
        // not by scene.
        val isByScene = managerViewModel.getCurrentInfo()?.isManual == false
        val liveData = managerViewModel.cancelBackup(
            isByScene,
            isPauseBackupTask,
            managerViewModel.getCurrentInfo()?.taskError,
            if (which == -1) "1" else "0"
        )
        // The observer runs for every value the returned LiveData emits while this activity is
        // started, so a confirm calls checkTaskState again on each further emission.
        liveData.observe(
            this, Observer {
                if (which == -1) {
                    checkTaskState()
                }
            }
        )
    }

    /**
     * Cancelable, so dismissing with back or an outside touch runs neither button handler and
     * nothing is sent to the view model.
     */
    private fun showCancelBackupDialog() {
        CloudCommonDialogHelper.createDialogBuilder(this)
            .setTitle(getString(R.string.stop_backup_dialog_title))
            .setMessage(getString(R.string.stop_backup_dialog_message))
            .setPositiveButton(
                getString(com.heytap.cloud.R.string.button_ok),
            ) { di, which -> onCancelBackupClick(di, which) }
            .setNegativeButton(
                getString(R.string.cancel),
            ) { di, which -> onCancelBackupClick(di, which) }
            .setCancelable(true)
            .show()
    }
}
