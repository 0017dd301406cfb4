/*
 * A click-check step that gates a backup or restore action on battery charge before passing the
 * request along the chain. If the response already carries the skip flag, it proceeds at once.
 * Otherwise it runs the start checker. On low power or no charging, it shows an error dialog whose
 * callback either proceeds or interrupts. Any other result proceeds.
 */
package app.backup.battery

import app.click.check.AbstractClickCheck
import clickcheck.ClickCheckRequest
import clickcheck.ClickCheckResponse
import com.cloud.base.commonsdk.backup.core.limit.batterycharge.BatteryChargeStartChecker
import com.heytap.cloud.backup.dialog.BackupDialogHelper
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.backuprestore.log.BackupRestoreLog

class BatteryChargeUIChecker(
    private val startChecker: BatteryChargeStartChecker
) : AbstractClickCheck<ClickCheckRequest, ClickCheckResponse>() {
    private val tag = "BatteryChargeUIChecker"

    override fun handle(request: ClickCheckRequest, response: ClickCheckResponse) {
        BackupRestoreLog.d(tag, "check $request")
        // This flag is set only when the user chooses to skip. A response that already carries it
        // goes straight on, with no new check and no second dialog.
        if (response.isIgnoreCheckBatteryTemperature) {
            proceed(request, response)
            return
        }
        val result = startChecker.check()
        BackupRestoreLog.d(tag, "check result: ${result.errorCode}")
        // Only these two codes open the dialog. Any other code, success included, falls to the
        // else branch and proceeds.
        if (result.errorCode == BackupRestoreCode.lowPowerBellow30().errorCode ||
            result.errorCode == BackupRestoreCode.noCharging().errorCode) {
            showDialog(request.activity) {
                // Here the chain waits on the dialog's callback rather than continuing. The step
                // ends in proceed or interrupt only once the user picks.
                BackupDialogHelper.showRestoreErrorDialog(it, request.isBackup, result) { skip ->
                    if (skip) {
                        // 不满足充电检查，跳过充电校验
                        response.isIgnoreCheckBatteryTemperature = true
                        proceed(request, response)
                    } else {
                        // 不满足充电检查，停止查询条件等
                        interrupt(request, response)
                    }
                }.show()
            }
        }
        else {
            proceed(request, response)
        }
    }
}
