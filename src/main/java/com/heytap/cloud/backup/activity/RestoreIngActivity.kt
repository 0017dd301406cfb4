/*
 * Shows an in-progress restore screen and routes its bottom-bar buttons and the back key through a
 * presenter obtained lazily from BackupViewFactory. Two inner implementations of that presenter
 * are defined here. One clears the notification, resumes or pauses the restore, and finishes with
 * a plain RESULT_OK. The other serves the boot-guide flow and finishes with an intent flag that
 * asks the caller to move to the next guide step. The view model's current restore info decides
 * whether cancelling opens a confirmation dialog or just finishes, and its LiveData updates drive
 * ad-tip requests. Confirming the dialog is tracked first and then restarts the restore behind a
 * loading dialog.
 */
package com.heytap.cloud.backup.activity

import com.heytap.cloud.R

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import presenter.RestoreIngPresenter as SyncCallbackB
import com.alibaba.android.arouter.facade.annotation.Route
import com.cloud.base.commonsdk.backup.restore.BackupErrorHandler
import com.cloud.base.commonsdk.backup.util.BackupTrackUtil
import com.heytap.cloud.backup.dialog.CloudRestoreInstallAppGuideDialogFragment
import com.heytap.cloud.backup.fragment.RestoreInfoFragment
import com.heytap.cloud.backup.util.BackupViewFactory
import com.heytap.cloud.backup.vm.RestoreIngManagerViewModel
import com.heytap.cloud.backup.widget.AbsBackupRestoreIngBottomView
import com.heytap.cloud.backuprestore.BackupRestoreOperator
import com.heytap.cloud.backuprestore.bean.BackupRestoreInfo
import com.heytap.cloud.backuprestore.core.backup.PauseBackupRestoreConfig
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.commonbase.utils.BootGuideUtil
import com.heytap.cloud.ui.dialog.CloudCommonDialogHelper
import com.heytap.cloud.ui.utils.ToastUtils
import app.notification.scene.BackupNotificationManager

@Route(path = "/backup/RestoreActivity")
class RestoreIngActivity : BackupRestoreIngActivity<RestoreIngManagerViewModel>() {
    val logTag = "RestoreIngActivity"
    /**
     * Created on first use, which is the first bottom-bar click or back press; the factory chooses
     * the concrete presenter, not this class.
     */
    private val bottomListener by lazy { BackupViewFactory.createRestoreIngPresenter(this) }

    override fun getTitleResId(): Int {
        return R.string.restoring
    }

    override fun isInterceptBackPressed(): Boolean {
        return true
    }

    override fun needHideNavigationBar(): Boolean {
        return BootGuideUtil.Companion.checker.shouldHideNavigationBar(this)
    }

    /**
     * Back presses go to the presenter's reset. RestoreBottomListener finishes with RESULT_OK.
     * BootGuideBottomListener either opens the cancel dialog or finishes, depending on the current
     * info.
     */
    override fun onBackPressedCompat() {
        bottomListener.reset()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initModel()
    }

    override fun onStart() {
        super.onStart()
        // The refresh runs only when the install-app guide dialog is still on screen as the
        // activity becomes visible again; otherwise onStart adds nothing to the base behaviour.
        if (CloudRestoreInstallAppGuideDialogFragment.isShowing(supportFragmentManager)) {
            managerViewModel.refreshRestoreState(this)
        }
    }

    override fun createManagerViewModel(): RestoreIngManagerViewModel {
        return ViewModelProvider(this)[RestoreIngManagerViewModel::class.java]
    }

    override fun createBottomView(): AbsBackupRestoreIngBottomView {
        return BackupViewFactory.createRestoreBottomView(this, false).apply {
            setBottomClickListener(object : AbsBackupRestoreIngBottomView.BottomClickListener {
                override fun onComplete() {
                    // Both listeners' run clears the backup notification and finishes; they differ
                    // only in the result they set.
                    bottomListener.run()
                }

                // The retry button calls the presenter's cancel. For RestoreBottomListener this
                // resumes the restore; for BootGuideBottomListener it records the restore state
                // and leaves for the next guide step.
                override fun onRetry() {
                    bottomListener.cancel()
                }

                override fun onPause() {
                    bottomListener.pause()
                }

                // Restore supports one-click retry through the view model, passing the value of
                // where the user entered from, whereas the backup screen only logs this callback.
                override fun onOneKeyRetry() {
                    managerViewModel.retryRecovery(this@RestoreIngActivity, getEnterFromValue())
                }

                override fun onCancel() {
                    handleRestoreInfo()
                }
            })
        }
    }

