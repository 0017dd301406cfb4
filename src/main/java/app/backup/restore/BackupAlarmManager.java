/*
 * Schedules and cancels the wake-up alarms that drive backup and restore: resume after
 * interruption, running-paused, environment-check-failed, auto-backup start, auto-backup complete
 * and dispatcher. Each setter builds a BackupRestoreAlarmInfo that snapshots the current
 * flow-dispatch config, then wraps it in a service PendingIntent whose action tells AlarmService
 * which alarm fired. It registers that intent with AlarmManager through setAlarm. Each alarm kind
 * has its own action, so setting one kind again replaces its earlier alarm. A PendingIntent
 * rebuilt with the same action but no info cancels it, since extras play no part in PendingIntent
 * matching.
 */
package app.backup.restore;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cloud.base.commonsdk.backup.data.sp.BackupSharePrefUtil;
import com.cloud.base.commonsdk.backup.module.alarm.AlarmCancelFrom;
import com.cloud.base.commonsdk.backup.module.alarm.AlarmSetSource;
import com.cloud.base.commonsdk.backup.module.alarm.AlarmType;
import com.cloud.base.commonsdk.backup.module.alarm.BackupRestoreAlarmInfo;
import com.cloud.base.commonsdk.backup.util.BackupTrackUtil;
import com.cloud.base.commonsdk.backup.util.MainTaskRecordTools;
import com.cloud.base.commonsdk.syncmanager.alarm.AlarmService;
import com.google.gson.JsonObject;
import com.heytap.cloud.backuprestore.BackupRestoreCoreManager;
import com.heytap.cloud.backuprestore.bean.BackupRestoreInfo;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.commonbase.utils.DateTimeUtils;
import com.heytap.cloud.commonbase.utils.GsonUtil;
import com.heytap.cloud.server.config.module.backup.bean.category.AlarmConfigItem;

import app.alarm.BackupRestoreAlarmManager;
import app.config4.ModuleConfigManager;
import app.context.GlobalContext;
import app.device.DeviceInfoHelper;

import java.util.List;
import java.util.UUID;

public class BackupAlarmManager {
    private static final String TAG = "BackupAlarmManager";

    /**
     * The prefix plus a random UUID gives every alarm info a distinct id, so two alarms set in the
     * same millisecond still differ.
     */
    private static String generateAlarmId() {
        return "backup_restore_alarm&" + UUID.randomUUID();
    }

    /**
     * alarmScheduleTs is when the alarm was set and expectExecuteTs is when it should fire, both
     * in epoch milliseconds. checkResumeBackupRestoreAlarmLost later compares expectExecuteTs
     * against the clock.
     */
    public static BackupRestoreAlarmInfo createBackupRestoreAlarmInfo(boolean isBackup, boolean isManual, long alarmScheduleTs,
                                                                      long expectExecuteTs, AlarmSetSource alarmSetSource, AlarmType alarmType,
                                                                      BackupRestoreCode backupRestoreCode, String pkgId, String mainTaskId) {
        String id = generateAlarmId();
        // Stays null when the global context is not yet available, so the info is still built
        // without a version code.
        String appVersionCode = null;
        if (GlobalContext.getContext() != null) {
            appVersionCode = DeviceInfoHelper.getVersionCode(GlobalContext.getContext());
        }
        BackupRestoreAlarmInfo backupRestoreAlarmInfo = new BackupRestoreAlarmInfo(id, isBackup, isManual, alarmScheduleTs,
                alarmSetSource, expectExecuteTs, alarmType, backupRestoreCode, pkgId, mainTaskId, appVersionCode,
                buildAlarmConfigJson());
        return backupRestoreAlarmInfo;
    }
    /**
     * Returns a JSON object string holding the interval settings in force when the alarm is set,
     * so the alarm carries the config it was computed with.
     */
    private static String buildAlarmConfigJson() {
        JsonObject jsonObject = new JsonObject();
        // If any config read throws, the properties already added are kept and the rest are
        // skipped. The result is then a partial object, or "{}" if the first read fails.
        try {
            jsonObject.addProperty("alarmResumeRestoreIntervalMin",
                    ModuleConfigManager.INSTANCE.getBackupFlowDispatchConfig().getAlarmResumeRestoreIntervalMin());
            jsonObject.addProperty("alarmResumeAutoBackupIntervalMin",
                    ModuleConfigManager.INSTANCE.getBackupFlowDispatchConfig().getAlarmResumeAutoBackupIntervalMin());
            jsonObject.addProperty("alarmResumeManualBackupIntervalMin",
                    ModuleConfigManager.INSTANCE.getBackupFlowDispatchConfig().getAlarmResumeManualBackupIntervalMin());
            jsonObject.addProperty("alarmAutoBackupStartIntervalMin",
                    ModuleConfigManager.INSTANCE.getBackupFlowDispatchConfig().getAlarmAutoBackupStartIntervalMin());
            jsonObject.addProperty("alarmMaxExecuteGapMillisecond",
                    ModuleConfigManager.INSTANCE.getBackupFlowDispatchConfig().getAlarmMaxExecuteGapMillisecond());
            // The per-category alarm list is serialized to a JSON string and stored as a string
            // property rather than a nested object. It is omitted entirely when null or empty.
            List<AlarmConfigItem> alarmConfig = ModuleConfigManager.INSTANCE.getBackupCommonConfig().getAlarmConfig();
            if (alarmConfig != null && !alarmConfig.isEmpty()) {
                jsonObject.addProperty("alarmConfig", GsonUtil.toJson2(alarmConfig));
            }
        } catch (Exception e) {
            BackupRestoreLog.error(TAG, "getAlarmConfigJson exception:" + e.getMessage());
        }
        return jsonObject.toString();
    }

