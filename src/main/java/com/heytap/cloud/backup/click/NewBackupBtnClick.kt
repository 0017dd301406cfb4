/*
 * Gates a user-started backup behind a chain of checks and starts a manual backup only when the
 * chain reports a passing result. The constructor adds the support, network, login and
 * running-task checks. The first startManualBackup call appends the monitor's checks and then a
 * cellular-data check. Values that the handlers leave on the response decide the
 * ManualBackupConfig handed to the core manager.
 */
package com.heytap.cloud.backup.click

import android.app.Activity
import app.backup.check.ClickCheckBRTaskRunningHandler
import app.backup.check.ClickCheckCellularDataHandler
import app.backup.check.ClickCheckLoginHandler
import app.backup.check.ClickCheckNetworkHandler
import app.backup.check.ClickCheckSupportBackupHandler
import app.callback.ResultCallback
import app.click.check.ClickCheckChain
import backup.limit.BackupConditionMonitor
import clickcheck.ClickCheckRequest
import clickcheck.ClickCheckResponse
import com.heytap.cloud.backup.click.data.ClickCheckFrom
import com.heytap.cloud.backuprestore.BackupRestoreCoreManager
import com.heytap.cloud.backuprestore.core.backup.ManualBackupConfig
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import java.lang.ref.WeakReference

/**
 * 点击开启新备份
 */
class NewBackupBtnClick {

    private val tag = "NewBackupBtnClick"

    /**
     * Guards the one-time extension of the chain in startManualBackup; without it, every click
     * would append another copy of the monitor's checks and the cellular check, and the chain
     * would keep growing.
     */
    private var manualChecksAppended = false

    private val checkChain: ClickCheckChain<ClickCheckRequest, ClickCheckResponse> by lazy {
        ClickCheckChain()
    }


    init {
        checkChain.append(ClickCheckSupportBackupHandler())
        checkChain.append(ClickCheckNetworkHandler(ClickCheckFrom.FROM_MANUAL_BACKUP))
        checkChain.append(ClickCheckLoginHandler())
        checkChain.append(ClickCheckBRTaskRunningHandler(ClickCheckFrom.FROM_MANUAL_BACKUP))
    }

    fun startManualBackup(activitySF: WeakReference<Activity>, backupTime: Long) {
        if (!manualChecksAppended) {
            manualChecksAppended = true
            // The monitor's list is read only on the first click, so later changes to what it
            // returns are not seen by this instance.
            BackupConditionMonitor.getManualBackupClickCheckList(true).forEach {
                checkChain.append(it)
            }
            // Appended after the monitor's checks, so the cellular-data check is the last check in
            // the chain.
            checkChain.append(ClickCheckCellularDataHandler(ClickCheckFrom.FROM_MANUAL_BACKUP))
        }

        BackupRestoreLog.d(tag, "manualBackup ")
        // Marks the click as a manual backup: isAutoBackup is false, a toast may be shown and no
        // package id is set.
        val checkRequest = ClickCheckRequest(
            activitySF = activitySF,
            isClickFromBackup = true,
            isAutoBackup = false,
            backupTime = backupTime,
            showToast = true,
            backupPkgId = null
        )
        val checkResponse = ClickCheckResponse()
        checkChain.dispatch(
            checkRequest,
            checkResponse,
            object : ResultCallback<ClickCheckRequest, ClickCheckResponse> {
                override fun onResult(
                    checkResult: Boolean,
                    request: ClickCheckRequest,
                    response: ClickCheckResponse
                ) {
                    BackupRestoreLog.d(tag, "check result: $checkResult")
                    if (checkResult) {
                        // Both config flags come straight from the response, as set by the
                        // handlers during dispatch.
                        BackupRestoreCoreManager.manualBackup(
                            config = ManualBackupConfig(
                                ignoreCheckBatteryTemperature = response.isIgnoreCheckBatteryTemperature,
                                runInCellularData = response.isRunInCellularData
                            )
                        )
                    }
                }
            }
        )
    }
}
