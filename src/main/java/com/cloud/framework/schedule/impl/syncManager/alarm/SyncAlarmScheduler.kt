/*
 * Picks one randomized sync time per day and keeps the sync alarms and per-module sync requests in
 * line with it. refreshSyncAlarms formats tomorrow's date and posts applySyncAlarm to a worker
 * thread, where it runs under a lock. A new time is stored only when that date differs from the
 * recorded one, and the time then goes to DisperseSyncManager for tomorrow's alarms. If no date
 * had been recorded, a catch-up sync for today is planned as well. When any main module has auto
 * sync on, each enabled module is asked to sync at the recorded time, and a timed wake lock may
 * follow one second later.
 */
package com.cloud.framework.schedule.impl.syncManager.alarm

import android.content.Context
import android.text.TextUtils
import android.text.format.DateFormat
import android.text.format.DateUtils
import app.context.GlobalContext
import app.lifecycle.SelfProtectManager
import utils.CloudLog
import app.sync.track.SyncTracker
import thread.ThreadUtils
import com.cloud.framework.schedule.impl.SyncModuleSupport
import com.cloud.framework.schedule.impl.syncManager.policy.SyncPolicy
import com.cloud.module.util.SyncAgentUtils
import com.cloud.module.util.SyncInfoPrefUtils
import com.heytap.cloud.commonbase.utils.DateTimeUtils
import com.heytap.cloud.commonbase.utils.WakeLockUtils
import java.security.SecureRandom
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object SyncAlarmScheduler {

    private const val TAG = "SyncAlarmManager"

    private val lock = Any()

    /**
     * nextAlarmDate parses to local midnight of that day. The result must be at least 12 hours
     * after recordTime and at least 20 minutes before the following midnight. Example: a record at
     * 20:00 today gives mustAfter 08:00 tomorrow and a range of 24h − 8h − 20min = 15h40m, so the
     * result falls between 08:00 and 23:40. With recordTime 0, mustAfter lies long before
     * midnight, so the result is midnight plus up to 23h40m.
     */
    private fun calculateNextAlarmTime(nextAlarmDate: String, recordTime: Long): Long {
        val nextDateTime = parseDateToMillis(nextAlarmDate, "yyyy-M-dd")
        val mustAfter = 12 * DateUtils.HOUR_IN_MILLIS + recordTime
        CloudLog.error(TAG, "nextTime = $nextDateTime mustAfter = $mustAfter recordTimeLong=$recordTime")
        val nextTime: Long
        val randomTime = if (mustAfter > nextDateTime) {
            val availableRange = DateUtils.DAY_IN_MILLIS - mustAfter + nextDateTime - 20 * DateUtils.MINUTE_IN_MILLIS
            randomOffset(availableRange).also { nextTime = mustAfter + it }
        } else {
            val availableRange = DateUtils.DAY_IN_MILLIS - 20 * DateUtils.MINUTE_IN_MILLIS
            randomOffset(availableRange).also { nextTime = nextDateTime + it }
        }
        CloudLog.debug(TAG, "calculateNextAlarmTime nextTime = $nextTime, randomTime = $randomTime")
        CloudLog.debug(TAG, "calculateNextAlarmTime nextDate = ${DateTimeUtils.formatDateTimeMillis(nextTime)}")
        return nextTime
    }

    /**
     * Runs off the main thread. Each main module with auto sync enabled has it re-applied and the
     * alarm trigger tracked, while disabled modules are left alone.
     */
    private fun enableAutoSyncModules(context: Context) {
        SyncModuleSupport.getMainModules().forEach { module ->
            val enable = SyncAgentUtils.isAgentAutoSyncEnabled(context, module)
            if (enable) {
                SyncPolicy.get2(context).setAutoSyncEnabled(module, enable, false)
                CloudLog.warn(TAG, "setAgentAutoSyncEnabled module = $module enable = $enable")
                SyncTracker.trackSyncTrigger(module, "sync#01alarm")
            }
        }
    }

    /**
     * Times of zero or below give an empty string, which setSyncAlarm treats as no date.
     */
    private fun formatDate(time: Long): String {
        return if (time > 0) {
            DateFormat.format("yyyy-M-dd", time).toString()
        } else {
            ""
        }
    }

    /**
     * Returns 0 for an empty date or format and for text that cannot be parsed, logging the parse
     * error. Parsing uses the device's default locale and time zone.
     */
    private fun parseDateToMillis(date: String?, format: String?): Long {
        var dateToMills: Long = 0
        if (!TextUtils.isEmpty(date) && !TextUtils.isEmpty(format)) {
            val simpleDateFormat = SimpleDateFormat(format, Locale.getDefault())
            var parseDate: Date? = null
            try {
                parseDate = simpleDateFormat.parse(date)
            } catch (e: ParseException) {
                CloudLog.error(TAG, "date2Mills catch exception = " + e.message)
            }
            if (parseDate != null) {
                dateToMills = parseDate.time
            }
        }
        return dateToMills
    }

    /**
     * setSyncAlarm must run first so that scheduleModuleAlarm reads the freshly stored time.
     */
    private fun applySyncAlarm(context: Context, nextAlarmDate: String) {
        synchronized(lock) {
            setSyncAlarm(context, nextAlarmDate)
            if (hasAutoSyncModules(context)) {
                SyncPolicy.get2(context).requestTimedSync()
                scheduleModuleAlarm(context)
                // One second after the requests, the delayed check decides whether to hold the
                // device awake.
                ThreadUtils.executeDelayed(Runnable { maybeRetrySync(context) }, 1000)
            }
        }
    }

    private fun maybeRetrySync(context: Context) {
        // Acquires a one-minute wake lock when a sync task is running or self-protection is active.
        if (SyncPolicy.get2(context).isTaskRunning() ||
            SelfProtectManager.getInstance(context).hasProtectTypes()
        ) {
            WakeLockUtils.acquireTimedWakeLock("SyncAlarmManager", 60000)
        }
    }

    /**
     * Uses the overall recorded alarm time rather than a per-module one, so every enabled module
     * is aimed at the same moment.
     */
    private fun scheduleModuleAlarm(context: Context) {
        val moduleRecordTime = SyncInfoPrefUtils.getSyncAlarmTimeMillis(context)
        CloudLog.warn(
            TAG,
            "setModuleAlarmRequest = ${DateTimeUtils.formatLocalDateTime(moduleRecordTime)}"
        )
        handleSyncAlarmAtTime(moduleRecordTime)
    }

    /**
     * Plans a sync for a day that had no earlier record. At 10:00 there are 14 hours left, so the
     * sync lands at a random point before 23:40 and a today batch of d/e/f alarms is built from
     * it. At 23:45 only 15 minutes remain, under the 20-minute margin, so modules are enabled
     * right away. Seconds are not counted in the remaining time.
     */
    private fun scheduleTodayMissedSync() {
        val now = System.currentTimeMillis()
        val currentDate = Date(now)
        val timeToEndOfDay = DateUtils.DAY_IN_MILLIS -
                currentDate.hours * DateUtils.HOUR_IN_MILLIS -
                currentDate.minutes * DateUtils.MINUTE_IN_MILLIS
        if (timeToEndOfDay < 20 * DateUtils.MINUTE_IN_MILLIS) {
            CloudLog.warn(
                TAG,
                "sync now because today miss record. syncTime =" + DateTimeUtils.formatDateTimeMillis(
                    now
                )
            )
            handleSyncAlarm()
        } else {
            val syncTime = now +
                    (Math.random() * (timeToEndOfDay - 20 * DateUtils.MINUTE_IN_MILLIS)).toLong()
            CloudLog.warn(
                TAG,
                "sync today because today miss record.  syncTime = " + DateTimeUtils.formatDateTimeMillis(
                    syncTime
                )
            )
            handleSyncAlarmAtTime(syncTime)
            DisperseSyncManager.getInstance().scheduleTodayAlarm(syncTime)
        }
    }

    /**
     * True if at least one main module has auto sync enabled; false for an empty module list.
     */
    fun hasAutoSyncModules(context: Context): Boolean {
        return SyncModuleSupport.getMainModules().any { module ->
            SyncAgentUtils.isAgentAutoSyncEnabled(context, module)
        }
    }

    /**
     * Uniform offset in [0, availableRangeMillis), using a new SecureRandom on each call.
     */
    private fun randomOffset(availableRangeMillis: Long): Long {
        return (SecureRandom().nextDouble() * availableRangeMillis).toLong()
    }

    private fun setSyncAlarm(context: Context, nextAlarmDate: String) {
        val recordDate = SyncInfoPrefUtils.getSyncAlarmDate(context)
        CloudLog.warn(
            TAG,
            "setSyncAlarm nextAlarmDate = $nextAlarmDate, spNextAlarmDate = $recordDate record time = ${SyncInfoPrefUtils.getSyncAlarmTimeMillis(context)}"
        )
        // Acts once per target date: later refreshes on the same day find that date already stored
        // and change nothing. The recorded time only pushes the new time back when it lies within
        // today.
        if (!TextUtils.isEmpty(nextAlarmDate) && nextAlarmDate != recordDate) {
            val recordTime = SyncInfoPrefUtils.getSyncAlarmTimeMillis(context)
            val todayRecord = if (!DateUtils.isToday(recordTime)) 0L else recordTime
            val nextTime = calculateNextAlarmTime(nextAlarmDate, todayRecord)
            // Date and time are stored before the alarms are set, and checkMissedRecord receives
            // the date read before this update.
            SyncInfoPrefUtils.setSyncAlarmDate(context, nextAlarmDate)
            SyncInfoPrefUtils.setSyncAlarmTime(context, nextTime)
            CloudLog.info(
                TAG,
                "sync tomorrow syncTime = " + DateTimeUtils.formatLocalDateTime(nextTime)
            )
            DisperseSyncManager.getInstance().scheduleTomorrowAlarm(nextTime)
            checkMissedRecord(recordDate)
        }
    }

    /**
     * Schedules a sync for today when no alarm date was recorded before.
     */
    private fun checkMissedRecord(spNextAlarmDate: String) {
        val nowDate = formatDate(System.currentTimeMillis())
        if (TextUtils.isEmpty(spNextAlarmDate) && nowDate != spNextAlarmDate) {
            scheduleTodayMissedSync()
        }
    }

    /**
     * Returns at once; enabling happens on a worker thread with the context read when this is
     * called.
     */
    fun handleSyncAlarm() {
        CloudLog.warn(TAG, "handleSyncAlarm ")
        val context = GlobalContext.get()
        ThreadUtils.execute(Runnable { enableAutoSyncModules(context) })
    }

    /**
     * timeMillis is absolute, and each request gets the delay from now; for example, 08:00
     * tomorrow asked for at 20:00 gives 12 hours. Modules with auto sync off have their recorded
     * time reset to 0, so a later call requests them again once they are enabled.
     */
    fun handleSyncAlarmAtTime(timeMillis: Long) {
        CloudLog.info(
            TAG,
            "handleSyncAlarmAtTime time === " + DateTimeUtils.formatDateTimeMillis(timeMillis)
        )
        val context = GlobalContext.get()
        SyncModuleSupport.getMainModules().forEach { module ->
            val enable = SyncAgentUtils.isAgentAutoSyncEnabled(context, module)
            if (enable) {
                val moduleRecordTime = SyncInfoPrefUtils.getModuleSyncAlarmTime(context, module)
                CloudLog.warn(
                    "HandleTaskSync",
                    "$TAG:module record time = ${DateTimeUtils.formatDateTimeMillis(moduleRecordTime)} module = $module time = ${
                        DateTimeUtils.formatDateTimeMillis(
                            timeMillis
                        )
                    }"
                )
                // Skip modules already scheduled for this time.
                if (moduleRecordTime > 0 && moduleRecordTime == timeMillis) {
                    return@forEach
                }
                CloudLog.info(
                    TAG,
                    "module record time =---- $moduleRecordTime module = $module time = $timeMillis"
                )
                // Request the module sync at the alarm time (the request takes it as a delay from now) and record it.
                SyncPolicy.get2(context).handleModuleSync(module, enable, timeMillis - System.currentTimeMillis())
                SyncInfoPrefUtils.setModuleSyncAlarmTime(context, module, timeMillis)
            } else {
                CloudLog.warn(TAG, "module record time clear ")
                SyncInfoPrefUtils.setModuleSyncAlarmTime(context, module, 0)
            }
        }
    }

    /**
     * The target date is the calendar day 24 hours from now, formatted like formatDate. The
     * lock-protected work runs later on a worker thread.
     */
    @Synchronized
    fun refreshSyncAlarms(context: Context) {
        CloudLog.warn(TAG, "setSyncAlarmNew.")
        val tom = System.currentTimeMillis() + DateUtils.DAY_IN_MILLIS
        val nextAlarmDate = formatDate(tom)
        ThreadUtils.execute(Runnable { applySyncAlarm(context, nextAlarmDate) })
    }
}