    @Nullable
    private static PendingIntent createDispatcherPendingIntent(@NonNull Context context, BackupRestoreAlarmInfo backupRestoreAlarmInfo) {
        return createServicePendingIntent(context, "com.heytap.intent.action.backup_awake_dispatcher", backupRestoreAlarmInfo);
    }

    @Nullable
    private static PendingIntent createAutoBackupCompletePendingIntent(@NonNull Context context, BackupRestoreAlarmInfo backupRestoreAlarmInfo) {
        return createServicePendingIntent(context, "com.heytap.intent.action.auto_backup_awake_complete", backupRestoreAlarmInfo);
    }

    @Nullable
    private static PendingIntent createAutoBackupStartPendingIntent(@NonNull Context context, BackupRestoreAlarmInfo backupRestoreAlarmInfo) {
        return createServicePendingIntent(context, "com.heytap.intent.action.auto_backup_awake_start", backupRestoreAlarmInfo);
    }

    @Nullable
    private static PendingIntent createCheckEnvFailedPendingIntent(@NonNull Context context, BackupRestoreAlarmInfo backupRestoreAlarmInfo) {
        return createServicePendingIntent(context, "com.heytap.intent.action.backup_awake_check_env_failed", backupRestoreAlarmInfo);
    }

    /**
     * All alarm PendingIntents share request code 0 and differ only by action. The action alone
     * therefore decides which scheduled alarm an intent refers to.
     */
    @Nullable
    private static PendingIntent createServicePendingIntent(@NonNull Context context, String action, BackupRestoreAlarmInfo backupRestoreAlarmInfo) {
        Intent intent = new Intent(action);
        // The explicit package and AlarmService component keep the intent inside this app.
        intent.setPackage(context.getPackageName());
        intent.setComponent(new ComponentName(context, AlarmService.class));
        // Cancel paths pass null and carry no extra. Matching ignores extras, so they still hit
        // the alarm that was set with the info.
        if (backupRestoreAlarmInfo != null) {
            intent.putExtra("KEY_AUTO_BACKUP_ALARM_INFO", backupRestoreAlarmInfo);
        }
        // FLAG_UPDATE_CURRENT makes an existing intent for this action take the new info's extras.
        // FLAG_IMMUTABLE is required for PendingIntents on recent Android releases.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        return PendingIntent.getService(context, 0, intent, flags);
    }

