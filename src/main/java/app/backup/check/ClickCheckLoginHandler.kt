/*
 * Click-check step that requires a logged-in account. A CODE_SUCCESS from AccountLoginCheck passes
 * the request on through dispatch2. Any other code sends it to dispatchFallback and queues the
 * login toast on the request's activity.
 */
package app.backup.check

import com.heytap.cloud.R

import android.app.Activity
import app.click.check.AbstractClickCheck
import backup.checker.AccountLoginCheck
import clickcheck.ClickCheckRequest
import clickcheck.ClickCheckResponse
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.ui.utils.ToastUtils

class ClickCheckLoginHandler :
    AbstractClickCheck<ClickCheckRequest, ClickCheckResponse>() {
    private val tag = "ClickCheckLogin"
    override fun handle(request: ClickCheckRequest, response: ClickCheckResponse) {
        BackupRestoreLog.debug(tag, "check $request")

        val code = AccountLoginCheck().check()
        if (code == BackupRestoreCode.CODE_SUCCESS) {
            dispatch2(request, response)
        } else {
            dispatchFallback(request, response)
            showOnActivity(request.activity, ShowLoginErrorCallback())
        }
    }

    /**
     * Holds no state, so a new instance is created for each failure; it only shows the login
     * message on the given activity.
     */
    class ShowLoginErrorCallback : ActivityAction {

        override fun runWithActivity(activity: Activity) {
            ToastUtils.show(activity, R.string.dialog_back_pre_login)
        }
    }
}
