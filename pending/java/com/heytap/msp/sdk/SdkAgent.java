/*
 * Entry point that initializes the SDK once per process. Every init overload funnels into the
 * varargs init, which checks the init flag shared with BaseSdkAgent and switches to the
 * application context. It then replaces AsyncTask's default executor by reflection, registers
 * activity lifecycle callbacks and a settings observer that refreshes the log switch, and
 * initializes CoreAgent and then BaseSdkAgent with a BizAgentImpl. Finally it schedules further
 * setup on a background executor. The class also sets intercept lists, registers a crash broadcast
 * receiver together with crash listeners, and provides destroy, which unregisters the lifecycle
 * callbacks and tears down BaseSdkAgent.
 */
package com.heytap.msp.sdk;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;

import com.heytap.msp.sdk.base.BaseSdkAgent;
import com.heytap.msp.sdk.base.callback.UpgradeCallback;
import com.heytap.msp.sdk.base.common.EnvConstants;
import com.heytap.msp.sdk.base.common.executor.impl.AsyncExecutor;
import com.heytap.msp.sdk.base.common.log.MspLog;
import com.heytap.msp.sdk.base.common.util.VersionUtil;
import com.heytap.msp.sdk.base.interfaces.IMspStatistics;
import com.heytap.msp.sdk.common.crash.AppCrashManager;
import com.heytap.msp.sdk.common.crash.AppCrashReceiver;
import com.heytap.msp.sdk.common.crash.MspCrashListener;
import com.heytap.msp.sdk.common.utils.ActivityLifeCallBack;
import com.heytap.msp.sdk.common.utils.Reflector;
import com.heytap.msp.sdk.core.BizAgentImpl;
import com.heytap.msp.sdk.core.CoreAgent;
import com.heytap.msp.sdk.core.CoreConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

