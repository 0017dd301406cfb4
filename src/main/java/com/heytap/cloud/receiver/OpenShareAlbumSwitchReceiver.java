/*
 * Handles the "yes, open switch" broadcast by turning on the album switch and then force-stopping
 * a package in the background. The receiver ignores a null intent and returns when cloud sync is
 * unavailable. The action runs only when the extra type is 1, the stored switch state equals
 * stateClose and privacy consent is given. The switch is written only with a login. Notification
 * 201 is cancelled for every intent that passes the first two checks, whatever the action or
 * outcome.
 */
package com.heytap.cloud.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.cloud.module.util.SyncModuleUtils;
import com.heytap.cloud.notification.api.NotificationHelper;
import com.heytap.cloud.privacy.api.CloudPrivacyManager;
import com.heytap.cloud.switchmodule.bean.PeldaVan;

import peldavan.SwitchManager;

import account.manager.CloudAccountManager;

import utils.CloudLog;
import app.cloud.switchui.AccountSyncConfig;
import app.settings.SwitchStateConstants;

import com.heytap.cloud.commonbase.utils.ProcessUtils;

import thread.ThreadUtils;

public class OpenShareAlbumSwitchReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            CloudLog.info("OpenShareAlbumSwitchReceiver", "onReceive action: intent == null ");
            return;
        }
        if (!SyncModuleUtils.isCloudSyncAvailable()) {
            CloudLog.error("OpenShareAlbumSwitchReceiver", "over os15 can not run");
            return;
        }
        String action = intent.getAction();
        CloudLog.info("OpenShareAlbumSwitchReceiver", "onReceive action: " + action);
        if ("com.heytap.cloud.yes.open.switch".equals(action)) {
            try {
                // A missing "type" extra reads as 0 and so never opens the switch.
                int intExtra = intent.getIntExtra("type", 0);
                CloudLog.info("OpenShareAlbumSwitchReceiver", "onReceive action: " + action + ",type:" + intExtra);
                // If no switch record exists, switchState stays 0 and is compared with stateClose as is.
                int switchState = 0;
                PeldaVan cs = SwitchManager.getInstance().getPeldaVan("cloud_dalvetec_switch_fa2c3dc1d4ae1974");
                if (cs != null) {
                    switchState = cs.getState();
                }
                // All three conditions must hold. Each of these, for example type 2, a switch
                // already open, or no consent, only falls through to cancelling the notification.
                if (intExtra == 1 && switchState == SwitchStateConstants.stateClose && CloudPrivacyManager.isAgreed(context)) {
                    if (CloudAccountManager.getInstance().isLogin2()) {
                        AccountSyncConfig.setSwitchState(context, "album", SwitchStateConstants.stateOpenOnlyWifi);
                    }
                    // The force stop is queued on ThreadUtils, off the receiver thread. It runs
                    // even when no one is logged in and the switch write above was skipped.
                    ThreadUtils.execute(new Runnable() {
                        @Override
                        public void run() {
                            ProcessUtils.forceStop(true, "com.heytap.cloud");
                        }
                    });
                }

            } catch (Exception e) {
                // Exceptions are logged and swallowed, so the notification below is still
                // cancelled.
                CloudLog.error("OpenShareAlbumSwitchReceiver", Log.getStackTraceString(e));
            }
        } else {
            CloudLog.debug("OpenShareAlbumSwitchReceiver", "onReceive action: " + action);
        }
        NotificationHelper.cancelNotificationAsync(context, 201);
    }
}
