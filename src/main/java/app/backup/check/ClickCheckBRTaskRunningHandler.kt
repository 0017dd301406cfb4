/*
 * Click-check step that blocks the click while BackupEngineRunningCheck does not return
 * CODE_SUCCESS. On success the request moves on through dispatch2. Any other code sends it to
 * dispatchFallback and queues a message on the request's activity. The entry point passed at
 * construction chooses that message.
 */
package app.backup.check

import com.heytap.cloud.R

import android.app.Activity
import app.click.check.AbstractClickCheck
import backup.checker.BackupEngineRunningCheck
import clickcheck.ClickCheckRequest
import clickcheck.ClickCheckResponse
import com.heytap.cloud.backup.click.data.ClickCheckFrom
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.ui.utils.ToastUtils

class ClickCheckBRTaskRunningHandler internal constructor(val clickCheckFrom: ClickCheckFrom) :
    AbstractClickCheck<ClickCheckRequest, ClickCheckResponse>() {
    val tag: String = "ClickCheckBRTaskRunning"


    override fun handle(request: ClickCheckRequest, response: ClickCheckResponse) {
        BackupRestoreLog.debug(tag, "check $request")

        val code = BackupEngineRunningCheck().check()
        if (BackupRestoreCode.CODE_SUCCESS == code) {
            dispatch2(request, response)
        } else {
            dispatchFallback(request, response)
            showOnActivity(request.activity, object : ActivityAction {
                override fun runWithActivity(activity: Activity) {
                    // Manual backup and restore each get their own toast. Any other ClickCheckFrom
                    // value shows nothing and only logs the entry point with the failing code.
                    if (ClickCheckFrom.FROM_MANUAL_BACKUP == clickCheckFrom) {
                        ToastUtils.show(activity, R.string.backup_operation_running)
                    } else if (ClickCheckFrom.FROM_RESTORE == clickCheckFrom) {
                        ToastUtils.show(activity, R.string.is_migrating)
                    } else {
                        BackupRestoreLog.debug(
                            tag,
                            "check error from: $clickCheckFrom, code: $code"
                        )
                    }
                }
            })
        }
    }
}
