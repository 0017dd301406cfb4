/*
 * Builds the caller description sent to the account centre: the app's own package name, its
 * version name from the package manager, and an optional trace id.
 */
package com.oplus.accountsdk.service.common.data;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.annotation.Keep;

/**
 * Who asks the account centre: the calling app's package and version, and the call's trace id.
 */
@Keep
public class AcAppInfo {
    public String packageName;
    public String appVersion;
    public String traceId;

    public static AcAppInfo getAppInfo(Context context) {
        // The one-argument form leaves traceId null.
        return getAppInfo(context, null);
    }

    public static AcAppInfo getAppInfo(Context context, String traceId) {
        AcAppInfo info = new AcAppInfo();
        info.packageName = context.getPackageName();
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(info.packageName, 0);
            // versionName can be null when the manifest declares none; only a failed lookup yields
            // an empty string.
            info.appVersion = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            info.appVersion = "";
        }
        info.traceId = traceId;
        return info;
    }
}