public class SdkAgent {
    private static final String TAG = "SdkAgent";
    /**
     * Static, so every registerCrashReceiver call registers this one receiver instance.
     */
    private static AppCrashReceiver sAppCrashReceiver = new AppCrashReceiver();
    /**
     * Built with a null Handler, so onChange is delivered on a binder thread rather than on a
     * looper thread.
     */
    static ContentObserver logMelbeTec = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            MspLog.refreshLogSwitch();
            super.onChange(selfChange);
        }
    };

    public static void init(Context context) {
        // The cast picks the (Context, UpgradeCallback) overload, which a bare null could not
        // select unambiguously.
        init(context, (UpgradeCallback) null);
    }

    public static void init(Context context, boolean isDebug) {
        init(context, (UpgradeCallback) null, isDebug);
    }

    /**
     * The boolean is boxed so that it becomes the first varargs element, which is the only
     * position init reads it from.
     */
    public static synchronized int initV2(Context context, UpgradeCallback callback, IMspStatistics msptj, boolean isDebug) {
        return init(context, callback, msptj, Boolean.valueOf(isDebug));
    }

    public static int init(Context context, UpgradeCallback callback) {
        // (Object) false travels as the single varargs element, so isDebug resolves to false.
        return init(context, callback, (IMspStatistics) null, (Object) false);
    }

    public static int init(Context context, UpgradeCallback callback, boolean isDebug) {
        return init(context, callback, (IMspStatistics) null, Boolean.valueOf(isDebug));
    }

    /**
     * Returns 1 if already initialized, -2 for a null context and 0 after a full setup. The debug
     * flag is read only from a Boolean in the first extra argument. Static synchronized and the
     * inner block both lock SdkAgent.class, and the inner lock re-enters the one already held.
     */
    @Deprecated
    public static synchronized int init(Context context, UpgradeCallback callback, IMspStatistics msptj, Object... objects) {
        Context ctx;
        boolean isDebug;
        synchronized (SdkAgent.class) {
            MspLog.info(TAG, "SdkAgent init " + VersionUtil.formatVersion("1.11.24") + "_");
            MspLog.info(TAG, "env:" + EnvConstants.ENV + " isDebug:" + false);
            // The flag is set only after every step succeeds, so a step that throws leaves it
            // false and a later call retries the whole setup.
            AtomicBoolean isSdkInit = BaseSdkAgent.getInitFlag();
            if (isSdkInit.get()) {
                MspLog.debug(TAG, "SdkAgent initialized");
                return 1;
            } else if (context == null) {
                MspLog.error(TAG, "context is null");
                return -2;
            } else {
                // Preferring the application context keeps the context handed to the agents from
                // being tied to an Activity passed in by the caller.
                if (context.getApplicationContext() != null) {
                    ctx = context.getApplicationContext();
                } else {
                    ctx = context;
                }
                try {
                    // A reflection failure is only logged, and initialization continues with
                    // AsyncTask's existing default executor.
                    Reflector.on(AsyncTask.class).method("setDefaultExecutor", Executor.class).call(AsyncTask.THREAD_POOL_EXECUTOR);
                } catch (Exception ex) {
                    MspLog.error(TAG, "init: " + ex.getMessage());
                }
                // Registering lifecycle callbacks needs an Application; destroy unregisters this
                // same singleton.
                if (ctx instanceof Application) {
                    ((Application) ctx).registerActivityLifecycleCallbacks(ActivityLifeCallBack.getInstance());
                } else {
                    ((Application) ctx.getApplicationContext()).registerActivityLifecycleCallbacks(ActivityLifeCallBack.getInstance());
                }
                // The true argument also delivers changes to URIs below log_switch_type, and each
                // change triggers MspLog.refreshLogSwitch.
                context.getContentResolver().registerContentObserver(Settings.System.getUriFor("log_switch_type"), true, logMelbeTec);
                CoreAgent.getInstance().init(ctx);
                // Example: init(ctx, cb, null, true) gives objects = [true] and isDebug true;
                // init(ctx, cb, null, "x") fails the Boolean check and gives false.
                if (objects == null || objects.length == 0 || !(objects[0] instanceof Boolean)) {
                    isDebug = false;
                } else {
                    isDebug = ((Boolean) objects[0]).booleanValue();
                }
                // Runs after CoreAgent has been initialized with the same context.
                BaseSdkAgent.getInstance().init(ctx, new BizAgentImpl(ctx, msptj, isDebug), new CoreConfig(ctx), callback);
                // initOther runs on AsyncExecutor, so init can return 0 and set the flag before
                // that work has finished.
                asyncInitOther(ctx);
                isSdkInit.set(true);
                MspLog.debug(TAG, "BaseSdkAgent init finish");
                return 0;
            }
        }
    }

    private static void asyncInitOther(Context context) {
        AsyncExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                BaseSdkAgent.getInstance().initOther();
            }
        });
    }

    /**
     * Turns intercept-all on and then installs handlerList, so the list names handlers exempted
     * from interception.
     */
    public static void setNotInterceptList(List<String> handlerList) {
        BaseSdkAgent.setInterceptAll(true);
        BaseSdkAgent.setNotInterceptList(handlerList);
    }

    public static void setInterceptAll(boolean isInterceptAll) {
        BaseSdkAgent.setInterceptAll(isInterceptAll);
        // Resets any earlier exemption list to an empty one whichever way the switch is set.
        BaseSdkAgent.setNotInterceptList(new ArrayList());
    }

    public static void addMspProcessCrashListener(Context context, String processNmae, MspCrashListener listener) {
        MspLog.debug(TAG, "addMspProcessCrashListener");
        // Returns silently without registering a receiver or a listener when no usable context is
        // available.
        if (context == null || context.getApplicationContext() == null) {
            return;
        }
        registerCrashReceiver(context);
        AppCrashManager.getInstance().addMspProcessCrashListener(context, processNmae, listener);
    }

    @TargetApi(33)
    @SuppressLint({"WrongConstant"})
    public static void registerCrashReceiver(Context context) {
        MspLog.debug(TAG, "registerCrashReceiver");
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.heytap.htms.sub_process_crash");
        int sdkInt = Build.VERSION.SDK_INT;
        Context applicationContext = context.getApplicationContext();
        // Android 13 (API 33) and later take an extra export flag argument for receivers
        // registered at runtime; it is passed here as a raw int.
        if (sdkInt >= 33) {
            applicationContext.registerReceiver(sAppCrashReceiver, filter, 2);
        } else {
            applicationContext.registerReceiver(sAppCrashReceiver, filter);
        }
    }

    public static void destroy() {
        // Uses the context stored by BaseSdkAgent during init; if that is null, unregistering is
        // skipped but BaseSdkAgent.destroy still runs.
        Context context = BaseSdkAgent.getInstance().getContext();
        if (context != null) {
            Application activityManager = (Application) (context instanceof Application ? context : context.getApplicationContext());
            activityManager.unregisterActivityLifecycleCallbacks(ActivityLifeCallBack.getInstance());
        }
        BaseSdkAgent.getInstance().destroy();
    }
}
