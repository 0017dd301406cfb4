/*
 * Singleton account manager that ties the app to the account service and hands out clients bound
 * to the application context. The first call to init stores that context, then on a background
 * executor registers two broadcast receivers for account events, starts service helpers and the
 * URL environment, sets the profile region and caches a secret key. createClient needs that stored
 * context, so init must run before any client is requested. Login and logout callbacks go into
 * static lists on AcIDAccountOperateReceiver, the same receiver type that init registers.
 */
package com.oplus.accountsdk.service.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.oplus.accountsdk.base.account.BaseAccountManager;
import com.oplus.accountsdk.base.account.ILogoutCallback;
import peldavan.LoginCallback;
import com.oplus.accountsdk.base.account.config.AcAccountConfig;
import com.oplus.accountsdk.base.common.util.AcLogUtil;
import com.oplus.accountsdk.base.common.util.AppInfoSerializer;
import com.oplus.accountsdk.base.common.util.ExecutorHelper;
import com.oplus.accountsdk.base.common.util.OverseaUtil;
import com.oplus.accountsdk.service.account.broadcast.AcIDAccountOperateReceiver;
import com.oplus.accountsdk.service.account.clients.AcClientWrapper;
import com.oplus.accountsdk.service.common.data.AcAppInfo;
import com.oplus.accountsdk.service.common.util.AcServiceInitializer;
import com.oplus.accountsdk.service.common.util.LocalCacheUtils;
import com.oplus.accountsdk.service.common.util.SecretKeyUtil;
import com.oplus.accountsdk.service.old.heytap.broadcast.AcOldOperateReceiver;
import com.oplus.accountsdk.service.old.heytap.utils.AcOldConstants;
import com.platform.usercenter.ac.env.AccountUrlManager;

import client.AcAccountClient;
import com.oplus.accountsdk.base.common.util.ContextHolder;
import profile.AccountProfileUpdater;

/**
 * Manager configured with appI.
 */
@Keep
public class AcIDAccountManager extends BaseAccountManager {
    private static final String TAG = "AcIDAccountManager";

    /**
     * Set once, by the first init call; while it is null, createClient refuses to build clients.
     */
    private Context appContext;
    /**
     * Replaced on every init call, unlike appContext, so the latest config wins.
     */
    private AcAccountConfig idConfig;

    /**
     * The holder idiom creates the instance exactly once, when the JVM first initializes
     * InstanceHolder on this call.
     */
    public static AcIDAccountManager getInstance() {
        return InstanceHolder.instance;
    }

    @NonNull
    private static IntentFilter getIntentFilter() {
        // Eight account actions; both receivers share this single filter.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AcOldConstants.BroadcastAction.ACCOUNT_LOGOUT);
        intentFilter.addAction(AcOldConstants.BroadcastAction.TOKEN_EXPIRED);
        intentFilter.addAction(AcOldConstants.BroadcastAction.ACCOUNT_CANCELLED);
        intentFilter.addAction(AcOldConstants.BroadcastAction.USER_INFO_CHANGED);
        intentFilter.addAction(AcOldConstants.BroadcastAction.ACCOUNT_SWITCH);
        intentFilter.addAction(AcOldConstants.BroadcastAction.ACCOUNT_REMOVED);
        intentFilter.addAction(AcOldConstants.BroadcastAction.ACCOUNT_MODIFIED);
        intentFilter.addAction(AcOldConstants.BroadcastAction.ACCOUNT_LOGIN);
        return intentFilter;
    }

