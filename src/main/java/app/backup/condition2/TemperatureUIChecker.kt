/*
 * A click-check step that stops a backup or restore started from the UI when the start temperature
 * check fails. A dialog then lets the user choose to continue anyway or stop.
 */
package app.backup.condition2

import android.app.Activity
import app.click.check.AbstractClickCheck
import clickcheck.ClickCheckRequest
import clickcheck.ClickCheckResponse
import com.heytap.cloud.backup.dialog.BackupDialogHelper
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.backuprestore.log.BackupRestoreLog

class TemperatureUIChecker(private val temperatureStartChecker: TemperatureStartChecker) :
    AbstractClickCheck<ClickCheckRequest, ClickCheckResponse>() {

    private val logTag = "TemperatureUIChecker"

    override fun handle(request: ClickCheckRequest, response: ClickCheckResponse) {
        BackupRestoreLog.logDebug(logTag, "check $request")
        // Once the user has accepted the warning, this flag on the shared response lets later
        // passes through this step skip the check.
        if (response.isIgnoreCheckBatteryTemperature) {
            passRequest(request, response)
            return
        }
        val code = temperatureStartChecker.check()
        // Compared by errorCode, so any code carrying the temperature error's number opens the
        // dialog, not only that exact instance.
        if (code.errorCode == BackupRestoreCode.temperatureError.errorCode) {
            checkWithActivity(request.activity, object : AbstractClickCheck.ActivityAction {
                override fun runWithActivity(activity: Activity) {
                    val dialog = BackupDialogHelper.showRestoreErrorDialog(
                        activity,
                        request.isBackup,
                        BackupRestoreCode.temperatureError) { isCheck ->
                        if (isCheck) {
                            response.isIgnoreCheckBatteryTemperature = true
                            passRequest(request, response)
                        } else {
                            rejectRequest(request, response)
                        }
                    }
                    dialog.show()
                }
            })
        } else {
            passRequest(request, response)
        }
    }
}
