/*
 * Gates an automatic backup on BackupSharePrefUtil.canAutoBackupByFailedTime(), returning success
 * when it is true and the autoBackupNotOverFailedTime code when it is false.
 */
package backup.checker

import com.cloud.base.commonsdk.backup.data.sp.BackupSharePrefUtil
import com.heytap.cloud.backuprestore.core.checker.BackupChecker
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode

class AutoBackupFailedTimeCheck : BackupChecker {
    override fun check(): BackupRestoreCode {
        return if (BackupSharePrefUtil.canAutoBackupByFailedTime()) {
            BackupRestoreCode.success()
        } else BackupRestoreCode.autoBackupNotOverFailedTime()
    }
}
