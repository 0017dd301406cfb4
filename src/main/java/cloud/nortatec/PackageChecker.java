/*
 * Decides whether the package com.heytap.cloud counts as legal: it must be installed and carry the
 * system flag. isCloudServiceLegal combines isPackageInstalled and isSystemApp. Each of these asks
 * the package manager for the package and turns a not-found error into false after logging it.
 */
package cloud.nortatec;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.heytap.cloud.sdk.base.CloudLogUtils;

public class PackageChecker {
    private static final String TAG;

    static {
        TAG = "a";
    }

    /**
     * 校验云服务是否已安装且为系统应用
     * @param context context
     * @return 云服务是否合法
     */
    public static boolean isCloudServiceLegal(Context context) {
        // The AND short-circuits, so isSystemApp is only queried after the install lookup
        // succeeded.
        boolean isLegal = isPackageInstalled(context, "com.heytap.cloud") && isSystemApp(context, "com.heytap.cloud");
        CloudLogUtils.i(TAG, "cloudServiceLegal:" + isLegal);
        return isLegal;
    }

    /**
     * 校验是否安装
     * @param context context
     * @param packageName 包名
     * @return 是否安装
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            CloudSdkLog.error(TAG, "isPackageInstalled failed. error = " + e.getMessage());
        }

        return false;
    }

    public static boolean isSystemApp(Context context, String pkgName) {
        boolean isSystemApp = false;
        // A null context or empty name skips the lookup and leaves the result false, which is
        // still logged below.
        if (context != null && !TextUtils.isEmpty(pkgName)) {
            ApplicationInfo info;
            try {
                PackageInfo packInfo = context.getPackageManager().getPackageInfo(
                        pkgName,
                        0
                );
                info = packInfo.applicationInfo;
            } catch (PackageManager.NameNotFoundException e) {
                Log.w(TAG, "isSystemApp NameNotFoundException, packageName is " + pkgName + " return false");
                return false;
            }
            // A missing applicationInfo counts as not system; otherwise the FLAG_SYSTEM bit alone
            // decides.
            if (info == null || (info.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                isSystemApp = false;
            } else {
                isSystemApp = true;
            }
        }
        if (isSystemApp) {
            Log.d(TAG, " " + pkgName + " is system app");
        } else {
            Log.d(TAG, " " + pkgName + " is not system app");
        }
        return isSystemApp;
    }
}
