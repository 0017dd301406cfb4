/*
 * Broadcast receiver that fans login and logout actions out to two static callback lists filled by
 * other code; a login calls each login callback with true, and each of the three logout-like
 * actions passes the clean-data extra to every logout callback.
 */
package com.oplus.accountsdk.service.account.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.oplus.accountsdk.base.account.ILogoutCallback;
import com.oplus.accountsdk.base.common.util.AcLogUtil;
import com.oplus.accountsdk.service.old.heytap.utils.AcOldConstants;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import peldavan.LoginCallback;

/**
 * Hands the account centre's login and logout broadcasts to the callbacks the app registered
 * through AcIDAccountManager.
 */
public class AcIDAccountOperateReceiver extends BroadcastReceiver {
    private static final String TAG = "AcIDAccountOperateReceiver";
    /**
     * Static copy-on-write lists, so callbacks added or removed on other threads while onReceive
     * runs cause no ConcurrentModificationException; each loop walks a snapshot.
     */
    public static final List<LoginCallback> loginCallbacks = new CopyOnWriteArrayList<>();
    public static final List<ILogoutCallback> logoutCallbacks = new CopyOnWriteArrayList<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent is ignored.
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        AcLogUtil.i(TAG, "onReceive " + action);
        if (AcOldConstants.BroadcastAction.ACCOUNT_LOGIN.equals(action)) {
            for (LoginCallback callback : loginCallbacks) {
                callback.startLoginCallBack(true);
            }
        } else if (AcOldConstants.BroadcastAction.ACCOUNT_LOGOUT.equals(action)
                || AcOldConstants.BroadcastAction.ACCOUNT_REMOVED.equals(action)
                || AcOldConstants.BroadcastAction.ACCOUNT_CANCELLED.equals(action)) {
            // A missing extra counts as false, so local data is kept.
            boolean cleanData = intent.getBooleanExtra("com.heytap.usercenter.clean_data", false);
            for (ILogoutCallback callback : logoutCallbacks) {
                callback.onLogout(cleanData);
            }
        }
    }
}