    public static void setBackupRestoreRunningPauseAlarm(BackupRestoreInfo backupRestoreInfo) {
        long currentTime = System.currentTimeMillis();
        // The pause interval is configured in seconds, so 300 becomes 300 * 1000 = 300000 ms, and
        // the alarm fires five minutes from now.
        long nextAlarmTs = currentTime + BackupResumeAlarmManager.getPauseAlarmConfig().getSetIntervalTime() * 1000L;
        Context context = GlobalContext.getContext();
        // The task's own error code is recorded, and the main task id comes from
        // MainTaskRecordTools at the moment the alarm is set.
        BackupRestoreAlarmInfo backupRestoreAlarmInfo = createBackupRestoreAlarmInfo(backupRestoreInfo.isBackup(), backupRestoreInfo.isManual(),
                currentTime, nextAlarmTs, AlarmSetSource.ALARM_ONPAUSED, AlarmType.ALARM_RUNNING_PAUSED, backupRestoreInfo.getTaskError(),
                backupRestoreInfo.getPackageID(), MainTaskRecordTools.getMainTaskId());
        boolean result = setAlarm(context, backupRestoreAlarmInfo, nextAlarmTs, createRunningPausedPendingIntent(context, backupRestoreAlarmInfo));
        BackupRestoreLog.debug(TAG, "setBackupRestoreRunningPauseAlarm setSyncAlarmResult:" + result + " next alarm : " +
                DateTimeUtils.formatDateTimeMillis(nextAlarmTs) + ", backupRestoreAlarmInfo:" + backupRestoreAlarmInfo);
    }

    public static void setCheckEnvFailedAlarm(BackupRestoreInfo backupRestoreInfo, BackupRestoreCode errorCode) {
        long currentTime = System.currentTimeMillis();
        // Same seconds-to-milliseconds conversion as the pause alarm, but read from the
        // check-env-failed config.
        long xMinutesAfterTs = currentTime + BackupResumeAlarmManager.getCheckEnvFailedAlarmConfig().getSetIntervalTime() * 1000L;
        Context context = GlobalContext.getContext();
        // Records the errorCode passed in, not the task's stored error, so the alarm reflects the
        // check that just failed.
        BackupRestoreAlarmInfo backupRestoreAlarmInfo = createBackupRestoreAlarmInfo(backupRestoreInfo.isBackup(), backupRestoreInfo.isManual(),
                currentTime, xMinutesAfterTs, AlarmSetSource.ALARM_CHECK_ENV_FAILED, AlarmType.ALARM_CHECK_ENV_FAILED, errorCode,
                backupRestoreInfo.getPackageID(), MainTaskRecordTools.getMainTaskId());
        boolean result = setAlarm(context, backupRestoreAlarmInfo, xMinutesAfterTs, createCheckEnvFailedPendingIntent(context, backupRestoreAlarmInfo));
        BackupRestoreLog.debug(TAG, "setCheckEnvFailedAlarm setSyncAlarmResult:" + result + " next alarm : " +
                DateTimeUtils.formatDateTimeMillis(xMinutesAfterTs) + ", backupRestoreAlarmInfo:" + backupRestoreAlarmInfo);
    }

    /**
     * 设置备份完成闹钟
     */
    public static void setAutoBackupCompleteAlarm() {
        BackupRestoreLog.info(TAG, "setAutoBackupCompleteAlarm");
        Context context = GlobalContext.getContext();
        if (context == null) {
            BackupRestoreLog.error(TAG, "setAutoBackupCompleteAlarm failed by context null");
            return;
        }

        long nowTime = System.currentTimeMillis();
        long lastAutoBackupTime = BackupSharePrefUtil.getLastAutoBackupEndTime(context);
        int backupCycle = ModuleConfigManager.INSTANCE.getBackupCommonConfig().getBackupCycle();
        BackupRestoreLog.debug(TAG, "setAutoBackupCompleteAlarm, getBackupCycle: " + backupCycle);
        // The absolute value makes a last-end time that lies in the future (for example after a
        // clock change) count as a gap like one in the past.
        long diffTime = Math.abs(nowTime - lastAutoBackupTime);
        // Days to milliseconds: a 7-day cycle gives 7 * 86400000 = 604800000 ms.
        long cycleTime = backupCycle * 86400000L;
        BackupRestoreLog.info(TAG, "setAutoBackupAlarm nowTime: " + nowTime + " diffTime: " + diffTime + " cycleTime: " + cycleTime);

        long setTime = 0;
        //定时任务时间小于备份闹钟设置时间，说明定时任务已经错过，在当前时间开启备份闹钟
        if (diffTime > cycleTime) {
            setTime = nowTime + cycleTime;
        } else {
            setTime = lastAutoBackupTime + cycleTime;
        }

        BackupRestoreLog.debug(TAG, "setAutoBackupCompleteAlarm next alarm : " + DateTimeUtils.formatDateTimeMillis(setTime));
        scheduleAutoBackupComplete(context, setTime);
    }

