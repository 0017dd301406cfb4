/*
 * Returns the noContext code when GlobalContext.getContext() yields null, and success otherwise.
 * Several other checks pass that same context to platform calls.
 */
package backup.checker

import app.context.GlobalContext
import com.heytap.cloud.backuprestore.core.checker.BackupChecker
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode

class ContextAvailableCheck : BackupChecker {

    override fun check(): BackupRestoreCode {
        if (GlobalContext.getContext() == null) {
            return BackupRestoreCode.noContext()
        }
        return BackupRestoreCode.success()
    }
}
