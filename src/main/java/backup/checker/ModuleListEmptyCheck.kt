/*
 * Fails a backup when there are no options to back up or none of them are checked. It tests the
 * supported option list before the checked module ids.
 */
package backup.checker

import com.heytap.cloud.backuprestore.bswitch.BackupOptMgr
import com.heytap.cloud.backuprestore.core.checker.BackupChecker
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.backuprestore.log.BackupRestoreLog

class ModuleListEmptyCheck : BackupChecker {
    private val TAG = "ModuleListEmptyCheck"

    override fun check(): BackupRestoreCode {
        val backupSwitchList = BackupOptMgr.getSupportedOptList()
        if (backupSwitchList.isEmpty()) {
            BackupRestoreLog.d(TAG, "getBackupSwitchList empty")
            return BackupRestoreCode.backupOptionListIsEmpty()
        }
        // This is reached only when supported options exist, so an empty checked list gets its own
        // code, separate from the empty option list case.
        val checkedModuleIds = BackupOptMgr.getCheckedModuleIds()
        if (checkedModuleIds.isEmpty()) {
            BackupRestoreLog.d(TAG, "getCheckedModuleList empty")
            return BackupRestoreCode.backupOptionCheckedListIsEmpty()
        }
        return BackupRestoreCode.success()
    }
}
