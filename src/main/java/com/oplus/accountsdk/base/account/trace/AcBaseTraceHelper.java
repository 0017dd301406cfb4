package com.oplus.accountsdk.base.account.trace;

import java.util.UUID;

/**
 * Trace ids that tie together the log lines and reports of one account SDK call.
 */
public final class AcBaseTraceHelper {
    private AcBaseTraceHelper() {
    }

    /** "<tag>-<16 hex chars>", unique for each call. */
    public static String createTraceId(String tag) {
        return tag + "-" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
    }
}
