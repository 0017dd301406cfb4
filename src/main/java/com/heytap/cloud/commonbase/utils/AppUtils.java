/*
 * Reads facts of the app and the phone from system services, system properties and the package
 * manager, and adjusts display density. The methods keep no state. isAppInForeground and
 * isSystemAppDisabled take the application context from AppContextHolder, and version lookups hand
 * off to ThirdAppInfoHelper. The density pair holds the app at the device's stable density:
 * updateDisplayDensity rewrites the resources, and updateConfigurationDensity rewrites an incoming
 * configuration in place.
 */
package com.heytap.cloud.commonbase.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.File;
import java.util.List;

import app.support.AppContextHolder;
import app.util2.SystemProperties2;
import utils.CloudLog;

/**
 * Facts of this app and of the phone it runs on: the export (overseas) build, versions,
 * process, foreground state, display density.
 */
public class AppUtils {
    private static final String TAG = "AppUtils";
    private static final String REGION_PROPERTY = "ro.vendor.oplus.regionmark";
    private static final String DOMESTIC_REGION = "CN";
    private static final String SELL_MODE = "sell_mode";
    /**
     * Android gives each user a block of this many uids, so uid / PER_USER_RANGE is the user id:
     * uid 10123 gives 0 (the owner) and uid 1010123 gives user 10.
     */
    private static final int PER_USER_RANGE = 100000;

    public static Context getContext() {
        return AppContextHolder.getContext();
    }

    /** The export (overseas) build: the phone's region mark names a region other than the domestic one. */
    public static boolean isExp() {
        // A missing or empty region mark counts as domestic, and case is ignored, so "cn" is
        // domestic too.
        String region = SystemProperties2.readProperty(REGION_PROPERTY);
        return !TextUtils.isEmpty(region) && !DOMESTIC_REGION.equalsIgnoreCase(region);
    }

    public static boolean isFeatureEnabled() {
        return isExp();
    }

    public static String getVersionName(Context context) {
        return ThirdAppInfoHelper.getCloudVersionName(context);
    }

    public static long getAppVersion(Context context) {
        return ThirdAppInfoHelper.getLocalVersionCode(context);
    }

    public static int getVersionCode(Context context, String packageName) {
        return (int) ThirdAppInfoHelper.getInstalledVersionCode(context, packageName);
    }

    public static String getProcessName(Context context) {
        // From Android P the framework names the process directly; earlier versions look for this
        // pid among the running processes, with the package name as fallback when none matches.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return context.getPackageName();
    }

    public static boolean isAppInForeground(String packageName) {
        ActivityManager am = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // Only a process named exactly as the package matches, so the app's other named
            // processes do not count, and it must be at foreground importance.
            if (TextUtils.equals(info.processName, packageName)
                    && info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    public static Activity getTopActivity() {
        return CloudActivityManager.getLastActivity();
    }

    /** Pages of the sdk can show while an activity of the app is alive. */
    public static boolean isSdkReady() {
        Activity activity = getTopActivity();
        return activity != null && !activity.isFinishing();
    }

    public static int getScreenMinSize(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // The shorter side, so the value is the same in portrait and landscape.
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }

    public static boolean isSystemApp(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            // Updated system apps count as system apps as well.
            return (info.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Installed, but turned off by the user. */
    public static boolean isSystemAppDisabled(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        PackageManager pm = getContext().getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            int state = pm.getApplicationEnabledSetting(packageName);
            // Either the enabled flag being off or an explicit disabled setting by the system or
            // the user is enough; a missing package or any other exception gives false.
            return !info.enabled || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER;
        } catch (Exception e) {
            return false;
        }
    }

    /** Cloud backup runs for the phone's owner user only. */
    public static boolean isBackupSupported(Context context) {
        // The context is not read; only the calling uid decides.
        return Process.myUid() / PER_USER_RANGE == 0;
    }

    public static boolean isSellMode(Context context) {
        // A missing setting reads as 0, which is not sell mode.
        return Settings.Global.getInt(context.getContentResolver(), SELL_MODE, 0) == 1;
    }

    /** Deletes what the app keeps under its data folder (files, caches, databases, preferences). */
    public static void clearAppDataDir(Context context) {
        File dataDir = context.getApplicationInfo().dataDir == null ? null : new File(context.getApplicationInfo().dataDir);
        File[] children = dataDir == null ? null : dataDir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // The lib entry is kept; every other child of the data folder is removed.
            if (!"lib".equals(child.getName())) {
                deleteRecursively(child);
            }
        }
        CloudLog.i(TAG, "clearAppDataDir done");
    }

    private static void deleteRecursively(File file) {
        // Children go first because File.delete removes a directory only when it is empty; a
        // failed delete is ignored.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    /** Keeps the app at the phone's stable density, whatever display size the user picked. */
    public static void updateDisplayDensity(Context context, Resources resources) {
        int stable = DisplayMetrics.DENSITY_DEVICE_STABLE;
        Configuration configuration = resources.getConfiguration();
        // Nothing changes when the device reports no stable density or the app already uses it.
        if (stable <= 0 || configuration.densityDpi == stable) {
            return;
        }
        DisplayMetrics metrics = resources.getDisplayMetrics();
        configuration.densityDpi = stable;
        metrics.densityDpi = stable;
        // Density is dpi over the 160 baseline: a stable 480 dpi gives 3.0, and with fontScale
        // 1.15 scaledDensity becomes 3.45.
        metrics.density = stable / (float) DisplayMetrics.DENSITY_DEFAULT;
        metrics.scaledDensity = metrics.density * configuration.fontScale;
        resources.updateConfiguration(configuration, metrics);
    }

    /** Returns true when the new configuration's density was set back to the stable one. */
    public static boolean updateConfigurationDensity(Context context, Configuration newConfig) {
        int stable = DisplayMetrics.DENSITY_DEVICE_STABLE;
        if (stable <= 0 || newConfig.densityDpi == stable) {
            return false;
        }
        // Only densityDpi of the passed object is changed, in place; the result tells the caller
        // whether it differs from what came in.
        newConfig.densityDpi = stable;
        return true;
    }
}