    /**
     * Schedule an auto backup complete alarm at the specified time.
     *
     * @param context Used to get the AlarmManager object via
     *     Context.getSystemService().
     * @param nextAlarmTime When the auto backup complete alarm should happen, in
     *     the format of System.currentTimeMillis().
     */
    private static void scheduleAutoBackupComplete(@NonNull Context context, long nextAlarmTime) {
        long currentTimeMillis = System.currentTimeMillis();
        // Current task info may be null when nothing is running; the error code and package id are
        // then recorded as null.
        BackupRestoreInfo backupRestoreExtraInfo = BackupRestoreCoreManager.INSTANCE.getBackupRestoreInfo();
        BackupRestoreAlarmInfo backupRestoreAlarmInfo = createBackupRestoreAlarmInfo(true, false,
                currentTimeMillis, nextAlarmTime, AlarmSetSource.ALARM_BACKUP_COMPLETE, AlarmType.ALARM_AUTO_BACKUP_COMPLETE,
                backupRestoreExtraInfo != null ? backupRestoreExtraInfo.getTaskError() : null,
                backupRestoreExtraInfo != null ? backupRestoreExtraInfo.getPackageID() : null, MainTaskRecordTools.getMainTaskId());
        boolean setSyncAlarmResult = setAlarm(context, backupRestoreAlarmInfo, nextAlarmTime, createAutoBackupCompletePendingIntent(context, backupRestoreAlarmInfo));
        // The scheduled time is persisted even if setAlarm returned false. setAutoBackupStartAlarm
        // writes the same preference, so the later call of the two wins.
        BackupSharePrefUtil.setBackupAlarmDate(nextAlarmTime);
        BackupRestoreLog.debug(TAG, "setAutoBackupCompleteAlarm setSyncAlarmResult:" + setSyncAlarmResult +
                ", nextAlarmTime = " + DateTimeUtils.formatLocalDateTime(nextAlarmTime) + ", autoBackupAlarmInfo:" + backupRestoreAlarmInfo);
    }

    public static void setAutoBackupDispatchAlarm(AlarmSetSource alarmSetSource, long nextAlarmTime) {
        long currentTimeMillis = System.currentTimeMillis();
        // Only strictly future times are accepted. A time equal to or before now is logged and
        // dropped, with no alarm set.
        if (nextAlarmTime <= currentTimeMillis) {
            BackupRestoreLog.error(TAG, "setAutoBackupDispatchAlarm false nextAlarmTime:" + nextAlarmTime + " <= currentTimeMillis:" + currentTimeMillis);
            return;
        }
        Context context = GlobalContext.getContext();
        BackupRestoreInfo backupRestoreExtraInfo = BackupRestoreCoreManager.INSTANCE.getBackupRestoreInfo();
        BackupRestoreAlarmInfo backupRestoreAlarmInfo = createBackupRestoreAlarmInfo(true, false, currentTimeMillis,
                nextAlarmTime, alarmSetSource, AlarmType.ALARM_DISPATCHER, backupRestoreExtraInfo != null ? backupRestoreExtraInfo.getTaskError() : null,
                backupRestoreExtraInfo != null ? backupRestoreExtraInfo.getPackageID() : null, MainTaskRecordTools.getMainTaskId());
        boolean result = setAlarm(context, backupRestoreAlarmInfo, nextAlarmTime, createDispatcherPendingIntent(context, backupRestoreAlarmInfo));
        BackupRestoreLog.debug(TAG, "setAutoBackupDispatchAlarm setSyncAlarmResult:" + result + " next alarm : " +
                DateTimeUtils.formatDateTimeMillis(nextAlarmTime) + ", autoBackupAlarmInfo:" + backupRestoreAlarmInfo);
    }

