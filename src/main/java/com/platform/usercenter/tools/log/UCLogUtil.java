package com.platform.usercenter.tools.log;

import android.util.Log;

/**
 * Log of the account (user centre) components, under one "UC." tag prefix.
 */
public final class UCLogUtil {
    private static final String PREFIX = "UC.";

    private UCLogUtil() {
    }

    public static void i(String tag, String msg) {
        Log.i(PREFIX + tag, msg);
    }

    public static void e(String tag, Throwable e) {
        Log.e(PREFIX + tag, String.valueOf(e.getMessage()), e);
    }

    public static void e(Throwable e) {
        Log.e(PREFIX + "UCLogUtil", String.valueOf(e.getMessage()), e);
    }
}
