/*
 * Returns the error from BackupCheckSpaceManager's manual backup space check directly, so its
 * success is this check's success.
 */
package backup.checker

import com.heytap.cloud.backup.repo.BackupCheckSpaceManager
import com.heytap.cloud.backuprestore.core.checker.BackupChecker
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode

class BackupSpaceCheck : BackupChecker {

    override fun check(): BackupRestoreCode {
        return BackupCheckSpaceManager().checkManualBackupSpace().error
    }
}
