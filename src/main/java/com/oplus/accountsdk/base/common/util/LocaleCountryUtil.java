package com.oplus.accountsdk.base.common.util;

import android.text.TextUtils;

import java.util.Locale;

/**
 * Country fallbacks of the account SDK.
 */
public final class LocaleCountryUtil {
    private LocaleCountryUtil() {
    }

    /** The device's country (from its locale), used when the account centre gives none. */
    public static String getLocaleCountry() {
        String country = Locale.getDefault().getCountry();
        return TextUtils.isEmpty(country) ? "CN" : country.toUpperCase(Locale.ROOT);
    }
}
