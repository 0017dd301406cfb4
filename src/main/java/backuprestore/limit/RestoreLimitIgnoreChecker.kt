/*
 * Click check that, once an activity is available, shows the restore limit error dialog and leaves
 * the choice to the user. Continuing marks the response to skip the battery temperature check and
 * starts the restore. Declining cancels the restore instead.
 */
package backuprestore.limit

import android.app.Activity
import app.click.check.AbstractClickCheck
import app.click.check.AbstractClickCheck.ActivityAction
import clickcheck.ClickCheckRequest
import clickcheck.ClickCheckResponse
import com.heytap.cloud.backup.dialog.BackupDialogHelper
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode

class RestoreLimitIgnoreChecker : AbstractClickCheck<ClickCheckRequest, ClickCheckResponse>() {

    override val checkerName: String = "RestoreLimitIgnoreCheck"

    /**
     * 弹出提示框，由用户决定是否继续恢复。
     *
     * @param request  请求
     * @param response 响应。
     */
    override fun dispatch(request: ClickCheckRequest, response: ClickCheckResponse) {
        checkWithActivity(request.activity, object : ActivityAction {
            override fun runWithActivity(activity: Activity) {
                BackupDialogHelper.showErrorDialog(
                    activity,
                    BackupRestoreCode.restoreLimitCode()
                ) { isGoOn: Boolean ->
                    if (isGoOn) {
                        // The flag is set before startRestore runs, so it is already on the
                        // response when the restore begins.
                        response.isIgnoreCheckBatteryTemperature = true
                        startRestore(request, response)
                    } else {
                        cancelRestore(request, response)
                    }
                }
            }
        })
    }
}
