/*
 * Looks up the long version code of the system package com.android.sharedstoragebackup and caches
 * it, returning -1 when the code is unknown.
 */
package app.cloudsync;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import app.context.GlobalContext;
import utils.CloudLog;

public class BmsUtil {
    private static final String TAG = "CloudBmsUtil";
    public static Long bmsVersionCode;

    public static long  getBmsVersionCode() {
        if (bmsVersionCode != null) {
            return bmsVersionCode;
        }
        // Set to -1 before the lookup, so a missing package or an API level below P is cached as
        // -1 and never retried.
        bmsVersionCode = -1L;
        PackageManager pm = GlobalContext.getContext().getPackageManager();
        try {
            String pkgName = "com.android.sharedstoragebackup";
            PackageInfo packageInfo = pm.getPackageInfo(pkgName, 0);
            if (packageInfo != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // getLongVersionCode is only available from API 28 (P).
                    bmsVersionCode = packageInfo.getLongVersionCode();
                }
                CloudLog.warn(TAG,"getBMSVersion  versionCode: " + bmsVersionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            CloudLog.error(TAG,"getBMSVersion error: " + e.getMessage());
        }
        return bmsVersionCode;
    }
}
