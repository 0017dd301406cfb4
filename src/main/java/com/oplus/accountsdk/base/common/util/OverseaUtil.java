package com.oplus.accountsdk.base.common.util;

import android.content.Context;

/**
 * Country and region defaults of the account SDK, from the device's locale.
 */
public final class OverseaUtil {
    private OverseaUtil() {
    }

    public static String getDefaultCountry() {
        return c_2.b();
    }

    public static String getDefaultRegion() {
        return c_2.b();
    }

    /** True when the device's country is not the home market (CN). */
    public static boolean isOversea(Context context) {
        return !"CN".equalsIgnoreCase(getDefaultCountry());
    }
}
