/*
 * Runs a network check before a backup is cancelled, tells the caller the outcome and, only when
 * the check passed, asks the core manager to cancel the backup of the given type. Each instance
 * owns one check chain, which holds the network handler added at construction. Each cancelBackup
 * call builds a fresh request and response and dispatches them through that chain.
 */
package com.heytap.cloud.backup.click

import android.app.Activity
import app.backup.check.ClickCancelCheckNetworkHandler
import app.callback.CheckResultCallback
import app.callback.ResultCallback
import app.click.check.ClickCheckChain
import clickcheck.ActivityRef
import clickcheck.NetworkCheckResponse
import com.heytap.cloud.backuprestore.BackupRestoreCoreManager
import com.heytap.cloud.backuprestore.bean.BackupRestoreExtra
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import java.lang.ref.WeakReference

/**
 * 点击取消备份图标
 */
class CancelBackupBtnClick {

    private val tag = "CancelBackupBtnClick"

    private val checkChain: ClickCheckChain<ActivityRef, NetworkCheckResponse> by lazy {
        ClickCheckChain()
    }

    init {
        // Reading checkChain here creates the lazy chain at once, so the network handler is in
        // place before any cancelBackup call.
        checkChain.append(ClickCancelCheckNetworkHandler())
    }

    fun cancelBackup(
        activitySF: WeakReference<Activity>,
        backupType: Int,
        execCallback: CheckResultCallback
    ) {
        val checkRequest = ActivityRef(activitySF)
        val checkResponse = NetworkCheckResponse()
        checkChain.dispatch(
            checkRequest,
            checkResponse,
            object : ResultCallback<ActivityRef, NetworkCheckResponse> {
                override fun onResult(
                    checkResult: Boolean,
                    request: ActivityRef,
                    response: NetworkCheckResponse
                ) {
                    BackupRestoreLog.d(tag, "check result: $checkResult")
                    // The caller is told the result whether it passed or failed; the cancel itself
                    // runs only on a passing result.
                    execCallback.checkResult(checkResult)
                    if (checkResult) {
                        BackupRestoreCoreManager.cancelBackup(backupType, BackupRestoreExtra(""))
                    }
                }
            }
        )
    }
}
