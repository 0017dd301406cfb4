/*
 * Looks up installed packages and apk files through the package manager and turns misses into
 * plain defaults. Every installed-package lookup goes through getPackageInfo2, which answers null
 * for a null context, an empty name, an unknown package or any other failure. The other methods
 * map that null to a fixed value: -1 for a version code or uid, an empty version name, the package
 * name as app name, a null icon, or size 0. The archive methods parse an apk file by its path
 * instead. The class keeps no state beyond its log tag.
 */
package com.heytap.cloud.commonbase.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.core.content.pm.PackageInfoCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.support.AppContextHolder;
import utils.CloudLog;

/**
 * Package facts of installed apps and of apk files: names, versions, uids, sizes.
 * A package that is not installed has version code -1.
 */
public class ThirdAppInfoHelper {
    private static final String TAG = "ThirdAppInfoHelper";

    public static PackageInfo getPackageInfo2(Context context, String packageName, int flags) {
        // These inputs give null before the package manager is touched, so callers treat them as
        // not installed.
        if (context == null || TextUtils.isEmpty(packageName)) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        } catch (Exception e) {
            CloudLog.e(TAG, "getPackageInfo2 fail, pkg=" + packageName + ", err=" + e.getMessage());
            return null;
        }
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        return getPackageInfo2(context, packageName, 0) != null;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return isPackageInstalled(context, packageName);
    }

    /** Installed and its apk is on the disk (not offloaded). */
    public static boolean isAppLoaded(Context context, String packageName) {
        PackageInfo info = getPackageInfo2(context, packageName, 0);
        // Each check short-circuits, so a null info, application info or source path gives false
        // before the file is probed.
        return info != null && info.applicationInfo != null && info.applicationInfo.sourceDir != null
                && new File(info.applicationInfo.sourceDir).exists();
    }

    public static long getInstalledVersionCode(Context context, String packageName) {
        PackageInfo info = getPackageInfo2(context, packageName, 0);
        // getLongVersionCode combines the major and minor version codes into one long; -1 for a
        // missing package sorts below any real code.
        return info == null ? -1L : PackageInfoCompat.getLongVersionCode(info);
    }

    public static long getAppVersionCode(Context context, String packageName) {
        return getInstalledVersionCode(context, packageName);
    }

    public static long getLocalVersionCode(Context context) {
        // The context must not be null here, since its package name is read before
        // getPackageInfo2's null check.
        return getInstalledVersionCode(context, context.getPackageName());
    }

    public static String getVersionName(Context context, String packageName) {
        PackageInfo info = getPackageInfo2(context, packageName, 0);
        // A missing package and a missing versionName both give an empty string, never null.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getCloudVersionName(Context context) {
        return getVersionName(context, context.getPackageName());
    }

    public static String getAppName(String packageName) {
        // This uses the app-wide context, not the caller's. If that context is null,
        // getPackageInfo2 gives null and the package name itself comes back.
        Context context = AppContextHolder.getContext();
        PackageInfo info = getPackageInfo2(context, packageName, 0);
        if (info == null || info.applicationInfo == null) {
            return packageName;
        }
        // loadLabel gives a CharSequence, and String.valueOf turns it into a String.
        return String.valueOf(info.applicationInfo.loadLabel(context.getPackageManager()));
    }

    public static Drawable getAppIcon(Context context, String packageName) {
        PackageInfo info = getPackageInfo2(context, packageName, 0);
        if (info == null || info.applicationInfo == null) {
            return null;
        }
        return info.applicationInfo.loadIcon(context.getPackageManager());
    }

    public static int getPackageUid2(Context context, String packageName) {
        PackageInfo info = getPackageInfo2(context, packageName, 0);
        // -1 marks a package that is missing or has no application info.
        return info == null || info.applicationInfo == null ? -1 : info.applicationInfo.uid;
    }

    /** Bytes of the base apk and its split apks. */
    public static long getApkSize(Context context, String packageName) {
        PackageInfo info = getPackageInfo2(context, packageName, 0);
        if (info == null || info.applicationInfo == null) {
            return 0L;
        }
        ApplicationInfo app = info.applicationInfo;
        // A null base path counts as 0 bytes, and File.length also gives 0 for a file that is
        // gone. Example: a 20 MB base apk and two 1 MB splits total 22 MB.
        long size = app.sourceDir == null ? 0L : new File(app.sourceDir).length();
        if (app.splitSourceDirs != null) {
            for (String split : app.splitSourceDirs) {
                size += new File(split).length();
            }
        }
        return size;
    }

    public static PackageInfo getArchivePackageInfo(Context context, String archivePath, int flags) {
        if (context == null || TextUtils.isEmpty(archivePath)) {
            return null;
        }
        // getPackageArchiveInfo parses the apk at the path and returns null when the file cannot
        // be read as a package.
        return context.getPackageManager().getPackageArchiveInfo(archivePath, flags);
    }

    public static long getArchiveVersionCode(Context context, String archivePath) {
        PackageInfo info = getArchivePackageInfo(context, archivePath, 0);
        // -1 when the apk cannot be parsed, as for a package that is not installed.
        return info == null ? -1L : PackageInfoCompat.getLongVersionCode(info);
    }

    /** An apk of this version needs installing when the app is missing or older. */
    public static boolean isNeedInstall(Context context, String packageName, long archiveVersionCode) {
        long installed = getInstalledVersionCode(context, packageName);
        // Example: installed 100 and archive 101 gives true; installed 101 and archive 100 gives
        // false. A package that is not installed reads -1 and always gives true.
        return installed < 0 || installed < archiveVersionCode;
    }

    public static List<PackageInfo> getInstalledPackages2(Context context, int flags) {
        try {
            // Any failure is logged and yields an empty, mutable list instead of null.
            return context.getPackageManager().getInstalledPackages(flags);
        } catch (Exception e) {
            CloudLog.e(TAG, "getInstalledPackages2 fail, err=" + e.getMessage());
            return new ArrayList<>();
        }
    }

    public static void sendKillProcessRequest(Context context, String packageName) {
        // The context must not be null. Nothing is reported back, and the system kills only
        // processes it deems background.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && !TextUtils.isEmpty(packageName)) {
            am.killBackgroundProcesses(packageName);
        }
    }
}
