package com.oplus.pay.opensdk.web.util;

import android.util.Log;

/** The pay open-SDK web pages' log, under one tag; log() is the info level. */
public final class WebLogger {

    private static final String TAG = "PayOpenSdkWeb";

    private WebLogger() {
    }

    public static void log(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }
}
