/*
 * Plans and tears down batches of wake-up alarms that spread sync work out over time, and reacts
 * when they fire. Each batch holds three service alarms five minutes apart, plus three broadcast
 * alarms to DisperseSyncAlarmReceiver, each one minute after its service alarm. Tomorrow's batch
 * uses the a/b/c actions and today's batch uses the d/e/f actions. SyncAlarmScheduler asks for
 * batches through scheduleTodayAlarm and scheduleTomorrowAlarm. When a receiver alarm fires,
 * handleSyncAction cancels that alarm's group, has SyncAlarmScheduler refresh the plan and records
 * a statistics event, and a push message handled by process also triggers the refresh.
 */
package com.cloud.framework.schedule.impl.syncManager.alarm

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.text.format.DateFormat
import android.text.format.DateUtils
import app.context.GlobalContext
import utils.CloudLog
import app.sync.track.SyncTracker
import com.heytap.cloud.push.bean.CloudMessage
import com.heytap.cloud.push.manager.MessageProcessor

/**
 * Scheduling strategy for distributed alarm dispatch.
 */
class DisperseSyncManager : MessageProcessor {

    companion object {
        private const val TAG = "DisperseSyncManager"
        /**
         * Gap between the alarms of one batch, and also the shift added to every requested time: 5
         * × 60 × 1000 = 300000 ms.
         */
        private const val DISPATCH_INTERVAL_MILLIS = 5 * 60 * 1000L

        /**
         * Single shared instance, created on the first getInstance call under a lock, so
         * concurrent callers get the same object.
         */
        private val instance: Lazy<DisperseSyncManager> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            DisperseSyncManager()
        }

        fun getInstance(): DisperseSyncManager {
            return instance.value
        }

        /**
         * Builds the service PendingIntent for an action, limited to the app's own package.
         * Request code 0 and the flags are the same for every action, so only the action tells the
         * alarms apart. Rebuilding the intent for an action therefore yields a PendingIntent that
         * AlarmManager.cancel matches against the alarm set earlier.
         */
        fun createServicePendingIntent(context: Context?, action: String?): PendingIntent {
            val serviceIntent = Intent(action)
            serviceIntent.setPackage("com.heytap.cloud")
            return PendingIntent.getService(
                context,
                0,
                serviceIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        }
    }

    /**
     * Uses the application-wide context rather than a passed-in one, so process ignores its own
     * context argument.
     */
    private fun refreshSyncAlarm() {
        val context = GlobalContext.get()
        SyncAlarmScheduler.refreshSyncAlarms(context)
    }

    private fun reportStatistics(context: Context?, alarmType: Int, action: String) {
        CloudLog.info(TAG, "statistics action == $action type = $alarmType")
        // Only the a/b/c service and receiver actions have a tag, so firings of the d/e/f alarms
        // are logged but not tracked.
        val tag = mapActionToTag(action)
        if (!TextUtils.isEmpty(tag)) {
            SyncTracker.trackWakeAlarm(alarmType.toString(), tag)
        }
    }

    /**
     * @param type 0 or 1 cancels the a/b/c alarms, any other value the d/e/f alarms
     */
    private fun cancelAlarms(type: Int) {
        val context = GlobalContext.get()
        val pendingIntentA: PendingIntent
        val pendingIntentB: PendingIntent
        val pendingIntentC: PendingIntent
        val broadcastPendingIntentA: PendingIntent
        val broadcastPendingIntentB: PendingIntent
        val broadcastPendingIntentC: PendingIntent

        // Both service and broadcast intents are rebuilt exactly as when they were scheduled, so
        // cancel finds the matching alarms. All six alarms of the chosen group are cancelled,
        // whichever one fired.
        if (type == 0 || type == 1) {
            pendingIntentA = createServicePendingIntent(context, "com.heytap.intent.action.awake_sync")
            pendingIntentB = createServicePendingIntent(context, "com.heytap.intent.action.awake_sync_b")
            pendingIntentC = createServicePendingIntent(context, "com.heytap.intent.action.awake_sync_c")
            broadcastPendingIntentA = getBroadcastPendingIntent(context, "com.heytap.cloud.action.sync_receiver_alarm_a")
            broadcastPendingIntentB = getBroadcastPendingIntent(context, "com.heytap.cloud.action.sync_receiver_alarm_b")
            broadcastPendingIntentC = getBroadcastPendingIntent(context, "com.heytap.cloud.action.sync_receiver_alarm_c")
        } else {
            pendingIntentA = createServicePendingIntent(context, "com.heytap.intent.action.awake_sync_d")
            pendingIntentB = createServicePendingIntent(context, "com.heytap.intent.action.awake_sync_e")
            pendingIntentC = createServicePendingIntent(context, "com.heytap.intent.action.awake_sync_f")
            broadcastPendingIntentA = getBroadcastPendingIntent(context, "com.heytap.cloud.action.sync_receiver_alarm_d")
            broadcastPendingIntentB = getBroadcastPendingIntent(context, "com.heytap.cloud.action.sync_receiver_alarm_e")
            broadcastPendingIntentC = getBroadcastPendingIntent(context, "com.heytap.cloud.action.sync_receiver_alarm_f")
        }

        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager.cancel(pendingIntentA)
        alarmManager.cancel(pendingIntentB)
        alarmManager.cancel(pendingIntentC)
        alarmManager.cancel(broadcastPendingIntentA)
        alarmManager.cancel(broadcastPendingIntentB)
        alarmManager.cancel(broadcastPendingIntentC)
    }

