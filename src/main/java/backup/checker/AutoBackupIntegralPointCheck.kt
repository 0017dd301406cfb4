/*
 * Blocks an automatic backup when the dispatcher's integral point check reports a limit. In that
 * case it also arms a dispatch alarm at the time the dispatcher returns, before reporting the
 * limit code. Manual and forced records skip the check and always pass.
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
 * syncRecord is used only for its isManual and isForce flags.
 */
class AutoBackupIntegralPointCheck(private val syncRecord: SyncStatusBean) : BackupChecker {
    private val TAG = "AutoBackupIntegralPointCheck"
    override fun check(): BackupRestoreCode {
        BackupRestoreLog.d(TAG, "AutoBackupIntegralPointCheck isManual:" + syncRecord.isManual + ", isForce:" + syncRecord.isForce)
        // Both flags must be false for the limit to apply; if either is set, the dispatcher is
        // never called and the result is success.
        if (!syncRecord.isManual && !syncRecord.isForce) {
            // 积分限制检查
            val integralPointResult = AutoBackupFlowDispatcher.checkIntegralPoint()
            if (integralPointResult.limited) {
                BackupRestoreLog.d(TAG, "AutoBackupIntegralPointCheck check integralPointResult limit")
                // The alarm is tagged with the integral point source and uses nextAlarmTime from
                // the same result that reported the limit.
                BackupAlarmManager.setAutoBackupDispatchAlarm(AlarmSetSource.ALARM_DISPATCHER_INTEGRAL_POINT, integralPointResult.nextAlarmTime)
                return BackupRestoreCode.autoBackupIntegralPointLimit()
            }
        }
        return BackupRestoreCode.success()
    }
}
