package com.heytap.cloudkit.libsync.helper;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Ids that key a caller's listener across the binder: unique within the process (pid, start time
 * and a counter).
 */
public class CloudRequestIdHelper {

    private static final AtomicLong COUNTER = new AtomicLong();
    private static final long START = System.currentTimeMillis();

    private CloudRequestIdHelper() {
    }

    public static String getRequestId() {
        return android.os.Process.myPid() + "_" + START + "_" + COUNTER.incrementAndGet();
    }
}
