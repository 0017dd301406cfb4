package com.oplus.accountsdk.service.common.util;

import android.content.Context;

/**
 * Account centre package facts the account layer asks for.
 */
public final class AcPackageInfoUtil {
    private AcPackageInfoUtil() {
    }

    /** The installed account centre's package name, "" when none is installed. */
    public static String getAcPackageName(Context context) {
        return context == null ? "" : AcPackageUtil.getAcPackageName(context);
    }

    /** The installed account centre's version code, 0 when none is installed. */
    public static int getAcVersionCode(Context context) {
        return AcPackageUtil.getAcVersion(context);
    }
}
