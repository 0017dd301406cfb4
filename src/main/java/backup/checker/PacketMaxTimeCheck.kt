/*
 * Rejects a backup record created more than backupMaxDay days ago. The limit is read from
 * ModuleConfigManager on every check.
 */
package backup.checker

import com.cloud.base.commonsdk.backup.data.db.entity.SyncStatusBean
import com.heytap.cloud.backuprestore.core.checker.BackupChecker
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.commonbase.utils.DateTimeUtils
import app.config4.ModuleConfigManager

class PacketMaxTimeCheck(val syncRecord: SyncStatusBean) : BackupChecker {

    private val TAG: String = "PacketMaxTimeCheck"

    override fun check(): BackupRestoreCode {
        var maxDay = ModuleConfigManager.getBackupCommonConfig().backupMaxDay

        BackupRestoreLog.w(TAG, "maxDay: $maxDay, createTime: " + DateTimeUtils.formatDateTimeSeconds(syncRecord.createTime))
        // Days are converted to milliseconds through a Long factor; maxDay 7 gives 604,800,000 ms.
        // The comparison is strictly greater, so a record exactly at the limit still passes.
        if (System.currentTimeMillis() - syncRecord.createTime > maxDay * 24L * 60 * 60 * 1000) {
            return BackupRestoreCode.backupPacketOverMaxDays()
        }
        return BackupRestoreCode.success()
    }
}
