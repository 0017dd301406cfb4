/*
 * This alarm processor turns sync wake-up actions into background work. The awake_sync family goes
 * to DisperseSyncManager along with the action, and the cloud.sync action asks SyncPolicy for a
 * timed sync. Both run through ThreadUtils.execute, so handleAlarm returns at once. A true result
 * only means the action was recognised, not that the sync ran.
 */
package com.cloud.base.commonsdk.syncmanager.alarm

import android.content.Intent
import app.context.GlobalContext
import utils.CloudLog
import thread.ThreadUtils
import com.cloud.framework.schedule.impl.syncManager.alarm.DisperseSyncManager
import com.cloud.framework.schedule.impl.syncManager.policy.SyncPolicy

/**
 * Handles only the six awake_sync actions and the cloud.dalvetec action; any other action returns
 * false untouched.
 */
public class SyncAlarmParser : AlarmProcessor {
    override fun handleAlarm(intent: Intent): Boolean {
        val action = intent.action
        if ("com.heytap.intent.action.awake_sync" == action ||
            "com.heytap.intent.action.awake_sync_b" == action ||
            "com.heytap.intent.action.awake_sync_c" == action
            || "com.heytap.intent.action.awake_sync_d" == action
            || "com.heytap.intent.action.awake_sync_e" == action
            || "com.heytap.intent.action.awake_sync_f" == action
        ) {
            CloudLog.info(
                "SyncAlarmParser",
                "===onStartCommand  ALARM_AWAKE!",
            )
            // The first argument is always 0 here; the action string is forwarded unchanged, so
            // each of the six variants reaches the manager as itself.
            ThreadUtils.execute { DisperseSyncManager.getInstance().handleSyncAction(0, action) }
            return true;
        } else if ("com.heytap.intent.action.cloud.sync" == action) {
            CloudLog.info("SyncAlarmParser", "onStartCommand action time " + System.currentTimeMillis(),);
            // It uses the global context, because handleAlarm receives only the intent.
            ThreadUtils.execute { SyncPolicy.get2(GlobalContext.getContext()).requestTimedSync() }
            return true;
        }
        return false;
    }

    companion object
}
