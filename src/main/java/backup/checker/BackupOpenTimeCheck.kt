/*
 * Requires the timing_backup_enabled switch to be open and last updated at least two hours ago. A
 * more recent update is reported to dev tracking with its timestamp and returns the
 * open-in-two-hours code.
 */
package backup.checker

import com.heytap.cloud.backuprestore.core.checker.BackupChecker
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.backuprestore.log.BackupRestoreDevTrack
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.commonbase.utils.DateTimeUtils
import peldavan.SwitchManager

class BackupOpenTimeCheck : BackupChecker {
    private val TAG = "BackupOpenTimeCheck"

    // 2 hours in milliseconds
    private val OPEN_INTERVAL = 7200000L
    override fun check(): BackupRestoreCode {
        val isOpen = SwitchManager.getInstance().isSwitchOpen("timing_backup_enabled")
        val peldaVan = SwitchManager.getInstance().getPeldaVan("timing_backup_enabled")
        // With no stored switch entry, the update time is 0, so the interval equals the current
        // time and the two-hour test passes.
        val updateTime = peldaVan?.updateTime ?: 0L
        // Because of the absolute value, an update time in the future is also measured as a
        // distance; one hour ahead gives 3,600,000 ms and fails.
        val interval = Math.abs(System.currentTimeMillis() - updateTime)
        BackupRestoreLog.d(
            TAG, "isOpen: $isOpen, updateTime: $updateTime , " + DateTimeUtils.formatDateTimeSeconds(updateTime)
        )
        // The switch test comes first, so a closed switch returns switchNotOpen without any
        // tracking.
        return if (!isOpen) {
            BackupRestoreCode.switchNotOpen()
        } else if (interval < OPEN_INTERVAL) {
            BackupRestoreDevTrack.reportTrack(
                BackupRestoreDevTrack.Type.OPEN_BACKUP_TIME_NOT_INTERVAL,
                null, updateTime.toString()
            )
            BackupRestoreCode.backupOpenInTwoHour()
        } else BackupRestoreCode.success()
    }
}
