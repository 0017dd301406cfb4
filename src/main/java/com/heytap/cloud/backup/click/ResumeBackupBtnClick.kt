/*
 * Checks cellular-data use before resuming a backup and resumes it only on a passing result. The
 * chain holds just the cellular-data check, added at construction. Each call reads the core
 * manager's current backup/restore info to fill in the request. The mode from the constructor and
 * the cellular flag from the response go into the ResumeBackupConfig.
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
import com.heytap.cloud.backuprestore.core.backup.ResumeBackupConfig
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import java.lang.ref.WeakReference

/**
 * mode is passed unchanged as resumeFrom on every resume this instance starts.
 */
class ResumeBackupBtnClick(val mode: Int) {

    private val tag = "ResumeBackupBtnClick"

    private val checkChain: ClickCheckChain<ClickCheckRequest, ClickCheckResponse> by lazy {
        ClickCheckChain()
    }

    init {
        checkChain.append(ClickCheckCellularDataHandler(ClickCheckFrom.FROM_MANUAL_BACKUP))
    }

    fun startResumeBackup(activitySF: WeakReference<Activity>) {
        // info may be null; then both isAutoBackup and backupPkgId in the request are null.
        val info = BackupRestoreCoreManager.getBackupRestoreInfo()
        // backupTime is 0 and showToast is false here, unlike the manual backup request.
        val checkRequest = ClickCheckRequest(
            activitySF = activitySF,
            isClickFromBackup = true,
            isAutoBackup = info?.isAutoBackup(),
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
                    BackupRestoreCoreManager.resumeBackup(
                        ResumeBackupConfig(
                            resumeFrom = mode,
                            runInCellularData = response.isRunInCellularData
                        )
                    )
                }
            }
        })
    }
}
