package com.heytap.clouddisk.module.collection;

import android.content.Context;
import android.text.TextUtils;

import com.heytap.cloud.commonbase.utils.AppUtils;

import app.context.GlobalContext;

/**
 * Who may call the disk's collection service: the cloud app itself and the phone's system apps
 * (the client SDK trusts the cloud app only as a system app, cloud.nortatec.PackageChecker).
 */
final class CallerVerifier {

    private CallerVerifier() {
    }

    static boolean isCallerAllowed(String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return false;
        }
        Context context = GlobalContext.getContext();
        return pkgName.equals(context.getPackageName()) || AppUtils.isSystemApp(context, pkgName);
    }
}