    /**
     * Maps an alarm action to its statistics tag.
     */
    private fun mapActionToTag(action: String): String {
        // Service and receiver actions with the same letter share a tag; for example, the _b
        // service action and sync_receiver_alarm_b both give alarm_b. Anything else gives an empty
        // string, which reportStatistics skips.
        return when (action) {
            "com.heytap.intent.action.awake_sync",
            "com.heytap.cloud.action.sync_receiver_alarm_a" -> "alarm_a"

            "com.heytap.intent.action.awake_sync_b",
            "com.heytap.cloud.action.sync_receiver_alarm_b" -> "alarm_b"

            "com.heytap.intent.action.awake_sync_c",
            "com.heytap.cloud.action.sync_receiver_alarm_c" -> "alarm_c"

            else -> ""
        }
    }

    /**
     * action transform Type.
     */
    private fun mapActionToType(action: String): Int {
        // Picks the group for cancelAlarms: 0 and 1 select a/b/c, while 2 and 3 select d/e/f.
        // Receiver actions a/b/c and any unknown action get 1, so they cancel the a/b/c group.
        return when (action) {
            "com.heytap.intent.action.awake_sync_d",
            "com.heytap.intent.action.awake_sync_e",
            "com.heytap.intent.action.awake_sync_f" -> 2

            "com.heytap.intent.action.awake_sync",
            "com.heytap.intent.action.awake_sync_c",
            "com.heytap.intent.action.awake_sync_b" -> 0

            "com.heytap.cloud.action.sync_receiver_alarm_d",
            "com.heytap.cloud.action.sync_receiver_alarm_e",
            "com.heytap.cloud.action.sync_receiver_alarm_f" -> 3

            else -> 1
        }
    }

