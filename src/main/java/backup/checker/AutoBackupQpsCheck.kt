/*
 * Follows the same pattern as the integral point check, but asks the dispatcher about a QPS limit
 * for this record and the isQps flag. When the result is scheduled, it sets a dispatch alarm at
 * the returned time, tagged with the QPS source, and reports the QPS limit code. Manual or forced
 * records bypass it.
 */
package backup.checker

import com.cloud.base.commonsdk.backup.data.db.entity.SyncStatusBean
import com.cloud.base.commonsdk.backup.module.alarm.AlarmSetSource
import com.heytap.cloud.backuprestore.core.checker.BackupChecker
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import app.backup.dispatch.AutoBackupFlowDispatcher
import app.backup.restore.BackupAlarmManager

/**
 * isQps is passed unchanged to AutoBackupFlowDispatcher.checkQpsLimit.
 */
class AutoBackupQpsCheck(private val syncRecord: SyncStatusBean, private val isQps: Boolean) : BackupChecker {
    private val TAG = "AutoBackupQpsCheck"
    override fun check(): BackupRestoreCode {
        BackupRestoreLog.d(TAG, "AutoBackupQpsCheck isManual:" + syncRecord.isManual + ", isForce:" + syncRecord.isForce)

        if (!syncRecord.isManual && !syncRecord.isForce) {
            // QPS限制检查
            val qpsResult = AutoBackupFlowDispatcher.checkQpsLimit(syncRecord, isQps)
            // The test reads scheduled rather than a limit flag; a result that is not scheduled
            // falls through to success.
            if (qpsResult.scheduled) {
                BackupRestoreLog.d(TAG, "AutoBackupQpsCheck check limit")
                BackupAlarmManager.setAutoBackupDispatchAlarm(AlarmSetSource.ALARM_DISPATCHER_QPS, qpsResult.nextAlarmTime)
                return BackupRestoreCode.autoBackupQpsLimit()
            }
        }
        return BackupRestoreCode.success()
    }


}
