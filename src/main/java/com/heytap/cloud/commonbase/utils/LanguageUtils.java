package com.heytap.cloud.commonbase.utils;

import android.content.res.Resources;

import java.util.Locale;

/** The phone's language, as web pages are told it, and whether it shows large fonts. */
public final class LanguageUtils {

    private LanguageUtils() {
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getLanguageTag() {
        return Locale.getDefault().toLanguageTag();
    }

    /** True when the system font scale is above the standard size. */
    public static boolean isLargeFontEnabled() {
        return Resources.getSystem().getConfiguration().fontScale > 1f;
    }
}
