/*
 * Schedules deferred backup work in two ways: WorkManager jobs run by ResumeWorker (a one-off
 * resume retry tagged "resume" and a daily job tagged "hash") and AlarmManager wake-ups aimed at
 * AlarmService with a sync or a notify action. The auto-backup helpers compute a wall-clock
 * trigger time, adjust it through AutoBackupTimePolicy and hand it to setSyncAlarm. That method
 * replaces any pending sync alarm and stores the time in preferences. The WorkManager paths return
 * early without a context or when RuntimeEnvironment.sIsExp is set, while the alarm paths check
 * only the context.
 */
package com.cloud.base.commonsdk.backup.module;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import b3.BackupCycleConfig;

import com.cloud.base.commonsdk.backup.data.bean.NotifyCacheBean;
import com.cloud.base.commonsdk.backup.data.sp.BackupSharePrefUtil;
import com.cloud.base.commonsdk.syncmanager.RuntimeEnvironment;
import com.cloud.base.commonsdk.syncmanager.alarm.AlarmService;

import gd.ResumeDispatcher;

import hd.AutoBackupTimePolicy;

import appcontext.AppContextProvider;

import java.security.SecureRandom;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import l3.NotifyManager;

import json.JsonUtil;
import q3.TimeFormatUtil;

import com.heytap.cloud.backuprestore.log.BackupLogger;

import logging.Logger;

public class BackupAlarmManager {

    /**
     * Backs both the "resume" one-time request and the "hash" periodic request; WorkManager's
     * default factory builds it by reflection, so this constructor signature must stay.
     */
    public static class ResumeWorker extends Worker {

        public ResumeWorker(@NonNull Context context, @NonNull WorkerParameters params) {
            super(context, params);
        }

        @NonNull
        @Override
        public Result doWork() {
            BackupLogger.warn(TAG, "ResumeWorker doWork " + Thread.currentThread().getName());
            // Both kinds of work reach this call with the same argument 4, and success is returned
            // unconditionally, so a one-time run is never retried and a periodic run waits for its
            // next interval.
            ResumeDispatcher.Companion.dispatch(4);
            return Result.success();
        }

    }

    /**
     * Runs only once the device is charging, on an unmetered network and not low on battery, so
     * the actual start can come well after the 30-minute delay.
     */
    public static void setResumeLater() {
        BackupLogger.info(TAG, "setResumeLater");
        Context context = AppContextProvider.getContext();
        if (context == null) {
            BackupLogger.error(TAG, "setResumeLater failed by context null");
            return;
        }
        if (RuntimeEnvironment.sIsExp) {
            BackupLogger.warn(TAG, "setResumeLater return by exp");
            return;
        }
        Constraints.Builder builder = new Constraints.Builder();
        builder.setRequiredNetworkType(NetworkType.UNMETERED);
        builder.setRequiresBatteryNotLow(true);
        builder.setRequiresCharging(true);
        Constraints constraints = builder.build();
        OneTimeWorkRequest.Builder resumeBuilder = new OneTimeWorkRequest.Builder(ResumeWorker.class);
        resumeBuilder.setConstraints(constraints);
        long delay = 30;
        BackupLogger.info(TAG, "---- retryClock " + delay + " minutes later");
        resumeBuilder.setInitialDelay(delay, TimeUnit.MINUTES);
        resumeBuilder.addTag("resume");
        // Because the request replaces any pending one, each call restarts the 30-minute wait;
        // "resume" is both the unique name and the tag that cancelWorkByTag uses.
        OneTimeWorkRequest request = resumeBuilder.build();
        // REPLACE策略
        // 原本任务未处理时会替换原来的任务
        WorkManager.getInstance(context).enqueueUniqueWork("resume", ExistingWorkPolicy.REPLACE, request);
    }

    /**
     * Nothing here resets the preference flag that setEveryDayHash checks.
     */
    public static void cancelAllWork() {
        // Resume和Hash两个任务都在这里取消
        BackupLogger.debug(TAG, "clear");
        cancelWorkByTag("hash");
        cancelWorkByTag("resume");
    }

    private static final String TAG = "BackupAlarmManager";

    /**
     * Cancels every request with this tag, unique or not; it does nothing in the exp environment,
     * where the scheduling methods also enqueue nothing.
     */
    public static void cancelWorkByTag(String tag) {
        BackupLogger.info(TAG, "cancelWorkByTag : " + tag);
        Context context = AppContextProvider.getContext();
        if (context == null) {
            BackupLogger.error(TAG, "cancelWorkByTag failed by context null");
            return;
        }
        if (RuntimeEnvironment.sIsExp) {
            BackupLogger.warn(TAG, "cancelWorkByTag return by exp");
            return;
        }
        WorkManager.getInstance(context).cancelAllWorkByTag(tag);
    }

