/*
 * Returns switchNotOpen when the timing_backup_enabled switch is closed and success otherwise;
 * unlike BackupOpenTimeCheck, it ignores when the switch last changed.
 */
package backup.checker

import com.heytap.cloud.backuprestore.core.checker.BackupChecker
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import peldavan.SwitchManager

class TimingBackupEnabledCheck : BackupChecker {
    override fun check(): BackupRestoreCode {
        if (!SwitchManager.getInstance().isSwitchOpen("timing_backup_enabled")) {
            return BackupRestoreCode.switchNotOpen()
        }
        return BackupRestoreCode.success()
    }
}
