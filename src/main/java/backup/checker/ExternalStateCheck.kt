/*
 * Delegates entirely to BackupQueryFacade.getBackupRestoreCode() and returns its code unchanged,
 * adding no logic of its own.
 */
package backup.checker

import backup.api.BackupQueryFacade
import com.heytap.cloud.backuprestore.core.checker.BackupChecker
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode

class ExternalStateCheck : BackupChecker {
    override fun check(): BackupRestoreCode {
        return BackupQueryFacade.getBackupRestoreCode()
    }
}
