// Stands in for the ad SDK's monitor (com.opos.monitor, not on Maven): keeps each reported monitor link locally instead of calling the ad servers.
package com.opos.monitor.own.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AdMonitor {
    private static final AdMonitor INSTANCE = new AdMonitor();

    private volatile Context context;
    private final List<String> reported = new ArrayList<>();

    public static AdMonitor getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
    }

    /** Records the links; links reported before init are dropped, as the SDK does. */
    public void reportMonitor(Context context, List<String> urls) {
        if (this.context == null || urls == null) {
            return;
        }
        synchronized (reported) {
            reported.addAll(urls);
        }
    }
}
