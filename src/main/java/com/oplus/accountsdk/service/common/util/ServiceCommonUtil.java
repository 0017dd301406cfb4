package com.oplus.accountsdk.service.common.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * What the installed account apps support.
 */
public final class ServiceCommonUtil {
    /** The account centre version from which it serves the new account. */
    static final int NEW_ACCOUNT_VERSION = 81400;
    public static final String OP_ACCOUNT_PACKAGE = "com.oplus.account.op";

    private ServiceCommonUtil() {
    }

    public static boolean supportsNewAccount(Context context) {
        return AcPackageUtil.getAcVersion(context) >= NEW_ACCOUNT_VERSION;
    }

    public static boolean isOpAccountInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(OP_ACCOUNT_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
