/*
 * Routes alarm intents by action to backup controller requests or to a backup-restore resume, and
 * answers whether the action was recognized. handleAlarm guards parseIntent, which reads an
 * optional alarm info extra, serializes and traces it, then dispatches on the action.
 * handleBackupAlarm splits the backup_awake_sync action further by the alarm's set source.
 */
package alarm

import android.content.Intent
import app.backup.restore.BackupResumeAlarmManager
import app.context.GlobalContext
import com.cloud.base.commonsdk.backup.module.alarm.AlarmSetSource
import com.cloud.base.commonsdk.backup.module.alarm.BackupRestoreAlarmInfo
import com.cloud.base.commonsdk.backup.util.BackupTrackUtil
import com.cloud.base.commonsdk.syncmanager.alarm.AlarmProcessor
import com.heytap.cloud.backuprestore.BackupRestoreCoreManager
import com.heytap.cloud.backuprestore.bean.BackupRestoreExtra
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.commonbase.utils.GsonUtil

class BackupAlarmParser : AlarmProcessor {

    /**
     * Any Exception from parsing or dispatch is tracked and logged with the intent, then reported
     * as false, the same answer an unknown action gets.
     */
    override fun handleAlarm(intent: Intent): Boolean {
        return try {
            parseIntent(intent)
        } catch (e: Exception) {
            BackupTrackUtil.trackAlarmExecuteException(e)
            BackupRestoreLog.error(
                TAG, "BackupAlarmParser exception " + e.message + ", " + intent
            )
            false
        }
    }

    private fun parseIntent(intent: Intent): Boolean {
        val action = intent.action
        val alarmInfo = intent.getParcelableExtra<BackupRestoreAlarmInfo>("KEY_AUTO_BACKUP_ALARM_INFO")
        BackupRestoreLog.debug(TAG, "BackupAlarm action:$action, sourceFrom:$alarmInfo")
        // json is the alarm info serialized by GsonUtil when the extra is present and an empty
        // string otherwise; the execution trace is sent only when the extra is present.
        val json: String? = if (alarmInfo != null) {
            val infoJson = GsonUtil.toJson(alarmInfo)
            BackupTrackUtil.traceAlarmExecute(GlobalContext.getContext(), alarmInfo)
            infoJson
        } else ""
        // Recognized actions return true once their call has been made; any other action,
        // including a null one, reaches else and returns false.
        return when (action) {
            "com.heytap.intent.action.backup_awake_sync" -> {
                handleBackupAlarm(alarmInfo,json)
                true
            }
            "com.heytap.intent.action.auto_backup_awake_start" -> {
                AlarmBackupController.getInstance().deliverTriggerRequest(19,json ?: "", AlarmSetSource.ALARM_BACKUP_START_TRIGGER)
                true
            }
            "com.heytap.intent.action.auto_backup_awake_complete" -> {
                scheduleBackupCompleteTrigger(json)
                true
            }
            "com.heytap.intent.action.backup_awake_dispatcher" -> {
                AlarmBackupController.getInstance().deliverDispatcherRequest(json ?: "")
                true
            }
            "com.heytap.intent.action.backup_awake_running_paused" -> {
                // Paused and env-failed alarms each increase their own counter key before resuming
                // with 4 and an extra that holds the JSON.
                BackupResumeAlarmManager.increaseAlarmSetTimes("key_set_runing_pause_day_times")
                BackupRestoreCoreManager.resumeBackupRestore(4, BackupRestoreExtra("",json))
                true
            }
            "com.heytap.intent.action.backup_awake_check_env_failed" -> {
                BackupResumeAlarmManager.increaseAlarmSetTimes("key_set_check_env_failed_day_times")
                BackupRestoreCoreManager.resumeBackupRestore(4, BackupRestoreExtra("",json))
                true
            }
            else -> false
        }
    }

    /**
     * Without alarm info the daily trigger request is sent. With it, an ALARM_BACKUP_COMPLETE
     * source gets the complete-trigger request, and any other source is delivered together with
     * the info object itself.
     */
    private fun handleBackupAlarm(alarmInfo: BackupRestoreAlarmInfo?, alarmInfoString: String?) {
        if (alarmInfo != null) {
            // Matching is on the source field, so any AlarmSetSource with ALARM_BACKUP_COMPLETE's
            // source value takes the first branch.
            when (alarmInfo.alarmSetSource.source) {
                AlarmSetSource.ALARM_BACKUP_COMPLETE.source -> {
                    AlarmBackupController.getInstance().deliverCompleteTriggerRequest(
                        25,
                        alarmInfoString ?: "",
                        AlarmSetSource.ALARM_BACKUP_COMPLETE_TRIGGER_80800_904XX
                    )
                }
                else -> {
                    AlarmBackupController.getInstance().deliverAlarmRequest(alarmInfo,alarmInfoString)
                }
            }
        } else {
            AlarmBackupController.getInstance().deliverDailyTriggerRequest(
                24,
                alarmInfoString ?: "",
                AlarmSetSource.ALARM_DAILY_TRIGGER_AUTO_BACKUP_LESS_80800
            )
        }
    }

    /**
     * This is the same call the start action makes, with 20 and ALARM_BACKUP_COMPLETE_TRIGGER in
     * place of 19 and the start trigger.
     */
    private fun scheduleBackupCompleteTrigger(json: String?) {
        AlarmBackupController.getInstance().deliverTriggerRequest(20, json ?: "",AlarmSetSource.ALARM_BACKUP_COMPLETE_TRIGGER)
    }

    companion object {
        private const val TAG = "BackupAlarmParser"

    }
}