    public static void setAutoBackupStartAlarm(AlarmSetSource alarmSetSource) {
        Context context = GlobalContext.getContext();
        if (context == null) {
            BackupRestoreLog.error(TAG, "setAutoBackupStartAlarm failed by context null");
            return;
        }

        // Minutes to milliseconds: a 30-minute start interval gives 30 * 60000 = 1800000 ms.
        long xMinutesAfterTs = System.currentTimeMillis() + ModuleConfigManager.INSTANCE.getBackupFlowDispatchConfig().getAlarmAutoBackupStartIntervalMin() * 60000L;
        long currentTimeMillis = System.currentTimeMillis();
        BackupRestoreInfo backupRestoreExtraInfo = BackupRestoreCoreManager.INSTANCE.getBackupRestoreInfo();
        BackupRestoreAlarmInfo backupRestoreAlarmInfo = createBackupRestoreAlarmInfo(true, false, currentTimeMillis, xMinutesAfterTs,
                alarmSetSource, AlarmType.ALARM_AUTO_BACKUP_START, backupRestoreExtraInfo != null ? backupRestoreExtraInfo.getTaskError() : null,
                backupRestoreExtraInfo != null ? backupRestoreExtraInfo.getPackageID() : null, MainTaskRecordTools.getMainTaskId());
        boolean setSyncAlarmResult = setAlarm(context, backupRestoreAlarmInfo, xMinutesAfterTs, createAutoBackupStartPendingIntent(context, backupRestoreAlarmInfo));

        BackupSharePrefUtil.setBackupAlarmDate(xMinutesAfterTs);
        BackupRestoreLog.debug(TAG, "setAutoBackupStartAlarm isBackup:true,isManual:false setSyncAlarmResult:" + setSyncAlarmResult +
                ", nextAlarmTime = " + DateTimeUtils.formatDateTimeMillis(xMinutesAfterTs) + ", autoBackupAlarmInfo:" + backupRestoreAlarmInfo);
    }

    // 根据备份/恢复及是否手动，计算中断后恢复闹钟的触发时间
    private static long computeResumeAlarmTime(boolean isBackup, boolean isManual, long currentTs) {
        long nextAlarmTs;
        long alarmDelayTs;
        if (isBackup) {
            if (isManual) {
                //手动备份的中断轮询间隔
                alarmDelayTs = ModuleConfigManager.INSTANCE.getBackupFlowDispatchConfig().getAlarmResumeManualBackupIntervalMin() * 60000L;
            } else {
                //自动备份的中断轮询间隔
                alarmDelayTs = ModuleConfigManager.INSTANCE.getBackupFlowDispatchConfig().getAlarmResumeAutoBackupIntervalMin() * 60000L;
            }
            nextAlarmTs = currentTs + alarmDelayTs;
        } else {
            //恢复中断的轮询间隔
            alarmDelayTs = ModuleConfigManager.INSTANCE.getBackupFlowDispatchConfig().getAlarmResumeRestoreIntervalMin() * 60000L;
            nextAlarmTs = currentTs + alarmDelayTs;
        }
        return nextAlarmTs;
    }

    /**
     * Returns early without scheduling when the info or the global context is null.
     */
    public static void setResumeBackupRestoreAlarm(BackupRestoreInfo backupRestoreInfo, AlarmSetSource alarmSetSource) {
        if (backupRestoreInfo == null) {
            BackupRestoreLog.error(TAG, "setResumeBackupRestoreAlarm backupRestoreInfo == null");
            return;
        }
        boolean isBackup = backupRestoreInfo.isBackup();
        boolean isManual = backupRestoreInfo.isManual();
        BackupRestoreLog.debug(TAG, "setResumeBackupRestoreAlarm isBackup:" + isBackup + ", isManual:" + isManual + ", alarmSetSource:" + alarmSetSource);
        Context context = GlobalContext.getContext();
        if (context == null) {
            BackupRestoreLog.error(TAG, "setResumeBackupRestoreAlarm failed by context null");
            return;
        }

        long currentTs = System.currentTimeMillis();
        long nextAlarmTs = computeResumeAlarmTime(isBackup, isManual, currentTs);

        // Resume alarms use AlarmType.ALARM_DEFAULT and the sync action. These are what
        // cancelResumeBackupRestoreAlarm cancels and what the lost check compares.
        BackupRestoreAlarmInfo backupRestoreAlarmInfo = createBackupRestoreAlarmInfo(isBackup, isManual,
                currentTs, nextAlarmTs, alarmSetSource, AlarmType.ALARM_DEFAULT, backupRestoreInfo.getTaskError(),
                backupRestoreInfo.getPackageID(), MainTaskRecordTools.getMainTaskId());
        boolean setSyncAlarmResult = setAlarm(context, backupRestoreAlarmInfo, nextAlarmTs, createSyncPendingIntent(context, backupRestoreAlarmInfo));
        BackupRestoreLog.debug(TAG, "setResumeBackupRestoreAlarm isBackup:" + isBackup + ",isManual:" + isManual + " setSyncAlarmResult:" + setSyncAlarmResult +
                ", nextAlarmTime = " + DateTimeUtils.formatDateTimeMillis(nextAlarmTs) + ", autoBackupAlarmInfo:" + backupRestoreAlarmInfo);
    }

