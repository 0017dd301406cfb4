package com.oplus.accountsdk.base.common.util;

import android.content.Context;
import android.os.SystemProperties;
import android.provider.Settings;

/**
 * Country and region defaults of the account SDK, from the device's locale.
 */
public final class OverseaUtil {
    private OverseaUtil() {
    }

    public static String getDefaultCountry() {
        return LocaleCountryUtil.getLocaleCountry();
    }

    public static String getDefaultRegion() {
        return LocaleCountryUtil.getLocaleCountry();
    }

    /** True when the device's country is not the home market (CN). */
    public static boolean isOversea(Context context) {
        return !"CN".equalsIgnoreCase(getDefaultCountry());
    }

    /** True on devices sold under the old account system (a build property). */
    public static boolean isOldSellMode() {
        return "true".equals(SystemProperties.get("ro.oplus.account.old_sell", "false"));
    }

    /** True on devices whose system declares the op account feature. */
    public static boolean isOpDevice(Context context) {
        return context.getPackageManager().hasSystemFeature("oplus.software.account.op_device");
    }

    /** True when the op account agent is switched off in the global settings. */
    public static boolean isOpAgentDisabled(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), "op_account_agent_disabled", 0) == 1;
    }
}
