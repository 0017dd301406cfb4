/*
 * Checks cloud space before an automatic backup starts, but does not let network timeouts block
 * it. A SocketTimeoutException or a 504 sub-error is tracked as a failure that continues, and the
 * check returns success. Any other failing result returns the space manager's error unchanged.
 */
package backup.checker

import com.cloud.base.commonsdk.backup.util.BackupTrackUtil
import com.heytap.cloud.backup.repo.BackupCheckSpaceManager
import com.heytap.cloud.backuprestore.core.checker.BackupChecker
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import app.context.GlobalContext
import java.net.SocketTimeoutException

class AutoBackupStartSpaceCheck : BackupChecker {

    private val TAG = "AutoBackupStartSpaceCheck"
    override fun check(): BackupRestoreCode {
        val backupCheckSpaceManager = BackupCheckSpaceManager()
        val spaceResult = backupCheckSpaceManager.checkPreBackupSpace(GlobalContext.getContext())
        // Branches are tried in order, so a result whose error code already equals success passes
        // without tracking, even if an exception is attached.
        return when {
            spaceResult.error.errorCode == BackupRestoreCode.success().errorCode -> {
                BackupRestoreCode.success()
            }
            spaceResult.ex != null && spaceResult.ex is SocketTimeoutException -> {
                BackupTrackUtil.trackProcessFailContinue(
                    true,
                    BackupTrackUtil.PROCESS_FAIL_CONTINUE.CHECK_SPACE_SOCKET_TIMEOUT, spaceResult.ex
                )
                BackupRestoreCode.success()
            }
            // This case is tracked under the same socket-timeout category, with a new Exception
            // whose message joins the sub-error code and message, e.g. "504 - <msg>".
            spaceResult.error.subError?.subErrorCode == 504 -> {
                BackupTrackUtil.trackProcessFailContinue(
                    true,
                    BackupTrackUtil.PROCESS_FAIL_CONTINUE.CHECK_SPACE_SOCKET_TIMEOUT,
                    Exception(
                        "${spaceResult.error.subError?.subErrorCode} - ${spaceResult.error.subError?.subErrorMsg}"
                    )
                )
                BackupRestoreCode.success()
            }
            else -> {
                // Any other error, including one with a null sub-error, becomes the check's
                // failure code.
                spaceResult.error
            }
        }
    }
}
