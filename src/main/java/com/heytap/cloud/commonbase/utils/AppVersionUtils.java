/*
 * Reads the app's version name and version code from the package manager and caches each in a
 * static field, so later calls return the cached value without another lookup. A failed lookup is
 * logged and the current cached value is returned, so the lookup is tried again on the next call.
 * Also reports whether the device runs Android 10 (Q) or newer.
 */
package com.heytap.cloud.commonbase.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import utils.CloudLog;

public class AppVersionUtils {
    /**
     * Stays empty until a lookup succeeds; an empty or null name makes the next call look it up
     * again.
     */
    private static String sVersionName = "";
    private static int sVersionCode = -1;

    /**
     * 获取应用版本名
     *
     * @param context 应用Context
     * @return 应用版本名
     */
    public static String getAppVersionName(Context context) {
        try {
            if (TextUtils.isEmpty(sVersionName)) {
                sVersionName = context.getPackageManager().getPackageInfo(context.getPackageName(),
                        0).versionName;
            }
        } catch (Exception e) {
            CloudLog.error("Version", "appVersion error " + e.getMessage());
        }
        return sVersionName;
    }

    /**
     * 获取应用版本号
     *
     * @param context 应用Context
     * @return 应用版本号
     */
    public static int getAppVersionCode(Context context) {
        try {
            // Any value of zero or less, including the initial -1, counts as not loaded, so after
            // a failed lookup -1 is returned.
            if (sVersionCode <= 0) {
                sVersionCode = context.getPackageManager().getPackageInfo(context.getPackageName(),
                        0).versionCode;
            }
        } catch (Exception e) {
            CloudLog.error("Version", "appVersion error " + e.getMessage());
        }
        return sVersionCode;
    }

    /**
     * check special android version
     *
     * @return return true if system version >= 10
     */
    public static boolean isAndroidQOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