    /**
     * Explicit broadcast to DisperseSyncAlarmReceiver. As with the service intents, request code 0
     * means the action alone separates the six receiver alarms.
     */
    private fun getBroadcastPendingIntent(context: Context, action: String?): PendingIntent {
        val alarmIntent = Intent(context, DisperseSyncAlarmReceiver::class.java)
        alarmIntent.action = action
        alarmIntent.setPackage("com.heytap.cloud")
        return PendingIntent.getBroadcast(
            context,
            0,
            alarmIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    /**
     * Shifts the requested time forward by one interval and logs it; for example, 10:00 becomes
     * 10:05.
     */
    private fun getTodayAlarmTime(timeMillis: Long): Long {
        val triggerTime = timeMillis + DISPATCH_INTERVAL_MILLIS
        CloudLog.info(TAG, "today alarm time:    " + DateFormat.format("yyyy-MM-dd HH:mm:ss", triggerTime))
        return triggerTime
    }

    /**
     * Same five-minute shift as getTodayAlarmTime; only the log text differs.
     */
    private fun getTomorrowAlarmTime(timeMillis: Long): Long {
        val triggerTime = timeMillis + DISPATCH_INTERVAL_MILLIS
        CloudLog.info(TAG, "tomorrow alarm time:    " + DateFormat.format("yyyy-MM-dd HH:mm:ss", triggerTime))
        return triggerTime
    }

    /**
     * Today uses the d/e/f actions and tomorrow uses a/b/c, matching the actions
     * DisperseSyncAlarmReceiver accepts. Nothing is scheduled when there is no global context.
     */
    private fun scheduleReceiverAlarms(alarmTime: Long, today: Boolean) {
        val context = GlobalContext.get() ?: return
        val actionA: String
        val actionB: String
        val actionC: String
        if (today) {
            actionA = "com.heytap.cloud.action.sync_receiver_alarm_d"
            actionB = "com.heytap.cloud.action.sync_receiver_alarm_e"
            actionC = "com.heytap.cloud.action.sync_receiver_alarm_f"
        } else {
            actionA = "com.heytap.cloud.action.sync_receiver_alarm_a"
            actionB = "com.heytap.cloud.action.sync_receiver_alarm_b"
            actionC = "com.heytap.cloud.action.sync_receiver_alarm_c"
        }
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val pendingIntentA = getBroadcastPendingIntent(context, actionA)
        val pendingIntentB = getBroadcastPendingIntent(context, actionB)
        val pendingIntentC = getBroadcastPendingIntent(context, actionC)
        // Cancelling first makes a repeated call replace the batch instead of adding a second one.
        alarmManager.cancel(pendingIntentA)
        alarmManager.cancel(pendingIntentB)
        alarmManager.cancel(pendingIntentC)
        // With base time T, the three alarms go off around T, T + 5 min and T + 10 min; set is
        // inexact, so the system may defer them.
        alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntentA)
        alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime + DISPATCH_INTERVAL_MILLIS, pendingIntentB)
        alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime + 2 * DISPATCH_INTERVAL_MILLIS, pendingIntentC)
    }

    /**
     * Same layout as scheduleReceiverAlarms, but it targets the service actions; today again maps
     * to d/e/f and tomorrow to a/b/c.
     */
    private fun scheduleServiceAlarms(alarmTime: Long, today: Boolean) {
        val context = GlobalContext.get() ?: return
        val actionA: String
        val actionB: String
        val actionC: String
        if (today) {
            actionA = "com.heytap.intent.action.awake_sync_d"
            actionB = "com.heytap.intent.action.awake_sync_e"
            actionC = "com.heytap.intent.action.awake_sync_f"
        } else {
            actionA = "com.heytap.intent.action.awake_sync"
            actionB = "com.heytap.intent.action.awake_sync_b"
            actionC = "com.heytap.intent.action.awake_sync_c"
        }
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val pendingIntentA = createServicePendingIntent(context, actionA)
        val pendingIntentB = createServicePendingIntent(context, actionB)
        val pendingIntentC = createServicePendingIntent(context, actionC)
        alarmManager.cancel(pendingIntentA)
        alarmManager.cancel(pendingIntentB)
        alarmManager.cancel(pendingIntentC)
        alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntentA)
        alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime + DISPATCH_INTERVAL_MILLIS, pendingIntentB)
        alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime + 2 * DISPATCH_INTERVAL_MILLIS, pendingIntentC)
    }

    /**
     * Worked example: scheduleTomorrowAlarm(08:00) gives T = 08:05. Service alarms then fire at
     * 08:05, 08:10 and 08:15, and receiver alarms at 08:06, 08:11 and 08:16.
     */
    private fun scheduleAlarms(alarmTime: Long, today: Boolean) {
        CloudLog.warn(
            "SyncAlarmManager",
            (if (today) "today" else "tomorrow") + " alarm time: "
                    + DateFormat.format("yyyy-MM-dd HH:mm:ss", alarmTime)
        )
        scheduleServiceAlarms(alarmTime, today)
        // Keeps the receiver batch one minute behind the service batch.
        scheduleReceiverAlarms(alarmTime + DateUtils.MINUTE_IN_MILLIS, today)
    }

    /**
     * Push-message callback: the message content is ignored, and any message only refreshes the
     * alarm plan.
     */
    override fun process(context: Context, messageContent: String, message: CloudMessage?) {
        refreshSyncAlarm()
    }

    /**
     * Handles a fired sync alarm: cancels its alarm group, reschedules the sync alarms
     * and reports statistics.
     *
     * @param alarmType statistics type of the trigger
     * @param action    action of the fired alarm
     */
    fun handleSyncAction(alarmType: Int, action: String) {
        CloudLog.warn(
            "SyncAlarmManager",
            "action==$action  handleSyncEveryDayAlarm: ${DateFormat.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis())}"
        )
        val context = GlobalContext.get()
        if (context != null) {
            // Order matters: the fired group is cancelled first, then refreshSyncAlarms posts work
            // that may set new alarms, and statistics come last. For example, alarm_e maps to 3,
            // which cancels the d/e/f group. Without a global context nothing happens, not even
            // statistics.
            cancelAlarms(mapActionToType(action))
            SyncAlarmScheduler.refreshSyncAlarms(context)
            reportStatistics(context, alarmType, action)
        }
    }

    /**
     * Takes a time chosen for later today; the d/e/f batch starts five minutes after it.
     */
    fun scheduleTodayAlarm(todayAlarmTime: Long) {
        scheduleAlarms(getTodayAlarmTime(todayAlarmTime), true)
    }

    /**
     * Takes the next day's sync time; the a/b/c batch starts five minutes after it.
     */
    fun scheduleTomorrowAlarm(tomorrowAlarmTime: Long) {
        scheduleAlarms(getTomorrowAlarmTime(tomorrowAlarmTime), false)
    }
}
