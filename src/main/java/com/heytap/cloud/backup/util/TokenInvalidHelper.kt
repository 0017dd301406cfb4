/*
 * Reacts to an invalid account token in two ways. handleAccountInvalid resumes the current backup
 * or restore when the given account is logged in with the task's ssoid.
 * showTokenInvalidToastAndDialogWithCallback optionally toasts, then tracks and counts the failure
 * and starts a login whose TokenInvalidLoginCallback tracks the outcome and notifies the caller.
 */
package com.heytap.cloud.backup.util

import com.cloud.base.commonsdk.backup.util.BackupTrackUtil
import com.heytap.cloud.R
import com.heytap.cloud.backuprestore.BackupRestoreCoreManager
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.ui.utils.ToastUtils
import drarivo.DialogCallback
import account.callback.IntCallback
import account.manager.CloudAccountManager
import account.model.CloudAccountEntity
import app.context.GlobalContext
import com.heytap.cloud.backuprestore.log.BackupRestoreLog

object TokenInvalidHelper {

    fun handleAccountInvalid(accountEntity: CloudAccountEntity) {
        val brInfo = BackupRestoreCoreManager.getBackupRestoreInfo()
        brInfo?.let {
            // The isNotEmpty check stops an empty ssoid on both sides from matching; the task
            // resumes only when its error is a token-invalid one, and nothing happens when there
            // is no current info.
            if (accountEntity.login &&
                it.ssoid.isNotEmpty() && it.ssoid == accountEntity.ssoid &&
                BackupRestoreCode.CREATOR.isTokenInvalid(it.taskError)
            ) {
                BackupRestoreCoreManager.resumeBackupRestore(9)
            }
        }
    }

    fun showTokenInvalidToastAndDialog(isRestoreMode: Boolean, showToast: Boolean) {
        showTokenInvalidToastAndDialogWithCallback(isRestoreMode, showToast, null)
    }

    fun showTokenInvalidToastAndDialogWithCallback(isRestoreMode: Boolean, showToast: Boolean, callback: DialogCallback?) {
        BackupRestoreLog.delegate.debug(
            "TokenInvalidHelper",
            "showTokenInvalidToastAndDialog showToast: $showToast"
        )
        if (showToast) {
            ToastUtils.show(GlobalContext.getContext(), R.string.account_status_error)
        }
        BackupTrackUtil.instance.trackRestoreModeEvent(isRestoreMode)
        // Each call feeds the repeated-call counter before login starts, whether or not the toast
        // was shown.
        TokenInvalidCallTimesHelper.recordTokenInvalidCall()
        CloudAccountManager.getInstance().login(TokenInvalidLoginCallback(isRestoreMode, callback))
    }

    class TokenInvalidLoginCallback(
        private val isRestoreMode: Boolean,
        private val callback: DialogCallback?
    ) : IntCallback {
        override fun onResult(isSuccess: Boolean, errorCode: Int) {
            BackupRestoreLog.delegate.debug(
                "TokenInvalidHelper", "startLoginCallBack isSuccess: $isSuccess, errorCode: $errorCode")
            BackupTrackUtil.instance.trackCodeResult(isRestoreMode, isSuccess, errorCode.toString())
            // onFinished always gets true, even when the login failed; isSuccess only reaches the
            // tracking call.
            callback?.onFinished(true)
        }
    }
}
