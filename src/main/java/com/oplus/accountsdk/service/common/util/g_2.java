package com.oplus.accountsdk.service.common.util;

import android.content.Context;

/**
 * Account centre package facts the account layer asks for by these short names.
 */
public final class g_2 {
    private g_2() {
    }

    /** The installed account centre's package name, "" when none is installed. */
    public static String a(Context context) {
        return context == null ? "" : AcPackageUtil.getAcPackageName(context);
    }

    /** The installed account centre's version code, 0 when none is installed. */
    public static int b(Context context) {
        return AcPackageUtil.getAcVersion(context);
    }
}