    /**
     * Each call registers two new receiver objects, so it is only reached through the one-time
     * guard in init.
     */
    private void registerOldReceiver(Context context) {
        IntentFilter intentFilter = getIntentFilter();
        AcIDAccountOperateReceiver myReceiver = new AcIDAccountOperateReceiver();
        AcOldOperateReceiver oldReceiver = new AcOldOperateReceiver();
        // From API 33 a receiver for non-system broadcasts must state whether it is exported;
        // RECEIVER_EXPORTED lets other apps reach it, but only senders holding the named
        // permission get through, and the null handler delivers on the main thread.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            AcLogUtil.i(TAG, "registerLogoutReceiver, SDK < TIRAMISU");
            context.registerReceiver(myReceiver, intentFilter, "com.usercenter.permission.COMPONENT_SAFE", null);
            context.registerReceiver(oldReceiver, intentFilter, "com.usercenter.permission.COMPONENT_SAFE", null);
        } else {
            AcLogUtil.i(TAG, "registerLogoutReceiver, SDK >= TIRAMISU");
            context.registerReceiver(myReceiver, intentFilter, "com.usercenter.permission.COMPONENT_SAFE", null, Context.RECEIVER_EXPORTED);
            context.registerReceiver(oldReceiver, intentFilter, "com.usercenter.permission.COMPONENT_SAFE", null, Context.RECEIVER_EXPORTED);
        }
    }

    @Override
    protected AcAccountClient createClient(String packageName) {
        // Guards against use before init, since clients need a non-null application context.
        if (appContext == null) {
            throw new IllegalStateException("Please init context first!");
        }
        return new AcClientWrapper(packageName, appContext);
    }

    /**
     * Builds the intent that opens the account settings page.
     */
    @Override
    protected Intent getAccountSettingIntent(Context context) {
        Intent intent;
        // The action string is resolved from the context rather than fixed.
        intent = new Intent(AcOldConstants.IntentAction.getAccountSettingAction(context));
        AcAppInfo appInfo = AcAppInfo.getAppInfo(context);
        intent.putExtra(
                AcOldConstants.EXTRA_NAME_ACTION_APPINFO, AppInfoSerializer.toJson(appInfo));
        // SINGLE_TOP reuses the settings page if it is already on top instead of stacking another
        // copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Starting an activity from a non-Activity context without NEW_TASK makes startActivity
        // throw, so services and the application context get that flag.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public AcAccountConfig getConfig() {
        return idConfig;
    }

    @Override
    protected void init(Context context, AcAccountConfig config) {
        // Only the first call sets up the context, receivers and services; later calls just swap
        // the config.
        if (appContext == null) {
            // The application context is kept so a passed-in Activity is not held for the
            // singleton's lifetime.
            appContext = context.getApplicationContext();
            // cache context
            ContextHolder.getInstance().setContext(appContext);
            // The setup runs off the calling thread, so it may not be finished when init returns.
            ExecutorHelper.getInstance().execute(() -> {
                registerOldReceiver(appContext);
                AcServiceInitializer.init(appContext);
                AccountUrlManager.init(appContext, OverseaUtil.isOversea(context));
                String region = LocalCacheUtils.loadUserRegion(context);
                // An empty or null cached region falls back to the default region, so a fresh
                // install still gets a region set.
                AccountProfileUpdater.getInstance(context).updateRegion(context, TextUtils.isEmpty(region) ? OverseaUtil.getDefaultRegion() : region);
                LocalCacheUtils.setSecretKey(SecretKeyUtil.getSecretKey());
            });
        }
        this.idConfig = config;
        AcLogUtil.i(TAG, "init by appI: " + config.getAppI());
    }

    @Override
    protected void registerLoginCallback(LoginCallback loginCallback) {
        AcLogUtil.i(TAG, "registerLoginCallback");
        // These lists are static, so a callback stays registered until it is explicitly
        // unregistered.
        AcIDAccountOperateReceiver.loginCallbacks.add(loginCallback);
    }

    @Override
    protected void registerLogoutCallback(ILogoutCallback callback) {
        AcLogUtil.i(TAG, "registerLogoutCallback");
        AcIDAccountOperateReceiver.logoutCallbacks.add(callback);
    }

    @Override
    protected void unregisterLoginCallback(LoginCallback loginCallback) {
        AcLogUtil.i(TAG, "unregisterLoginCallback");
        AcIDAccountOperateReceiver.loginCallbacks.remove(loginCallback);
    }

    @Override
    protected void unregisterLogoutCallback(ILogoutCallback callback) {
        AcLogUtil.i(TAG, "unregisterLogoutCallback");
        AcIDAccountOperateReceiver.logoutCallbacks.remove(callback);
    }

    @Override
    protected boolean isOpen() {
        // Always reports false for this manager.
        return false;
    }

    // Holder for the lazily created singleton.
    private static class InstanceHolder {
        private static final AcIDAccountManager instance = new AcIDAccountManager();
    }
}