    /**
     * nextDouble lies in [0,1), so with diffTime 21,600,000 ms (6 hours) the result falls between
     * 0 and just under that; the cast truncates toward zero.
     */
    private static long randomDelay(long diffTime) {
        long delay;
        SecureRandom secureRandom = new SecureRandom();
        delay = (long)(diffTime * (secureRandom.nextDouble()));
        return delay;
    }

    /**
     * Zeroes today's hour, minute and second, then adds one day, so a call at 22:30 yields the
     * coming 00:00 in local time.
     */
    private static long getNextDayZeroTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.add(Calendar.DATE, 1);
        return calendar.getTime().getTime();
    }

    /**
     * Plain enqueue is not unique, so the preference flag is what keeps repeated calls from
     * queuing extra daily jobs.
     */
    public static void setEveryDayHash() {
        BackupLogger.info(TAG, "setEveryDayHash");
        Context context = AppContextProvider.getContext();
        if (context == null) {
            BackupLogger.error(TAG, "setEveryDayHash failed by context null");
            return;
        }
        if (RuntimeEnvironment.sIsExp) {
            BackupLogger.warn(TAG, "setEveryDayHash return by exp");
            return;
        }
        if (BackupSharePrefUtil.hadSetEveryDayHash()) {
            BackupLogger.info(TAG, "setEveryDayHash already");
            return;
        }
        Constraints.Builder builder = new Constraints.Builder();
        builder.setRequiredNetworkType(NetworkType.UNMETERED);
        builder.setRequiresBatteryNotLow(true);
        builder.setRequiresCharging(true);
        long everyDayRepeatTime = 1;
        PeriodicWorkRequest.Builder resumeBuilder = new PeriodicWorkRequest.Builder(ResumeWorker.class, everyDayRepeatTime, TimeUnit.DAYS);
        long everyDayHashClock;
        long zeroTime = getNextDayZeroTime();
        long nowTime = System.currentTimeMillis();
        long diffTime = (zeroTime - nowTime);
        // The first run lands at a random point before the coming midnight (called at 18:00,
        // somewhere within 6 hours); later runs follow at the one-day period.
        everyDayHashClock = randomDelay(diffTime);
        BackupLogger.debug(TAG, "---- everyDayHashClock : " + "zeroTime: " + zeroTime + " nowTime: " + nowTime + " diffTime: " + diffTime + " delay: " + everyDayHashClock);
        resumeBuilder.setInitialDelay(everyDayHashClock, TimeUnit.MILLISECONDS);
        resumeBuilder.setConstraints(builder.build());
        resumeBuilder.addTag("hash");
        WorkManager.getInstance(context).enqueue(resumeBuilder.build());
        // The flag is written only after enqueue, so the early returns above leave it unset and a
        // later call can still schedule.
        BackupSharePrefUtil.setEveryDayHash();
    }

    /**
     * Rebuilds a notification from arguments cached as JSON; an empty cache or a null parse result
     * ends the call with only an error log.
     */
    public static void handleNotifyAlarm() {
        BackupLogger.warn(TAG, "onHandlerNotifyAlarm");
        String cache = BackupSharePrefUtil.getNotifyCache();
        if (TextUtils.isEmpty(cache)) {
            BackupLogger.error(TAG, "onHandlerNotifyAlarm cache is empty");
            return;
        }
        NotifyCacheBean cacheBean = JsonUtil.fromJson(cache, NotifyCacheBean.class);
        BackupLogger.info(TAG, "onHandlerNotifyAlarm alarm wake cacheBean = " + cacheBean);
        if (cacheBean == null) {
            BackupLogger.error(TAG, "onHandlerNotifyAlarm cacheBean is null");
            return;
        }
        NotifyManager.notify(cacheBean.notifyType, cacheBean.progress, cacheBean.packageId,
                cacheBean.isFromOldVersionBackup, cacheBean.photos, cacheBean.constant, cacheBean.isAuto);
    }

    /**
     * setSyncAlarm and cancelAutoAlarm both rebuild this intent, and AlarmManager matches alarms
     * by intent equality, so its action, component and request code 0 must stay identical in both
     * places.
     */
    @Nullable
    private static PendingIntent createAlarmPendingIntent(@NonNull Context context) {
        Intent intent = new Intent("com.heytap.intent.action.backup_awake_sync");
        intent.setPackage(context.getPackageName());
        intent.setComponent(new ComponentName(context, AlarmService.class));
        return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * The value is used as an RTC_WAKEUP trigger, so it is an absolute epoch-millis time rather
     * than a duration. Cancelling first drops any earlier sync alarm before the new time is set
     * and persisted.
     */
    private static void setSyncAlarm(@NonNull Context context, long delay) {
        PendingIntent pendingIntent = createAlarmPendingIntent(context);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            BackupLogger.error(TAG, "setSyncAlarm error by AlarmManager null");
            return;
        }
        alarmManager.cancel(pendingIntent);
        alarmManager.set(AlarmManager.RTC_WAKEUP, delay, pendingIntent);
        BackupSharePrefUtil.setBackupAlarmDate(delay);
        BackupLogger.debug(TAG, "setSyncAlarm nextAlarmTime = " + TimeFormatUtil.formatTimeMillis(delay));
    }

    /**
     * Uses the same absolute-time convention and request code as the sync alarm, but its different
     * action keeps the two alarms separate, so neither replaces the other; this time is not
     * persisted.
     */
    public static void setNotifyAlarm(@NonNull Context context, long delay) {
        Intent intent = new Intent("com.heytap.intent.action.backup_awake_notify");
        intent.setPackage(context.getPackageName());
        intent.setComponent(new ComponentName(context, AlarmService.class));
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            BackupLogger.error(TAG, "setNotifyAlarm error by AlarmManager null");
            return;
        }
        alarmManager.cancel(pendingIntent);
        alarmManager.set(AlarmManager.RTC_WAKEUP, delay, pendingIntent);
        BackupLogger.debug(TAG, "setNotificationAlarm nextAlarmTime = " + TimeFormatUtil.formatTimeMillis(delay));
    }

    public static void setAutoBackupAlarm() {
        Logger.info(TAG, "setAutoBackupAlarm");
        Context context = AppContextProvider.getContext();
        if (context == null) {
            Logger.error(TAG, "setAutoBackupAlarm failed by context null");
            return;
        }
        long time = System.currentTimeMillis();
        time = AutoBackupTimePolicy.getInstance().adjustAlarmTime(time);
        Logger.debug(TAG, "setAutoBackupAlarm alarm : " + time);
        setSyncAlarm(context, time);
    }

    /**
     * When isNextDay is true, the trigger is exactly 24 hours from now; otherwise it is one cycle
     * after the last auto-backup end. Either result then passes through AutoBackupTimePolicy.
     */
    public static void setAutoBackupAlarmByDay(boolean isNextDay) {
        BackupLogger.info(TAG, "setAutoBackupAlarm nextDay: " + isNextDay);
        Context context = AppContextProvider.getContext();
        if (context == null) {
            BackupLogger.error(TAG, "setAutoBackupAlarm failed by context null");
            return;
        }
        long nowTime = System.currentTimeMillis();
        long alarmTime;
        if (isNextDay) {
            alarmTime = nowTime + 24 * 60 * 60 * 1000;
        } else {
            long lastAutoBackupEndTime = BackupSharePrefUtil.getLastAutoBackupEndTime(context);
            String cycleStr = BackupCycleConfig.getCycleDays(context);
            // Stays the default when the configured string is null or not an integer, since
            // parseInt throws in both cases.
            int defaultCycle = BackupCycleConfig.getDefaultCycleDays();
            try {
                // 请求配置的周期
                defaultCycle = Integer.parseInt(cycleStr);
            } catch (Exception e) {
                // 不是数字字符串
                // 强转会报错
                BackupLogger.error(TAG, "setAutoBackupAlarm");
            }
            // Math.abs makes an end time in the future count as a distance too.
            long diffTime = Math.abs(nowTime - lastAutoBackupEndTime);
            // The 24L keeps this in long arithmetic: in int, a 25-day cycle is 2,160,000,000 ms,
            // which exceeds 2,147,483,647 and would wrap negative.
            long cycleTime = defaultCycle * 24L * 60 * 60 * 1000;
            BackupLogger.info(TAG, "setAutoBackupAlarm nowTime: " + nowTime + " " +
                    "diffTime: " + diffTime + " " + "cycleTime: " + cycleTime);
            // With a 7-day cycle, a last end 3 days ago gives last end + 7d, 4 days out. A last
            // end 10 days ago gives now + 7d instead of a past time. A difference exactly equal to
            // the cycle takes the else branch.
            if (diffTime > cycleTime) {
                // 距离上次结束已经超过一个周期，直接制造为 现在时间+cycle 天，而不是 上次结束时间+cycle 天
                alarmTime = nowTime + cycleTime;
            } else {
                alarmTime = lastAutoBackupEndTime + cycleTime;
            }
        }
        alarmTime = AutoBackupTimePolicy.getInstance().adjustAlarmTime(alarmTime);
        Logger.warn(TAG, "setAutoBackupAlarm next alarm : " + TimeFormatUtil.formatTime(alarmTime));
        setSyncAlarm(context, alarmTime);

    }

    /**
     * Removes only the sync alarm; any alarm set by setNotifyAlarm stays scheduled.
     */
    public static void cancelAutoAlarm() {
        Context context = AppContextProvider.getContext();
        if (context == null) {
            BackupLogger.error(TAG, "cancelAutoAlarm error by context null");
            return;
        }
        AlarmManager instance = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (instance == null) {
            BackupLogger.error(TAG, "cancelAutoAlarm error by AlarmManager null");
            return;
        }
        PendingIntent pendingIntent = createAlarmPendingIntent(context);
        if (pendingIntent == null) {
            BackupLogger.error(TAG, "cancelAutoAlarm error by pendingIntent null");
        }
        instance.cancel(pendingIntent);
    }

}
