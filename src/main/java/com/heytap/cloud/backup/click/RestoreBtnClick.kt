/*
 * Runs a freshly built check chain on every restore click and reports, through the callback,
 * whether the restore may go ahead, together with the config as the checks left it. The chain
 * holds the monitor's restore checks, or RestoreLimitIgnoreChecker when the monitor returns none,
 * followed by the cellular-data check and the app-market check. The request carries the config's
 * backup time and package id.
 */
package com.heytap.cloud.backup.click

import android.app.Activity
import app.backup.check.ClickCheckCellularDataHandler
import app.callback.RestoreConfigCallback
import app.callback.ResultCallback
import app.click.check.ClickCheckChain
import backup.limit.BackupConditionMonitor
import app.click.check.AbstractClickCheck as ClickCheckBase
import backuprestore.limit.RestoreLimitIgnoreChecker
import clickcheck.ClickCheckRequest
import clickcheck.ClickCheckResponse
import com.heytap.cloud.backup.click.data.ClickCheckFrom
import com.heytap.cloud.backup.click.impl.ClickCheckAppMarketCTA
import com.heytap.cloud.backuprestore.core.restore.ManualRestoreConfig
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import java.lang.ref.WeakReference

class RestoreBtnClick(private val config: ManualRestoreConfig) {

    private val tag: String = "RestoreBtnClick"

    private val checkChain: ClickCheckChain<ClickCheckRequest, ClickCheckResponse> by lazy {
        ClickCheckChain()
    }

    fun startRestore(
        activitySF: WeakReference<Activity>,
        config: ManualRestoreConfig,
        execCallback: RestoreConfigCallback
    ) {
        BackupRestoreLog.d(tag, "restore")
        // A new chain is built per call, so the monitor's list is read anew on each click and no
        // checks pile up between clicks.
        val checkChain = ClickCheckChain<ClickCheckRequest, ClickCheckResponse>()

        val list: List<ClickCheckBase<ClickCheckRequest, ClickCheckResponse>> =
            BackupConditionMonitor.getManualBackupClickCheckList(false)
        // With an empty list from the monitor, RestoreLimitIgnoreChecker is the only limit check;
        // otherwise every check in the list is appended in its given order.
        if (list.isEmpty()) {
            checkChain.append(RestoreLimitIgnoreChecker())
        } else {
            list.forEach {
                checkChain.append(it)
            }
        }

        // These two checks always come last, cellular data first; the app-market check gets the
        // config passed into this call.
        checkChain.append(ClickCheckCellularDataHandler(ClickCheckFrom.FROM_RESTORE))
        checkChain.append(ClickCheckAppMarketCTA(config))

        val checkRequest = ClickCheckRequest(
            activitySF = activitySF,
            isClickFromBackup = false,
            isAutoBackup = null,
            backupTime = config.backupTime,
            showToast = true,
            backupPkgId = config.pkgID
        )
        val checkResponse = ClickCheckResponse()
        checkChain.dispatch(checkRequest, checkResponse, object : ResultCallback<ClickCheckRequest, ClickCheckResponse> {
            override fun onResult(checkResult: Boolean, request: ClickCheckRequest, response: ClickCheckResponse) {
                BackupRestoreLog.d(tag, "check result: $checkResult")
                if (checkResult) {
                    // On success two config flags are overwritten from the response; on failure
                    // the config keeps the values it came with.
                    config.autoRestore = response.isIgnoreCheckBatteryTemperature
                    config.resumable = response.isRunInCellularData
                }
                // Runs for both outcomes and always passes the same config object that was given
                // to startRestore.
                execCallback.onConfig(checkResult, config)
            }
        })
    }
}
