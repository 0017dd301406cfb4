/*
 * Fails with the notSupportFullBackup code when CloudBackupRestoreSupportUtils reports full backup
 * as unsupported, and returns success otherwise.
 */
package backup.checker

import com.cloud.base.commonsdk.backup.util.CloudBackupRestoreSupportUtils
import com.heytap.cloud.backuprestore.core.checker.BackupChecker
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode

class BackupSupportCheck : BackupChecker {
    override fun check(): BackupRestoreCode {
        if (!CloudBackupRestoreSupportUtils.isFullBackupSupported()) {
            return BackupRestoreCode.notSupportFullBackup()
        }
        return BackupRestoreCode.success()
    }
}
