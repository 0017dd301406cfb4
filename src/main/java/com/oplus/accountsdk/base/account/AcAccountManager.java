package com.oplus.accountsdk.base.account;

import android.content.Context;
import android.content.Intent;
import android.os.UserManager;

import com.oplus.accountsdk.base.account.config.AcAccountConfig;
import com.oplus.accountsdk.base.account.config.AccountConfigManager;
import com.oplus.accountsdk.base.common.util.AcLogUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import client.AcAccountClient;

/**
 * Entry of the account SDK. The SDK's init provider sets the implementation at process start;
 * the app then calls init with its config and asks for its client by app id.
 */
public final class AcAccountManager {
    private static final String TAG = "AcAccountManager";
    private static volatile BaseAccountManager manager;
    private static volatile IAcNetAvailable netAvailable;
    private static volatile Context appContext;
    private static final Map<String, AcAccountClient> CLIENTS = new ConcurrentHashMap<>();

    private AcAccountManager() {
    }

    /** Tells the SDK whether it may use the network now. */
    public interface IAcNetAvailable {
        boolean isNetAvailable();
    }

    public static void setAccountManager(BaseAccountManager accountManager) {
        manager = accountManager;
        CLIENTS.clear();
    }

    private static BaseAccountManager requireManager() {
        BaseAccountManager current = manager;
        if (current == null) {
            throw new IllegalStateException("account SDK not set up: its init provider has not run");
        }
        return current;
    }

    public static void setAcNetAvailable(IAcNetAvailable available) {
        netAvailable = available;
    }

    public static void init(Context context, AcAccountConfig config) {
        appContext = context.getApplicationContext();
        AccountConfigManager.putConfig(config);
        requireManager().init(context, config);
        AcLogUtil.i(TAG, "init " + config.getAppI());
    }

    /** One client per app id, made on first use. */
    public static AcAccountClient getClient(String appI) {
        AcAccountClient client = CLIENTS.get(appI);
        if (client == null) {
            synchronized (CLIENTS) {
                client = CLIENTS.get(appI);
                if (client == null) {
                    client = requireManager().createClient(appI);
                    CLIENTS.put(appI, client);
                }
            }
        }
        return client;
    }

    /** True when the device's current user is a guest, who has no account. */
    public static boolean isGuest() {
        Context context = appContext;
        if (context == null) {
            return false;
        }
        UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
        return userManager != null && userManager.isGuestUser();
    }

    public static Intent getAccountSettingIntent(Context context) {
        return requireManager().getAccountSettingIntent(context);
    }
}
