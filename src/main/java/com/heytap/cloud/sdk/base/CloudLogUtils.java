package com.heytap.cloud.sdk.base;

import utils.CloudLog;

/** The cloud SDK's log calls, written to the app's log (utils.CloudLog) with its switches. */
public final class CloudLogUtils {
    private CloudLogUtils() {
    }

    public static void d(String tag, String msg) {
        CloudLog.debug(tag, msg);
    }

    public static void i(String tag, String msg) {
        CloudLog.info(tag, msg);
    }

    public static void w(String tag, String msg) {
        CloudLog.warn(tag, msg);
    }

    public static void e(String tag, String msg) {
        CloudLog.error(tag, msg);
    }
}
