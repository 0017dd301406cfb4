/*
 * Thin wrapper on android.util.Log that prefixes every tag with "AcSdk." and appends a trace id
 * when one is given; d and the flagged i overload consult the shared debug flag, while the other
 * methods always write.
 */
package com.oplus.accountsdk.base.common.util;

import android.util.Log;

/**
 * The account SDK's log: one "AcSdk." tag prefix, the trace id appended when the caller has one.
 * A line given with a false flag is written only while debug logging is on.
 */
public final class AcLogUtil {
    private static final String PREFIX = "AcSdk.";
    /**
     * Starts from whether the system log level for the tag "AcSdk" allows DEBUG; setDebug
     * overrides it, and volatile makes the change visible to every logging thread.
     */
    private static volatile boolean debug = Log.isLoggable("AcSdk", Log.DEBUG);

    private AcLogUtil() {
    }

    public static boolean enableDebug() {
        return debug;
    }

    public static void setDebug(boolean enable) {
        debug = enable;
    }

    private static String withTrace(String msg, String traceId) {
        // Example: msg "login ok" with trace "login-1a2b" gives "login ok [trace:login-1a2b]"; a
        // null or empty trace leaves msg unchanged.
        return traceId == null || traceId.isEmpty() ? msg : msg + " [trace:" + traceId + "]";
    }

    public static void d(String tag, String msg) {
        if (debug) {
            Log.d(PREFIX + tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        Log.i(PREFIX + tag, msg);
    }

    public static void i(String tag, String msg, String traceId) {
        Log.i(PREFIX + tag, withTrace(msg, traceId));
    }

    /**
     * With print true the line is written even while debug is off.
     */
    public static void i(String tag, String msg, boolean print) {
        if (print || debug) {
            Log.i(PREFIX + tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        Log.w(PREFIX + tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(PREFIX + tag, msg);
    }

    public static void e(String tag, String msg, String traceId) {
        Log.e(PREFIX + tag, withTrace(msg, traceId));
    }

    public static void e(String tag, String msg, Throwable e) {
        Log.e(PREFIX + tag, msg, e);
    }

    public static void e(String tag, String msg, Throwable e, String traceId) {
        Log.e(PREFIX + tag, withTrace(msg, traceId), e);
    }
}
