package alarm

import app.backup.restore.BackupAlarmManager
import com.cloud.base.commonsdk.backup.module.alarm.AlarmCancelFrom
import com.cloud.base.commonsdk.backup.module.alarm.AlarmSetSource
import com.cloud.base.commonsdk.backup.module.alarm.BackupRestoreAlarmInfo
import com.heytap.cloud.backuprestore.BackupRestoreCoreManager
import com.heytap.cloud.backuprestore.bean.BackupRestoreExtra
import com.heytap.cloud.backuprestore.log.BackupRestoreLog

/**
 * Keeps the automatic-backup alarms in step with the timing-backup switch, and hands the
 * requests that woken backup alarms carry to the backup engine.
 */
class AlarmBackupController private constructor() {

    /** Switch opened: the next automatic backup is started by the start alarm. */
    fun enableBackup() {
        BackupRestoreLog.debug(TAG, "enableBackup")
        BackupAlarmManager.setAutoBackupStartAlarm(AlarmSetSource.ALARM_DAILY_OPEN_SWITCH)
    }

    /** Switch closed: every automatic alarm is cancelled. */
    fun disableBackup() {
        BackupRestoreLog.debug(TAG, "disableBackup")
        BackupAlarmManager.cancelAllAutoAlarms(AlarmCancelFrom.CLOSE_SWITCH)
    }

    fun setBackupEnabled(enabled: Boolean, extra: BackupRestoreExtra?) {
        BackupRestoreLog.debug(TAG, "setBackupEnabled: $enabled, extra: $extra")
        if (enabled) enableBackup() else disableBackup()
    }

    /** An automatic backup triggered by an alarm, [from] naming the trigger. */
    fun deliverTriggerRequest(from: Int, alarmInfo: String, source: AlarmSetSource) {
        BackupRestoreLog.debug(TAG, "deliverTriggerRequest from: $from, source: $source")
        BackupRestoreCoreManager.autoBackup(from, BackupRestoreExtra(source.source, alarmInfo))
    }

    fun deliverDailyTriggerRequest(from: Int, alarmInfo: String, source: AlarmSetSource) {
        deliverTriggerRequest(from, alarmInfo, source)
    }

    fun deliverCompleteTriggerRequest(from: Int, alarmInfo: String, source: AlarmSetSource) {
        deliverTriggerRequest(from, alarmInfo, source)
    }

    /** The dispatcher alarm (integral point, QPS limit) resumes the task it held back. */
    fun deliverDispatcherRequest(alarmInfo: String) {
        BackupRestoreLog.debug(TAG, "deliverDispatcherRequest")
        BackupRestoreCoreManager.resumeBackupRestore(FROM_ALARM, BackupRestoreExtra("", alarmInfo))
    }

    /** A resume alarm set for a paused or failed task resumes it. */
    fun deliverAlarmRequest(alarmInfo: BackupRestoreAlarmInfo, alarmInfoJson: String?) {
        BackupRestoreLog.debug(TAG, "deliverAlarmRequest: $alarmInfo")
        BackupRestoreCoreManager.resumeBackupRestore(
            FROM_ALARM,
            BackupRestoreExtra(alarmInfo.alarmSetSource.source, alarmInfoJson)
        )
    }

    companion object {
        private const val TAG = "AlarmBackupController"

        // The resume source of alarm wake-ups, as BackupAlarmParser resumes its paused tasks.
        private const val FROM_ALARM = 4

        private val INSTANCE = AlarmBackupController()

        @JvmStatic
        fun getInstance(): AlarmBackupController = INSTANCE
    }
}
