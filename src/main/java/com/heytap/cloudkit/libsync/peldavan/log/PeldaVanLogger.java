package com.heytap.cloudkit.libsync.peldavan.log;

import log.AldaTorLogUtil;

/**
 * Logger for cloud switch, prefixes every tag with "AldaTorSwitch."
 */
public class PeldaVanLogger {

    /**
     * A tag "Foo" is logged as "AldaTorSwitch.Foo", so all switch logs share one filterable
     * prefix.
     */
    private static final String PRE_TAG = "AldaTorSwitch.";

    private PeldaVanLogger() {

    }

    public static void i(String tag, String msg) {
        AldaTorLogUtil.logInfo(PRE_TAG + tag, msg);
    }

    public static void d(String tag, String msg) {
        AldaTorLogUtil.logDebug(PRE_TAG + tag, msg);
    }

    public static void w(String tag, String msg) {
        AldaTorLogUtil.logWarn(PRE_TAG + tag, msg);
    }

    public static void e(String tag, String msg) {
        AldaTorLogUtil.logError(PRE_TAG + tag, msg);
    }
}
