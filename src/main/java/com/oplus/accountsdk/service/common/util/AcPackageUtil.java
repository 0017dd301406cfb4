package com.oplus.accountsdk.service.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Finds the account centre app on the device and reads its version.
 */
public final class AcPackageUtil {
    /** The account centre app's package. */
    public static final String ACCOUNT_PACKAGE = "com.heytap.usercenter";
    /** First account centre version that answers the auth (token) request. */
    private static final int AUTH_SUPPORT_VERSION = 80100;

    private AcPackageUtil() {
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(ACCOUNT_PACKAGE, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return null;
        }
    }

    /** The account centre's package, or "" when it is not installed. */
    public static String getAcPackageName(Context context) {
        return packageInfo(context) == null ? "" : ACCOUNT_PACKAGE;
    }

    /** The package an intent to the account centre is limited to. */
    public static String getAccountPackageName(Context context) {
        return ACCOUNT_PACKAGE;
    }

    /** The account centre's version code, 0 when it is not installed. */
    public static int getAcVersion(Context context) {
        PackageInfo info = packageInfo(context);
        if (info == null) {
            return 0;
        }
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? (int) info.getLongVersionCode() : info.versionCode;
    }

    public static boolean isAuthSupported(Context context) {
        return getAcVersion(context) >= AUTH_SUPPORT_VERSION;
    }

    /** A boolean meta-data flag of the account centre's application, false when absent. */
    static boolean acMetaFlag(Context context, String key) {
        PackageInfo info = packageInfo(context);
        return info != null && info.applicationInfo != null && info.applicationInfo.metaData != null
                && info.applicationInfo.metaData.getBoolean(key, false);
    }
}
