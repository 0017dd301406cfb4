/*
 * Turns environment-check failures and pauses into retry alarms, but only when
 * BackupResumeAlarmManager allows an alarm for the given error code. Scheduling itself is
 * delegated to BackupAlarmManager.
 */
package app.backup.restore;

import androidx.annotation.NonNull;

import com.heytap.cloud.backuprestore.bean.BackupRestoreInfo;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;

public class BackupRestoreLimitAlarmManager {
    private static final String TAG = "BackupRestoreLimitAlarmManager";

    public static void onCheckEnvFailed(@NonNull BackupRestoreInfo backupRestoreInfo,@NonNull  BackupRestoreCode backupRestoreCode) {
        BackupRestoreLog.debug(TAG, "backupRestore check env failed: " + backupRestoreCode);
        // When the limit check refuses this error code, only the debug line is logged and no alarm
        // is set.
        if (BackupResumeAlarmManager.canSetCheckEnvFailedAlarm(backupRestoreCode)) {
            BackupRestoreLog.debug(TAG, "backupRestore but interrupt limit setResumeLater");
            BackupAlarmManager.setCheckEnvFailedAlarm(backupRestoreInfo, backupRestoreCode);
        }
    }

    public static void onPaused(@NonNull BackupRestoreInfo backupRestoreInfo) {
        BackupRestoreLog.debug(TAG, "onPaused brInfo backupRestoreCode: " + backupRestoreInfo.getTaskError());
        // The gate uses the task's stored error code, which is also what the pause alarm records.
        if (BackupResumeAlarmManager.canSetPauseAlarm(backupRestoreInfo.getTaskError())) {
            BackupRestoreLog.debug(TAG, "onPaused setResumeLater NeedSetResumeLaterCode " + backupRestoreInfo);
            BackupAlarmManager.setBackupRestoreRunningPauseAlarm(backupRestoreInfo);
        }
    }
}
