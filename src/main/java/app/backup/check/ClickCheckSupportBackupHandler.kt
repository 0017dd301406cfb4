/*
 * Click-check step that requires backup support. A CODE_SUCCESS from BackupSupportCheck passes the
 * request to dispatch2. Any other code sends it to dispatchFallback and queues the unsupported
 * toast on the request's activity.
 */
package app.backup.check

import com.heytap.cloud.R

import android.app.Activity
import app.click.check.AbstractClickCheck
import backup.checker.BackupSupportCheck
import clickcheck.ClickCheckRequest
import clickcheck.ClickCheckResponse
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.ui.utils.ToastUtils

class ClickCheckSupportBackupHandler :
    AbstractClickCheck<ClickCheckRequest, ClickCheckResponse>() {
    private val tag = "ClickCheckSupportBackup"
    override fun handle(request: ClickCheckRequest, response: ClickCheckResponse) {
        BackupRestoreLog.debug(tag, "check $request")

        val code = BackupSupportCheck().check()
        if (BackupRestoreCode.CODE_SUCCESS == code) {
            dispatch2(request, response)
        } else {
            dispatchFallback(request, response)
            // This toast is the same for every entry point, unlike the network and engine-running
            // steps, which vary it by ClickCheckFrom.
            showOnActivity(request.activity, ShowSupportBackupErrorCallback())
        }
    }

    class ShowSupportBackupErrorCallback : ActivityAction {

        override fun runWithActivity(activity: Activity) {
            ToastUtils.show(activity, R.string.clouddrive_unsupport_clouddrive_tip)
        }
    }
}
