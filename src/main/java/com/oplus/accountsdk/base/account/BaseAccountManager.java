package com.oplus.accountsdk.base.account;

import android.content.Context;
import android.content.Intent;

import com.oplus.accountsdk.base.account.config.AcAccountConfig;

import client.AcAccountClient;
import peldavan.LoginCallback;

/**
 * What an account SDK implementation gives AcAccountManager: setup, one client per app id and the
 * account settings page.
 */
public abstract class BaseAccountManager {
    protected abstract void init(Context context, AcAccountConfig config);

    protected abstract AcAccountClient createClient(String appI);

    protected abstract Intent getAccountSettingIntent(Context context);

    /** Whether the implementation serves the open (third-party) account. */
    protected abstract boolean isOpen();

    protected abstract void registerLoginCallback(LoginCallback loginCallback);

    protected abstract void registerLogoutCallback(ILogoutCallback callback);

    protected abstract void unregisterLoginCallback(LoginCallback loginCallback);

    protected abstract void unregisterLogoutCallback(ILogoutCallback callback);
}
