/*
 * Listens for account login and logout broadcasts and keeps LoginManager and stats in step. On
 * logout it reads the clean-data flag, then on a worker thread logs out and reports state 0; on
 * any of three login actions it marks the user logged in at once and asynchronously reports state
 * 1 and dispatches a push login event. Other actions are ignored.
 */
package com.cloud.base.commonsdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cloud.base.commonsdk.baseutils.HandlerUtils;

import logging.Logger;

import account.LoginManager;

import x7.PushDispatcher;

import stats.StatsReporter;

public class BaseHeyTapAccountReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Logger.enabled) {
            Logger.debug("BaseHeyTapAccountReceiver", "onReceive.");
        }
        // A null intent ends handling here, since getAction on it would throw.
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (Logger.enabled) {
            Logger.debug("BaseHeyTapAccountReceiver", "onReceive action: " + action);
        }
        if ("com.heytap.usercenter.account_logout".equals(action)) {
            Logger.info("BaseHeyTapAccountReceiver", "ACTION_HEYTAP_ACCOUNT_LOGOUT!");
            boolean clearData = false;
            // If reading the extra throws, the error is logged and the flag stays false, so logout
            // runs with clearData false.
            try {
                clearData = intent.getBooleanExtra("com.heytap.usercenter.clean_data", false);
            } catch (Exception e) {
                Logger.error("BaseHeyTapAccountReceiver", "get extra from intent error : " + e.getMessage());
            }
            // Copied to a final local so the anonymous Runnable can capture it.
            final boolean clearDataFinal = clearData;
            HandlerUtils.runOnWorker(new Runnable() {
                @Override
                public void run() {
                    LoginManager.getInstance().logout(clearDataFinal);
                    StatsReporter.reportLoginState(0);
                }
            });

        } else if ("com.heytap.usercenter.account_login".equals(action)
                || "com.usercenter.action.receiver.account_login".equals(action)
                || "oppo.intent.action.usercenter.ACCOUNT_LOGIN".equals(action)) {
            Logger.info("BaseHeyTapAccountReceiver", "ACTION_HEYTAP_ACCOUNT_LOGIN!");
            // Set on the receiving thread before the async work, so later reads see the login at
            // once.
            LoginManager.getInstance().setLoggedIn(true);
            HandlerUtils.runAsync(new Runnable() {
                @Override
                public void run() {
                    StatsReporter.reportLoginState(1);
                    PushDispatcher.instance.getDispatcher().dispatchLogin();
                }
            });
        }
    }
}