    /**
     * Reschedules the resume alarm when none is recorded, or when the recorded one is overdue by
     * more than the configured gap.
     */
    private static void checkResumeBackupRestoreAlarmLost(Context context, BackupRestoreInfo backupRestoreInfo) {
        BackupRestoreAlarmInfo backupRestoreAlarmInfo = BackupRestoreAlarmManager.INSTANCE.getDefaultAlarmInfo(context);
        if (backupRestoreAlarmInfo == null) {
            BackupRestoreLog.error(TAG, "setResumeBackupRestoreAlarmByLost hasResumeBackupRestoreAlarm empty");
            setResumeBackupRestoreAlarm(backupRestoreInfo, AlarmSetSource.ALARM_RESUME_BACKUP_RESTORE_IS_EMPTY);
            return;
        }
        long currentTs = System.currentTimeMillis();
        long alarmMaxExecuteGapTime = ModuleConfigManager.INSTANCE.getBackupFlowDispatchConfig().getAlarmMaxExecuteGapMillisecond();
        // A gap of zero or less turns off the overdue check, so an existing alarm is never treated
        // as lost.
        if (alarmMaxExecuteGapTime <= 0) {
            BackupRestoreLog.debug(TAG, "setResumeBackupRestoreAlarmByLost alarmMaxExecuteGapMillisecond <=0 " + alarmMaxExecuteGapTime);
            return;
        }
        // If the alarm was expected at 10:00:00 and the gap is 600000 ms, it counts as lost only
        // after 10:10:00. At 10:15:00 it is traced as cancelled for LOST and a new resume alarm is
        // set.
        long maxExpectExecuteTs = backupRestoreAlarmInfo.getExpectExecuteTs() + alarmMaxExecuteGapTime;
        BackupRestoreLog.debug(TAG, "setResumeBackupRestoreAlarmByLost currentTs:" + currentTs + ", maxExpectExecuteTs:" + maxExpectExecuteTs + ",brInfo:" + backupRestoreInfo);
        if (currentTs > maxExpectExecuteTs) {
            BackupTrackUtil.INSTANCE.traceAlarmCancel(context, AlarmType.ALARM_DEFAULT, AlarmCancelFrom.LOST);
            setResumeBackupRestoreAlarm(backupRestoreInfo, AlarmSetSource.ALARM_RESUME_BACKUP_RESTORE_IS_EXPIRE);
        }
    }

