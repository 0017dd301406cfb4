/*
 * Checks cellular-data use before resuming a restore and resumes it only on a passing result. The
 * chain holds just the cellular-data check, added at construction with the restore origin. Each
 * call takes the package id from the core manager's current info. The mode from the constructor
 * and the cellular flag from the response go into the ResumeRestoreConfig.
 */
package com.heytap.cloud.backup.click

import android.app.Activity
import app.backup.check.ClickCheckCellularDataHandler
import app.callback.ResultCallback
import app.click.check.ClickCheckChain
import clickcheck.ClickCheckRequest
import clickcheck.ClickCheckResponse
import com.heytap.cloud.backup.click.data.ClickCheckFrom
import com.heytap.cloud.backuprestore.BackupRestoreCoreManager
import com.heytap.cloud.backuprestore.core.restore.ResumeRestoreConfig
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import java.lang.ref.WeakReference

/**
 * mode is passed unchanged as resumeFrom on every resume this instance starts.
 */
class ResumeRestoreBtnClick(val mode: Int) {

    private val tag: String = "ResumeRestoreBtnClick"

    private val checkChain: ClickCheckChain<ClickCheckRequest, ClickCheckResponse> by lazy {
        ClickCheckChain()
    }

    init {
        checkChain.append(ClickCheckCellularDataHandler(ClickCheckFrom.FROM_RESTORE))
    }

    fun startResumeRestore(activitySF: WeakReference<Activity>) {
        // When info is null, the request's backupPkgId is null as well.
        val info = BackupRestoreCoreManager.getBackupRestoreInfo()
        // The request is marked as not a backup click, with no auto-backup flag, backupTime 0 and
        // no toast.
        val checkRequest = ClickCheckRequest(
            activitySF = activitySF,
            isClickFromBackup = false,
            isAutoBackup = null,
            backupTime = 0,
            showToast = false,
            backupPkgId = info?.packageID
        )
        val checkResponse = ClickCheckResponse()
        checkChain.dispatch(checkRequest, checkResponse, object : ResultCallback<ClickCheckRequest, ClickCheckResponse> {
            override fun onResult(checkResult: Boolean, request: ClickCheckRequest, response: ClickCheckResponse) {
                BackupRestoreLog.d(tag, "check result: $checkResult")
                if (checkResult) {
                    // runInCellularData comes from the response as the cellular check left it.
                    BackupRestoreCoreManager.resumeRestore(
                        ResumeRestoreConfig(
                            resumeFrom = mode,
                            runInCellularData = response.isRunInCellularData
                        )
                    )
                }
            }
        })
    }
}
