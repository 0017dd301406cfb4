package com.cloud.base.commonsdk.baseutils;

import android.os.SystemClock;

/** Drops the second of two taps that come within half a second. */
public final class ClickUtil {
    private static final long MIN_INTERVAL_MS = 500L;
    private static long lastClickTime;

    private ClickUtil() {
    }

    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = lastClickTime != 0 && now - lastClickTime < MIN_INTERVAL_MS;
        if (!fast) {
            lastClickTime = now;
        }
        return fast;
    }
}
