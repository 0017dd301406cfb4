/*
 * Handles the six receiver alarm broadcasts (suffixes a to f) that DisperseSyncManager schedules.
 * Each one is sent on a worker thread to DisperseSyncManager.handleSyncAction, but only once the
 * privacy agreement has been accepted.
 */
package com.cloud.framework.schedule.impl.syncManager.alarm

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import utils.CloudLog
import thread.ThreadUtils
import com.heytap.cloud.privacy.api.CloudPrivacyManager

/**
 * Receives AlarmManager broadcasts and dispatches them to [DisperseSyncManager].
 */
class DisperseSyncAlarmReceiver : BroadcastReceiver() {

    companion object {
        private const val TAG = "DisperseSyncAlarmReceiver"

        /**
         * Runs on the worker thread. Without agreement the alarm is only logged, so no group is
         * cancelled and nothing is rescheduled.
         */
        private fun dispatchAlarmIfAgreed(context: Context, action: String) {
            if (CloudPrivacyManager.isAgreed(context)) {
                DisperseSyncManager.getInstance().handleSyncAction(
                    1,
                    action
                )
            } else {
                CloudLog.info(TAG, "cta is not agree")
            }
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        CloudLog.info(TAG, "onReceive")
        // A broadcast with no action, or with any action other than the six below, does nothing
        // beyond the log line.
        val action = intent.action ?: return
        if ("com.heytap.cloud.action.sync_receiver_alarm_a" == action ||
            "com.heytap.cloud.action.sync_receiver_alarm_b" == action ||
            "com.heytap.cloud.action.sync_receiver_alarm_c" == action ||
            "com.heytap.cloud.action.sync_receiver_alarm_d" == action ||
            "com.heytap.cloud.action.sync_receiver_alarm_e" == action ||
            "com.heytap.cloud.action.sync_receiver_alarm_f" == action
        ) {
            ThreadUtils.execute { dispatchAlarmIfAgreed(context, action) }
        }
    }
}
