/*
 * Schedules a once-only, daily background job through WorkManager and runs it.
 * scheduleEveryDayHash builds a periodic ResumeWorker request with a random first delay before the
 * next local midnight, stores a BackupRestoreAlarmInfo as JSON in its input data, tags it "hash"
 * and sets a preference flag so later calls return early. Each ResumeWorker run reports the
 * trigger and hands the JSON to BackupRestoreDispatcher, while cancelWorkByTag removes requests by
 * tag.
 */
package com.cloud.base.commonsdk.backup.module;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.cloud.base.commonsdk.backup.data.sp.BackupSharePrefUtil;
import com.cloud.base.commonsdk.backup.module.alarm.AlarmSetSource;
import com.cloud.base.commonsdk.backup.module.alarm.AlarmType;
import com.cloud.base.commonsdk.backup.module.alarm.BackupRestoreAlarmInfo;
import com.cloud.base.commonsdk.backup.util.BackupTrackUtil;
import com.cloud.base.commonsdk.syncmanager.RuntimeEnvironment;
import com.heytap.cloud.backuprestore.bean.BackupRestoreExtra;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.commonbase.utils.GsonUtil;

import java.security.SecureRandom;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import alarm.AlarmInfoHelper;
import app.support.AppContextHolder;
import dispatcher.BackupRestoreDispatcher;

public class BackupWorkManager {

    /**
     * Cancels every request with this tag, e.g. "hash" for the daily job; the preference flag
     * stays set, so scheduleEveryDayHash will not queue the job again afterwards.
     */
    public static void cancelWorkByTag(String tag) {
        BackupRestoreLog.debug("BackupWorkManager", "cancelWorkByTag : " + tag);

        Context context = AppContextHolder.getContext();

        if (context == null) {
            BackupRestoreLog.error("BackupWorkManager", "cancelWorkByTag failed by context null");
            return;
        }

        if (RuntimeEnvironment.sIsExp) {
            BackupRestoreLog.info("BackupWorkManager", "cancelWorkByTag return by exp");
            return;
        }
        WorkManager.getInstance(context).cancelAllWorkByTag(tag);
    }

    /**
     * Uses the key ResumeWorker reads; if toJson returns null the Data is empty, so the worker
     * sees null, skips trigger tracking and still dispatches.
     */
    private static Data createWorkData(BackupRestoreAlarmInfo info) {
        String jsonAlarmInfoStr = GsonUtil.toJson(info);
        if (jsonAlarmInfoStr == null) {
            BackupRestoreLog.error("BackupWorkManager", "createWMData jsonAlarmInfoStr is null, " + info);
            return new Data.Builder().build();
        }
        return new Data.Builder().putString("KEY_AUTO_BACKUP_ALARM_INFO", jsonAlarmInfoStr).build();
    }

