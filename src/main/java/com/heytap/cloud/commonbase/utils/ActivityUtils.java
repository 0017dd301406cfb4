/*
 * Static helpers for activities and intents, centred on finding which package launched an
 * activity. getReferrer tries sources in order: first the from_pkg_name extra that putReferrer
 * writes, then the system referrer through getReferrerInner. A self-referral into the app's
 * launcher activity is rewritten to the launcher package, and isLauncher builds on that result.
 * Other helpers unwrap a context to its activity, test whether an activity is still usable, find a
 * visible or foreground process and check that an intent resolves to an activity. No state is kept
 * between calls.
 */
package com.heytap.cloud.commonbase.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.List;

import utils.CloudLog;
import app.proxy.ActivityManagerProxy;

public class ActivityUtils {
    private static final String TAG = "ActivityUtils";

    /** The activity a view's context stands for, unwrapping context wrappers; null for an application context. */
    public static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Writes the extra that getReferrer reads first, so a package set here wins over any referrer
     * the system reports.
     */
    public static void putReferrer(final Intent intent, final String packageName) {
        intent.putExtra("from_pkg_name", packageName);
    }

    /**
     * 判断activity当前状态是否活着
     *
     * @param activity
     * @return true ：该activity未被系统销毁
     * false：该activity正在结束或已经结束
     */
    public static boolean isActivityAlive(Activity activity) {
        // Null counts as not alive; otherwise the result is the same finishing or destroyed test
        // that getAliveActivity applies.
        if (activity == null) {
            return false;
        }
        WeakReference<Activity> activityWeakReference = new WeakReference<>(activity);
        Activity activityInWeak = getAliveActivity(activityWeakReference);
        return activityInWeak != null;
    }

    /**
     * True only when three checks pass: the intent exists, pkgName equals the activity's own
     * package, and the intent's explicit component names the app's launcher activity class. An
     * implicit intent with no component returns false.
     */
    public static boolean isLauncherActivity(Activity activity, String pkgName) {
        Intent intent = activity.getIntent();
        if (intent == null) {
            return false;
        }

        String myPkgName = activity.getPackageName();
        if (!TextUtils.equals(myPkgName, pkgName)) {
            return false;
        }

        ComponentName componentName = intent.getComponent();
        if (componentName == null) {
            return false;
        }

        String className = componentName.getClassName();
        return TextUtils.equals(className, "com.heytap.cloud.home.ui.CloudLauncherActivity");
    }

    /**
     * Returns null when the referent is gone, finishing or destroyed, so callers get either a
     * usable activity or null. The reference itself must not be null.
     */
    public static Activity getAliveActivity(WeakReference<Activity> activity) {
        Activity activityT = activity.get();
        if (activityT == null || activityT.isFinishing() || activityT.isDestroyed()) {
            return null;
        }
        return activityT;
    }

    @NonNull
    public static String getReferrer(Activity activity) {
        // A null activity gives an empty string rather than null, keeping the @NonNull contract.
        if (activity == null) {
            CloudLog.error(TAG, "getRefererCompat activity is null");
            return "";
        }

        Intent intent = activity.getIntent();
        if (intent != null) {
            String pkg = intent.getStringExtra("from_pkg_name");
            // An explicit from_pkg_name extra wins even when it is empty; only an absent key falls
            // through to the system referrer.
            if (pkg != null) {
                return pkg;
            }
        }

        try {
            String referrer = getReferrerInner(activity);
            // 来源为自身包名且打开的是自身启动页时，视为从桌面启动
            if (isLauncherActivity(activity, referrer)) {
                referrer = "com.android.launcher";
            }

            Log.d(TAG, activity.getClass().getName() + ",REFER=" + referrer);
            return referrer;
        } catch (Exception e) {
            CloudLog.error(TAG, "getRefererCompatInner error = " + e.getMessage());
            return "";
        }
    }

    /**
     * Never returns null. It tries the platform referrer first, then the private field when the
     * extras carry a referrer key, and gives an empty string if both yield nothing.
     */
    private static String getReferrerInner(Activity activity) {
        String referrer = null;
        // Activity.getReferrer exists only from API 22; the authority of the returned URI is taken
        // as the package.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            Uri uri = activity.getReferrer();
            if (uri != null) {
                referrer = uri.getAuthority();
            }
        }

        if (referrer == null) {
            try {
                // getExtras can be null. The resulting exception is caught below and the referrer
                // stays null, so it ends as an empty string.
                Bundle bundle = activity.getIntent().getExtras();
                if (bundle.containsKey("android.intent.extra.REFERRER_NAME")) {
                    referrer = reflectGetReferrer(activity);
                } else if (bundle.containsKey("android.intent.extra.REFERRER")) {
                    referrer = reflectGetReferrer(activity);
                }
            } catch (Exception e) {
                CloudLog.error(TAG, "getRefererCompatInner error = " + e.getMessage());
            }
        }


        if (referrer == null) {
            referrer = "";
        }

        return referrer;
    }

    /**
     * 获取处于前台或可见状态的进程名
     */
    public static String getTopActivityPackage(Context context) {
        CloudLog.debug(TAG, "getTopActivityPackage");
        // A null context returns null, though the process list itself comes from
        // ActivityManagerProxy and not from the context.
        if (context == null) {
            return null;
        }
        List<ActivityManager.RunningAppProcessInfo> runningTasks = null;
        try {
            // A failure here is logged and the list stays null, so the method returns null.
            runningTasks = ActivityManagerProxy.INSTANCE.getRunningAppProcesses();
        } catch (Exception e) {
            CloudLog.error(TAG, "getTopActivityPackage getRunningAppProcesses error" + e.toString());
        }
        if (runningTasks != null) {
            // Returns the first process in list order whose importance is visible or foreground;
            // when several qualify, only the first is reported. The value is a process name, which
            // can differ from a package name.
            for (ActivityManager.RunningAppProcessInfo task : runningTasks) {
                if (task.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE || task.importance ==
                        ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return task.processName;
                }
            }
        }
        return null;
    }

    /**
     * Detect whether an intent is resolvable .
     *
     * @param context target context.
     * @param intent  target intent.
     * @return result of inspection.
     */
    public static boolean isIntentResolvable(Context context, Intent intent) {
        // A null intent counts as unresolvable; once an intent is given, context must not be null.
        // MATCH_DEFAULT_ONLY limits matches to activities that accept CATEGORY_DEFAULT.
        boolean canResolved = false;
        if (intent != null) {
            PackageManager pm = context.getPackageManager();
            List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            canResolved = !list.isEmpty();
        }
        return canResolved;
    }

    public static boolean isLauncher(Activity activity) {
        final String referrer = getReferrer(activity);
        // Compares the getReferrer result with two fixed launcher package names. The second is
        // also the name getReferrer substitutes for a self-referral from the launcher activity.
        return "com.oppo.launcher".equals(referrer) || "com.android.launcher".equals(referrer);
    }

    /**
     * Reads Activity's private mReferrer field by reflection. A missing field or denied access is
     * logged and gives an empty string, while a null field value is returned as null.
     */
    private static String reflectGetReferrer(Activity activity) {
        String referrer = "";
        try {
            Field mRerfererField = Activity.class.getDeclaredField("mReferrer");
            mRerfererField.setAccessible(true);
            referrer = (String) mRerfererField.get(activity);
        } catch (Exception e) {
            CloudLog.error(TAG, "reflectGetReferrer error = " + e.getMessage());
        }
        return referrer;
    }
}
