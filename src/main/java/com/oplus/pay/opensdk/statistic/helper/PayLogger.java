package com.oplus.pay.opensdk.statistic.helper;

import android.util.Log;

/** The pay open-SDK's log, under one tag; log() is the info level. */
public final class PayLogger {

    private static final String TAG = "PayOpenSdk";

    private PayLogger() {
    }

    public static void log(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