    /**
     * Zeroes hour, minute and second of the current time and adds a day: at 22:30 it returns the
     * coming 00:00 in the device time zone.
     */
    private static long getNextDayZeroTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.add(Calendar.DATE, 1);
        return calendar.getTimeInMillis();
    }

    /**
     * nextDouble lies in [0, 1), so the result is in [0, diffTime); e.g. 5,400,000 ms with a draw
     * of 0.5 gives 2,700,000 ms.
     */
    private static long randomDelayMillis(long diffTime) {
        SecureRandom random = new SecureRandom();
        return (long) (diffTime * random.nextDouble());
    }

    public static void scheduleEveryDayHash(boolean isBackup, boolean isRestore) {
        BackupRestoreLog.debug("BackupWorkManager", "setEveryDayHash");

        Context context = AppContextHolder.getContext();

        if (context == null) {
            BackupRestoreLog.error("BackupWorkManager", "setEveryDayHash failed by context null");
            return;
        }

        if (RuntimeEnvironment.sIsExp) {
            BackupRestoreLog.info("BackupWorkManager", "setEveryDayHash return by exp");
            return;
        }

        // The flag is set only at the end of this method and enqueue is not unique work, so this
        // check alone keeps repeat calls from stacking extra daily requests.
        if (BackupSharePrefUtil.hadSetEveryDayHash()) {
            BackupRestoreLog.debug("BackupWorkManager", "setEveryDayHash already");
            return;
        }

        Constraints.Builder wmBuilder = new Constraints.Builder();

        // All three constraints must hold at once, so a run can start well after its planned slot.
        wmBuilder.setRequiredNetworkType(NetworkType.UNMETERED);
        wmBuilder.setRequiresBatteryNotLow(true);
        wmBuilder.setRequiresCharging(true);

        WorkRequest.Builder everyDayHashWorkBuilder = new PeriodicWorkRequest.Builder(
                ResumeWorker.class, 1, TimeUnit.DAYS);

        // At 22:30 diffTime is about 5,400,000 ms, so the first run lands at a random point in the
        // remaining 90 minutes.
        long zeroTime = getNextDayZeroTime();
        long nowTime = System.currentTimeMillis();
        long diffTime = zeroTime - nowTime;
        long delay = randomDelayMillis(diffTime);

        long setTime = System.currentTimeMillis();
        // The stored trigger time is setTime plus the same delay given to setInitialDelay, so the
        // tracked alarm matches the first planned run.
        BackupRestoreAlarmInfo backupRestoreAlarmInfo = AlarmInfoHelper.createAlarmInfo(isBackup, isRestore, setTime, setTime + delay,
                AlarmSetSource.WG_DAILY, AlarmType.WG_DAILY, null, null, null);

        Data workData = createWorkData(backupRestoreAlarmInfo);
        everyDayHashWorkBuilder.setInputData(workData);

        BackupRestoreLog.info("BackupWorkManager", "---- everyDayHashClock : zeroTime: " + zeroTime + " nowTime: " + nowTime + " diffTime: " + diffTime + " delay: " + delay + ", data:" + workData);
        everyDayHashWorkBuilder.setInitialDelay(delay, TimeUnit.MILLISECONDS);

        everyDayHashWorkBuilder.setConstraints(wmBuilder.build());
        everyDayHashWorkBuilder.addTag("hash");

        WorkRequest work = everyDayHashWorkBuilder.build();
        WorkManager.getInstance(context).enqueue(work);

        BackupTrackUtil.INSTANCE.trackAlarmSet(context, backupRestoreAlarmInfo);

        BackupSharePrefUtil.setEveryDayHash();
    }

    /**
     * Input data is fixed when the request is built, so every daily run receives the same alarm
     * JSON with the original set and trigger times.
     */
    public static class ResumeWorker extends Worker {

        private final String backupRestoreAlarmInfoJson;
        private Context context;

        public ResumeWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
            super(context, workerParams);
            this.context = context;

            backupRestoreAlarmInfoJson = workerParams.getInputData().getString("KEY_AUTO_BACKUP_ALARM_INFO");
        }

        @NonNull
        @Override
        public Result doWork() {
            BackupRestoreLog.info("BackupWorkManager", "ResumeWorker doWork " + Thread.currentThread().getName() + ", backupRestoreAlarmInfoJson:" + backupRestoreAlarmInfoJson);

            if (backupRestoreAlarmInfoJson != null) {
                BackupRestoreAlarmInfo backupRestoreAlarmInfo = GsonUtil.fromJson(backupRestoreAlarmInfoJson, BackupRestoreAlarmInfo.class);
                if (backupRestoreAlarmInfo != null) {
                    BackupTrackUtil.INSTANCE.trackAlarmTrigger(context, backupRestoreAlarmInfo);
                }
            }

            // Dispatches with code 4 even if the JSON is null or unparsable, and always reports
            // success, so WorkManager does not retry and simply waits for the next period.
            BackupRestoreDispatcher.Companion.dispatch(4, new BackupRestoreExtra("", backupRestoreAlarmInfoJson));
            return Result.success();
        }
    }
}
