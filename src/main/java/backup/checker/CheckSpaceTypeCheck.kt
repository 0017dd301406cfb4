/*
 * Checks whether there is space to continue a backup, choosing the space check type from the
 * record. Manual records use MANUAL_BACKUP and all others use AUTO_BACKUP. The manager's error is
 * returned as the result.
 */
package backup.checker

import com.cloud.base.commonsdk.backup.data.db.entity.SyncStatusBean
import com.heytap.cloud.backup.repo.BackupCheckSpaceManager
import com.heytap.cloud.backuprestore.core.checker.BackupChecker
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode

class CheckSpaceTypeCheck(val syncRecord: SyncStatusBean) : BackupChecker {

    override fun check(): BackupRestoreCode {
        val checkSpaceType = if (syncRecord.isManual) {
            BackupCheckSpaceManager.CheckSpaceType.MANUAL_BACKUP
        } else {
            BackupCheckSpaceManager.CheckSpaceType.AUTO_BACKUP
        }
        val spaceResult = BackupCheckSpaceManager().checkContinueBackupSpace(checkSpaceType)
        return spaceResult.error
    }
}
