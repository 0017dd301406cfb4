/*
 * Fails with restoreModuleListIsEmpty when the given module list has no entries and succeeds
 * otherwise; the list is only read.
 */
package backup.checker

import com.heytap.cloud.backuprestore.core.checker.BackupChecker
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode

class ModuleSelectionCheck(val moduleList: MutableList<String>) : BackupChecker {

    override fun check(): BackupRestoreCode {
        if (moduleList.isEmpty()) {
            return BackupRestoreCode.restoreModuleListIsEmpty()
        }
        return BackupRestoreCode.success()
    }
}
