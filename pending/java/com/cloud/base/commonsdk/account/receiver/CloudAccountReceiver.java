/*
 * Handles account broadcasts. On the logout action it reads the clean-data extra, which is false
 * when absent or when reading it throws. It then logs the account manager out on a background
 * thread and posts event "0" carrying that flag. On any of the three login actions it calls login
 * on the receiving thread, then posts event "1" with "false" and notifies the push manager on a
 * background thread. Any other action is only logged.
 */
package com.cloud.base.commonsdk.account.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.heytap.cloud.push.manager.CloudPushManager;

import jk.EventBus;

import jk.EventParams;

import logging.Logger;

import app.account2.AccountManager;

import thread.ThreadUtils;

public class CloudAccountReceiver extends BroadcastReceiver {

  /**
   * Logout is called before the event is posted, so subscribers get event "0" only after the
   * manager's logout call has returned.
   */
  private static void handleLogout(boolean isClearCache) {
    AccountManager.getInstance().logout(isClearCache);
    EventBus.getInstance().post(EventParams.create("0", String.valueOf(isClearCache)));
  }

  private static void handleLogin() {
    EventBus.getInstance().post(EventParams.create("1", String.valueOf(false)));
    CloudPushManager.Companion.getInstance().onAccountLogin();
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    Logger.info("CloudAccountReceiver", "onReceive.");
    if (null == intent) {
      return;
    }
    String action = intent.getAction();
    Logger.debug("CloudAccountReceiver", "onReceive action: " + action);
    if ("com.heytap.usercenter.account_logout".equals(action)) {
      Logger.warn("CloudAccountReceiver", "ACTION_HEYTAP_ACCOUNT_LOGOUT!");
      boolean isClearCache = false;
      try {
        // Reading the extra is wrapped so that an intent whose extras cannot be read still leads
        // to a logout, with the cache flag left at false.
        isClearCache = intent.getBooleanExtra("com.heytap.usercenter.clean_data", false);
      } catch (Exception e) {
        Logger.error("CloudAccountReceiver", "get extra from intent error : " + e.getMessage());
      }

      // The lambda needs an effectively final copy, because isClearCache is reassigned inside the
      // try block.
      boolean finalIsClearCache = isClearCache;
      ThreadUtils.execute(() -> handleLogout(finalIsClearCache));
    } else if ("com.heytap.usercenter.account_login".equals(action)
        || "com.usercenter.action.receiver.account_login".equals(action)
        || "oppo.intent.action.usercenter.ACCOUNT_LOGIN".equals(action)) {
      Logger.warn("CloudAccountReceiver", "ACTION_HEYTAP_ACCOUNT_LOGIN!");
      // Login runs synchronously here, so it completes before the background work that posts the
      // event is queued.
      AccountManager.getInstance().login();
      ThreadUtils.execute(() -> handleLogin());
    }
    Logger.info("CloudAccountReceiver", "onReceive end.");
  }
}