    /**
     * With current info, the user must confirm in a dialog. With none there is no task to stop, so
     * the activity finishes with RESULT_OK straight away.
     */
    private fun handleRestoreInfo() {
        managerViewModel.getCurrentInfo()?.let { info ->
            showCancelRestoreDialog(info)
        } ?: run {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun createInfoFragment(): Fragment {
        return RestoreInfoFragment()
    }

    override fun onBackupCanceled() {
        ToastUtils.showToast(this, R.string.restore_ing_cancelled)
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onCheckEnvFailed(brCode: BackupRestoreCode) {
        // Hides any loading dialog left open, such as the one from restartRestore or
        // pauseRestoreTask, before the shared handler reports the error.
        hideLoadingDialog()
        BackupErrorHandler.handleCommonError(this, brCode)
    }

    private fun initModel() {
        // Called once from onCreate after super.onCreate, so each activity instance registers
        // these two observers a single time, tied to its lifecycle.
        val model = managerViewModel
        // Both the initial info and later updates feed the same ad-tip request; the info is null when no task runs and none was saved.
        model.getBrInfoLiveData().observe(
            this,
            Observer { info: BackupRestoreInfo? ->
                model.requestAdTipIfVisible(
                    info
                )
            })
        model.getUpdateLiveData().observe(
            this,
            Observer { info: BackupRestoreInfo? -> model.requestAdTipIfVisible(info) })
    }

    private fun onCancelRestoreClick(di: DialogInterface, selection: Int) {
        // Both buttons are tracked with the raw selection, BUTTON_POSITIVE (-1) or BUTTON_NEGATIVE
        // (-2). Only after the returned LiveData emits does a positive answer restart the restore,
        // and it restarts again on each later emission.
        managerViewModel.trackCancelNotification(selection).observe(
            this, Observer {
                if (selection == DialogInterface.BUTTON_POSITIVE) {
                    restartRestore()
                }
            }
        )
    }

    /**
     * Shows the waiting dialog before asking the view model to retry; onCheckEnvFailed hides it if
     * the environment check fails.
     */
    private fun restartRestore() {
        showLoadingDialog(false, R.string.cancel_backup_check_task_waiting)
        managerViewModel.retryRestore()
    }

    /**
     * Not cancelable, so the user must pick a button to leave the dialog. Its navigation bar
     * follows needHideNavigationBar, the same check the activity uses.
     */
    private fun showCancelRestoreDialog(info: BackupRestoreInfo) {
        CloudCommonDialogHelper.createDialogBuilder(this)
            .setHideNavigationBar(needHideNavigationBar())
            .setTitle(getString(R.string.stop_restore_dialog_title))
            .setMessage(getString(R.string.new_restore_stop_tip))
            .setPositiveButton(
                getString(R.string.stop_restore_dialog_positive)
            ) { di, selection ->
                onCancelRestoreClick(di, selection)
            }
            .setNegativeButton(
                getString(R.string.cancel)
            ) { di, selection ->
                onCancelRestoreClick(di, selection)
            }
            .setCancelable(false)
            .show()
    }

    /**
     * Presenter for the ordinary restore screen. Every exit sets RESULT_OK with no extras, while
     * pause and retry keep the activity open.
     */
    inner class RestoreBottomListener: SyncCallbackB {
        override fun run() {
            BackupNotificationManager.getInstance().clearBackupNotification()
            setResult(Activity.RESULT_OK)
            finish()
        }

        override fun cancel() {
            requestRetry()
        }

        override fun pause() {
            pauseRestoreTask()
        }

        override fun reset() {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    /**
     * Presenter for the boot-guide flow. Complete and retry both end through finishWithNextGuide,
     * and pause is unsupported and only logged. Back goes to handleRestoreInfo, so an existing
     * restore still needs confirmation before leaving.
     */
    inner class BootGuideBottomListener(): SyncCallbackB {
        override fun run() {
            BackupNotificationManager
                .getInstance()
                .clearBackupNotification()
            finishWithNextGuide()
        }

        override fun cancel() {
            // Tracking is started asynchronously, and then the activity finishes at once through
            // finishWithNextGuide.
            BackupTrackUtil.trackRestoreStateAsync()
            finishWithNextGuide()
        }

        override fun pause() {
            BackupRestoreLog.delegate.error(logTag, "boot guide restore do not support pause")
        }

        override fun reset() {
            handleRestoreInfo()
        }
    }

    private fun requestRetry() {
        BackupRestoreOperator
            .resumeRestore(this, 3)
    }

    /**
     * Calls pauseBackupRestore, whereas BackupIngActivity uses pauseBackupRestoreAsync. The
     * loading dialog is shown first so it is on screen while the request runs.
     */
    private fun pauseRestoreTask() {
        showLoadingDialog(false, R.string.pause_recover_waiting)
        val pauseBackupRestoreConfig =
            PauseBackupRestoreConfig(
                114,
                BackupRestoreCode.GLOBAL_RECEIVE_PAUSE_BY_OTHER_MODULE
            )
        BackupRestoreOperator.pauseBackupRestore(pauseBackupRestoreConfig)
    }

    private fun finishWithNextGuide() {
        // The jumpToNextGuide extra set to true lets the caller tell this exit apart from a plain
        // RESULT_OK finish, which carries no intent.
        setResult(
            Activity.RESULT_OK, Intent().apply {
                putExtra("jumpToNextGuide", true)
            })
        finish()
    }
}
