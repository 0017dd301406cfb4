// Stands in for the phone vendor's background-running (freeze protection) service client. Off the vendor's phones nothing freezes
// a background app, so every request is granted (10000, the service's success code) under a new id, and stopping an id ends it.
package com.oplus.osense;

import android.content.Context;

import com.oplus.osense.task.BgRunningCallback;

import java.util.HashMap;
import java.util.Map;

public class OsenseResEventClient {
    private static final int RESULT_GRANTED = 10000;
    private static final OsenseResEventClient INSTANCE = new OsenseResEventClient();

    private final Map<Integer, Integer> running = new HashMap<>();
    private int nextRequestId = 1;

    public static OsenseResEventClient getInstance() {
        return INSTANCE;
    }

    public void startBackgroundRunning(Context context, int sceneType, BgRunningCallback callback) {
        int requestId;
        synchronized (running) {
            requestId = nextRequestId++;
            running.put(requestId, sceneType);
        }
        callback.requestRunningTaskInfo(requestId, RESULT_GRANTED);
    }

    /** True when the id named a running request. */
    public boolean stopBackgroundRunning(Context context, int requestId) {
        synchronized (running) {
            return running.remove(requestId) != null;
        }
    }
}
