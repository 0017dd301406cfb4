/*
 * Click-check step that requires an available network. If NetworkAvailableCheck reports
 * CODE_SUCCESS, the request moves on through dispatch2. Otherwise it goes to dispatchFallback, and
 * the nested callback queues the cancel network error toast on the request's activity through
 * showOnActivity.
 */
package app.backup.check

import com.heytap.cloud.R

import android.app.Activity
import app.click.check.AbstractClickCheck
import backup.checker.NetworkAvailableCheck
import clickcheck.ActivityRef
import clickcheck.NetworkCheckResponse
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.ui.utils.ToastUtils

class ClickCancelCheckNetworkHandler :
    AbstractClickCheck<ActivityRef, NetworkCheckResponse>() {
    private val logTag = "ClickCancelCheckNetwork"
    override fun handle(request: ActivityRef, response: NetworkCheckResponse) {
        BackupRestoreLog.debug(logTag, "check $request")

        val code = NetworkAvailableCheck().check()
        if (BackupRestoreCode.CODE_SUCCESS == code) {
            dispatch2(request, response)
        } else {
            dispatchFallback(request, response)
            // The toast is queued only after the fallback has been dispatched, so the chain is
            // already on its failure path by then.
            showOnActivity(request.activity, ShowCancelNetworkErrorCallback())
        }
    }

    class ShowCancelNetworkErrorCallback : ActivityAction {

        override fun runWithActivity(activity: Activity) {
            ToastUtils.show(activity, R.string.cancel_network_error)
        }
    }
}
