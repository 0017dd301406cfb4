/*
 * Turns "data changed" broadcasts into scheduled sync work. onReceive reads the DATA and
 * NEED_RECOVERY extras and drops "wifi" changes that arrive within a minute of the last one. For
 * the DATA_CHANGED action, it maps DATA to a module name. onDataChanged then posts a task that
 * needs privacy consent and a login. triggerBackup needs the module to be a main module with agent
 * auto-sync on. It starts self-protection and posts the scheduling, a recovery sync first when
 * requested, then the backup sync and a tracking event.
 */
package com.heytap.cloud.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.cloud.framework.schedule.impl.SyncModuleSupport;
import com.cloud.framework.schedule.impl.TaskSchedule;
import com.cloud.module.util.SyncAgentUtils;
import com.cloud.module.util.SyncModuleUtils;
import com.heytap.cloud.privacy.api.CloudPrivacyManager;

import account.manager.CloudAccountManager;

import app.context.GlobalContext;
import app.lifecycle.SelfProtectManager;
import utils.CloudLog;
import app.sync.track.SyncTracker;

import thread.ThreadUtils;

public class SyncDataChangedReceiver extends BroadcastReceiver {

    /**
     * Per-instance state that starts at 0, so the first "wifi" change always passes. The throttle
     * only holds across broadcasts delivered to the same receiver instance.
     */
    private long lastWifiChangeTime;

    private void triggerBackup(final String module, final boolean recovery) {
        if (TextUtils.isEmpty(module)) {
            return;
        }

        if (!isModuleSyncEnabled(module)) {
            if (CloudLog.printLogEnabled) {
                CloudLog.debug("SyncDataChangedReceiver ", "onStartCommand do not trigger: [" + module + "] backup!");
            }
            return;
        }

        // Protection starts on the calling thread before the sync is posted.
        SelfProtectManager.getInstance(GlobalContext.getContext()).startProtect("type_sync_data");
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                // A recovery request schedules two syncs. The recovery call differs from the
                // backup call only in its second argument, 1 rather than 0, and is scheduled
                // first.
                if (recovery) {
                    CloudLog.warn("HandleTaskSync", "SyncDataChangedReceiver :onStartCommand trigger: [" + module + "] Recovery!");
                    TaskSchedule.Companion.getInstance().scheduleSync(module, 1, 65536, 1, null, "1");
                }

                if (CloudLog.printLogEnabled) {
                    CloudLog.debug("SyncDataChangedReceiver ", "onStartCommand trigger: [" + module + "] backup!");
                }
                CloudLog.warn("HandleTaskSync", "SyncDataChangedReceiver :receiver DataChanged module:" + module + "，backup!");
                TaskSchedule.Companion.getInstance().scheduleSync(module, 0, 65536, 1, null, "1");
                SyncTracker.trackSyncTrigger(module, "sync#01receiver");
            }
        });
    }

    /**
     * Modules that SyncModuleSupport doesn't report as main return false and never trigger a
     * backup, even when mapDataToModule maps them.
     */
    private boolean isModuleSyncEnabled(String module) {
        boolean syncEnabled = false;
        if (SyncModuleSupport.isMainModule(module)) {
            syncEnabled = SyncAgentUtils.isAgentAutoSyncEnabled(GlobalContext.getContext(), module);
        }
        return syncEnabled;
    }

    private void onDataChanged(Context context, final String module, final boolean recovery) {
        CloudLog.warn("SyncDataChangedReceiver ", "onReceive, MODULE: [" + module + "] DATA_CHANGED!");
        // Consent and login are checked inside the posted task, not on the receiver thread, and
        // triggerBackup posts its scheduling again from there.
        ThreadUtils.post(new Runnable() {
            public void run() {
                if (!CloudPrivacyManager.isAgreed(context) || !CloudAccountManager.getInstance().isLogin2()) {
                    if (CloudLog.printLogEnabled) {
                        CloudLog.debug("SyncDataChangedReceiver ", "onReceive, Account is not login, no need to start service.");
                    }
                    return;
                }
                if (CloudLog.printLogEnabled) {
                    CloudLog.debug("SyncDataChangedReceiver ", "onReceive, notify backup.");
                }
                triggerBackup(module, recovery);
            }
        });
    }

    /**
     * Maps incoming DATA strings to module names, accepting some plural aliases: "contacts" gives
     * "contact", "notes" gives "note" and "bookmarks" gives "bookmark". Null or any unlisted
     * string returns null.
     */
    private static String mapDataToModule(String data) {
        if (data != null) {
            switch (data) {
                case "record":
                    return "record";
                case "contacts":
                case "contact":
                    return "contact";
                case "calendar":
                    return "calendar";
                case "news":
                    return "news";
                case "note":
                case "notes":
                    return "note";
                case "wifi":
                    return "wifi";
                case "album":
                    return "album";
                case "calendar_group":
                    return "calendar_group";
                case "calendar_share":
                    return "calendar_share";
                case "calendar_group_share":
                    return "calendar_group_share";
                case "privatesafe":
                    return "privatesafe";
                case "bookmark":
                case "bookmarks":
                    return "bookmark";
                default:
                    break;
            }
        }
        return null;
    }

    public void onReceive(Context context, Intent intent) {
        if (!SyncModuleUtils.isCloudSyncAvailable()) {
            CloudLog.error("SyncDataChangedReceiver ", "over os15 can not run");
            return;
        }
        String action = intent.getAction();
        String data = null;
        boolean recovery = false;
        // If reading the extras throws, data stays null and recovery false. A null data maps to no
        // module, so nothing is scheduled.
        try {
            data = intent.getStringExtra("DATA");
            recovery = intent.getBooleanExtra("NEED_RECOVERY", false);
        } catch (Exception e) {
            CloudLog.error("SyncDataChangedReceiver ", "onReceive get extra from intent error: " + e.getMessage());
        }
        CloudLog.warn("SyncDataChangedReceiver ", "onReceive, Got action: " + action + ", DATA = " + data);

        // throttle wifi change notifications to one per minute
        if (TextUtils.equals(data, "wifi")) {
            long time = System.currentTimeMillis();
            // Worked example: with the last change at 1,000,000 ms, one at 1,030,000 is 30,000 ms
            // later and is dropped, while one at 1,070,000 passes and becomes the new mark.
            // Math.abs also drops a change whose clock reads within a minute before the mark.
            if (Math.abs(time - lastWifiChangeTime) < 60000L) {
                CloudLog.error("SyncDataChangedReceiver ", "onReceive wifi send data change too many times");
                return;
            }
            lastWifiChangeTime = time;
        }
        if ("com.heytap.cloud.action.DATA_CHANGED".equals(action)) {
            String module = mapDataToModule(data);
            // Unmapped data, for example "sms", is ignored without logging.
            if (module != null) {
                onDataChanged(context, module, recovery);
            }
        }
    }
}