    /**
     * Returns false only when AlarmManager is unavailable. Otherwise it returns true once the
     * alarm is handed to the system, and records a set-trace for the info.
     */
    private static boolean setAlarm(@NonNull Context context, BackupRestoreAlarmInfo backupRestoreAlarmInfo, long nextAlarmTime, PendingIntent pendingIntent) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            BackupRestoreLog.error(TAG, "setAlarm error by AlarmManager null");
            return false;
        } else {
            // Cancelling first drops any pending alarm for the same action, so each alarm kind has
            // at most one scheduled time.
            alarmManager.cancel(pendingIntent);
            // RTC_WAKEUP fires on wall-clock time and wakes the device. set() is inexact on modern
            // Android, so delivery may be deferred past nextAlarmTime.
            alarmManager.set(AlarmManager.RTC_WAKEUP, nextAlarmTime, pendingIntent);
            BackupTrackUtil.INSTANCE.traceAlarmSet(context, backupRestoreAlarmInfo);
            return true;
        }
    }

    @Nullable
    private static PendingIntent createSyncPendingIntent(@NonNull Context context, BackupRestoreAlarmInfo backupRestoreAlarmInfo) {
        return createServicePendingIntent(context, "com.heytap.intent.action.backup_awake_sync", backupRestoreAlarmInfo);
    }

    @Nullable
    private static PendingIntent createRunningPausedPendingIntent(@NonNull Context context, BackupRestoreAlarmInfo backupRestoreAlarmInfo) {
        return createServicePendingIntent(context, "com.heytap.intent.action.backup_awake_running_paused", backupRestoreAlarmInfo);
    }

    public static void setResumeBackupRestoreAlarmOnStart(BackupRestoreInfo backupRestoreInfo) {
        setResumeBackupRestoreAlarm(backupRestoreInfo, AlarmSetSource.ALARM_BACKUP_RESTORE_START_SUCCESS);
    }

    public static void setResumeBackupRestoreAlarmByLost(Context context, BackupRestoreInfo backupRestoreInfo) {
        checkResumeBackupRestoreAlarmLost(context, backupRestoreInfo);
    }

    /**
     * Only cancels the system alarm. Callers add their own cancel-trace afterwards.
     */
    private static void cancelAutoAlarm(PendingIntent pendingIntent) {
        Context context = GlobalContext.getContext();
        if (context == null) {
            BackupRestoreLog.error(TAG, "cancelAutoAlarm error by context null");
            return;
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            BackupRestoreLog.error(TAG, "cancelAutoAlarm error by AlarmManager null");
            return;
        }
        if (pendingIntent == null) {
            BackupRestoreLog.error(TAG, "cancelAutoAlarm error by pendingIntent null");
            return;
        }
        alarmManager.cancel(pendingIntent);
        BackupRestoreLog.debug(TAG, "cancelAlarm PendingIntent:" + pendingIntent);
    }

    public static void cancelResumeBackupRestoreAlarm(AlarmCancelFrom alarmCancelFrom) {
        Context context = GlobalContext.getContext();
        if (context == null) {
            BackupRestoreLog.debug(TAG, "cancelAutoAlarm applicationContext == null");
            return;
        }
        cancelAutoAlarm(createSyncPendingIntent(context, null));
        BackupTrackUtil.INSTANCE.traceAlarmCancel(context, AlarmType.ALARM_DEFAULT, alarmCancelFrom);
    }

    public static void cancelAutoBackupStartAlarm(AlarmCancelFrom alarmCancelFrom) {
        Context context = GlobalContext.getContext();
        if (context == null) {
            BackupRestoreLog.debug(TAG, "cancelAutoAlarm applicationContext == null");
            return;
        }
        cancelAutoAlarm(createAutoBackupStartPendingIntent(context, null));
        BackupTrackUtil.INSTANCE.traceAlarmCancel(context, AlarmType.ALARM_AUTO_BACKUP_START, alarmCancelFrom);
    }

    public static void cancelAutoBackupCompleteAlarm(AlarmCancelFrom alarmCancelFrom)  {
        Context context = GlobalContext.getContext();
        if (context == null) {
            BackupRestoreLog.debug(TAG, "cancelAutoBackupCompleteAlarm applicationContext == null");
            return;
        }
        cancelAutoAlarm(createAutoBackupCompletePendingIntent(context, null));
        BackupTrackUtil.INSTANCE.traceAlarmCancel(context, AlarmType.ALARM_AUTO_BACKUP_COMPLETE, alarmCancelFrom);
    }

    /**
     * Cancels six alarm kinds: check-env-failed, running-paused, resume, auto-backup start,
     * auto-backup complete and dispatcher. Each is followed by a cancel-trace carrying
     * alarmCancelFrom.
     */
    public static void cancelAllAutoAlarms(AlarmCancelFrom alarmCancelFrom) {
        Context context = GlobalContext.getContext();
        if (context == null) {
            BackupRestoreLog.debug(TAG, "cancelAutoAlarm applicationContext == null");
            return;
        }
        cancelAutoAlarm(createCheckEnvFailedPendingIntent(context, null));
        BackupTrackUtil.INSTANCE.traceAlarmCancel(context, AlarmType.ALARM_CHECK_ENV_FAILED, alarmCancelFrom);
        cancelAutoAlarm(createRunningPausedPendingIntent(context, null));
        BackupTrackUtil.INSTANCE.traceAlarmCancel(context, AlarmType.ALARM_RUNNING_PAUSED, alarmCancelFrom);
        cancelResumeBackupRestoreAlarm(alarmCancelFrom);
        cancelAutoBackupStartAlarm(alarmCancelFrom);
        cancelAutoBackupCompleteAlarm(alarmCancelFrom);

        cancelAutoAlarm(createDispatcherPendingIntent(context, null));
        BackupTrackUtil.INSTANCE.traceAlarmCancel(context, AlarmType.ALARM_DISPATCHER, alarmCancelFrom);
        BackupRestoreLog.debug(TAG, "cancelAutoAlarm alarmCancelFrom:" + alarmCancelFrom);
    }

    /**
     * Unlike cancelAllAutoAlarms, this leaves the auto-backup start and complete alarms in place.
     * It also resets the set-count kept by BackupResumeAlarmManager, after the resume alarm is
     * cancelled.
     */
    public static void cancelAutoAlarmWithCleanup(AlarmCancelFrom alarmCancelFrom) {
        Context context = GlobalContext.getContext();
        if (context == null) {
            BackupRestoreLog.debug(TAG, "cancelAutoAlarm applicationContext == null");
            return;
        }
        cancelAutoAlarm(createCheckEnvFailedPendingIntent(context, null));
        BackupTrackUtil.INSTANCE.traceAlarmCancel(context, AlarmType.ALARM_CHECK_ENV_FAILED, alarmCancelFrom);
        cancelAutoAlarm(createRunningPausedPendingIntent(context, null));
        BackupTrackUtil.INSTANCE.traceAlarmCancel(context, AlarmType.ALARM_RUNNING_PAUSED, alarmCancelFrom);

        cancelAutoAlarm(createDispatcherPendingIntent(context, null));
        BackupTrackUtil.INSTANCE.traceAlarmCancel(context, AlarmType.ALARM_DISPATCHER, alarmCancelFrom);

        cancelResumeBackupRestoreAlarm(alarmCancelFrom);
        BackupResumeAlarmManager.clearAlarmSetTimes();
    }

    /**
     * With no package id, a recorded backup resume alarm is cancelled with reason PKG_ID_EMPTY. A
     * missing or restore alarm is left alone. With a package id, the lost check runs instead.
     */
    public static void setResumeAlarmByLostChecked(Context context, BackupRestoreInfo backupRestoreInfo) {
        BackupRestoreAlarmInfo backupRestoreAlarmInfo = BackupRestoreAlarmManager.INSTANCE.getDefaultAlarmInfo(context);
        if (TextUtils.isEmpty(backupRestoreInfo.getPackageID())) {
            if (backupRestoreAlarmInfo == null || !backupRestoreAlarmInfo.isBackup()) {
                BackupRestoreLog.debug(TAG, "setResumeBackupRestoreAlarmByLost packageID is empty, no need");
            } else {
                BackupRestoreLog.debug(TAG, "setResumeBackupRestoreAlarmByLost packageID is empty, cancelResumeBackupRestoreAlarm " + backupRestoreAlarmInfo);
                cancelResumeBackupRestoreAlarm(AlarmCancelFrom.PKG_ID_EMPTY);
            }
        } else {
            checkResumeBackupRestoreAlarmLost(context, backupRestoreInfo);
        }
    }

    public static void setResumeBackupAlarmByInitBackup(BackupRestoreInfo backupRestoreInfo) {
        if (backupRestoreInfo == null) {
            BackupRestoreLog.error(TAG, "setResumeBackupAlarmByInitBackup brInfo == nul");
            return;
        }
        BackupRestoreLog.debug(TAG, "setResumeBackupAlarmByInitBackup backupRestoreExtraInfo:" + backupRestoreInfo);
        // A starting backup supersedes pending auto-backup start and complete alarms, so only
        // backups cancel them before the resume alarm is set.
        if (backupRestoreInfo.isBackup()) {
            cancelAutoBackupStartAlarm(AlarmCancelFrom.START);
            cancelAutoBackupCompleteAlarm(AlarmCancelFrom.START);
        }
        BackupAlarmManager.setResumeBackupRestoreAlarm(backupRestoreInfo, AlarmSetSource.ALARM_BACKUP_RESTORE_START_SUCCESS);
    }
}
