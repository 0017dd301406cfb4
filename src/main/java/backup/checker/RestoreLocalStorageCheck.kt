/*
 * Checks free external storage before a restore against the configured reserved space. The photo
 * size is added to the requirement unless skipFilterSystem is set.
 */
package backup.checker

import com.heytap.cloud.backuprestore.core.checker.BackupChecker
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.commonbase.utils.LocalSpaceUtils
import app.config4.ModuleConfigManager

class RestoreLocalStorageCheck(private val photoSize: Long, private val skipFilterSystem: Boolean) : BackupChecker {

    private val TAG = "RestoreLocalStorageCheck"

    override fun check(): BackupRestoreCode {
        val availableStorage = LocalSpaceUtils.getExternalAvailableSize()
        val reservedSpace = ModuleConfigManager.getBackupCommonConfig().reservedSpace
        BackupRestoreLog.i(TAG, "availableStorage:$availableStorage, reservedSpace:$reservedSpace, pkgSize:$photoSize")
        // Example with reserved 500, photoSize 300 and available 700 in the same units: with
        // skipFilterSystem, 500 <= 700 passes; without it, 800 > 700 returns noLocalSpace.
        if (skipFilterSystem) {
            if (reservedSpace > availableStorage) {
                return BackupRestoreCode.noLocalSpace()
            }
        } else {
            if (reservedSpace + photoSize > availableStorage) {
                return BackupRestoreCode.noLocalSpace()
            }
        }
        return BackupRestoreCode.success()
    }
}
