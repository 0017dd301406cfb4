/*
 * Gates an automatic backup on BackupSharePrefUtil.canAutoBackupByTime(), returning success when
 * it is true and the timeNotEnabled code when it is false.
 */
package backup.checker

import com.cloud.base.commonsdk.backup.data.sp.BackupSharePrefUtil
import com.heytap.cloud.backuprestore.core.checker.BackupChecker
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode

class AutoBackupTimeCheck : BackupChecker {
    override fun check(): BackupRestoreCode {
        return if (BackupSharePrefUtil.canAutoBackupByTime()) {
            BackupRestoreCode.success()
        } else BackupRestoreCode.timeNotEnabled()
    }
}
