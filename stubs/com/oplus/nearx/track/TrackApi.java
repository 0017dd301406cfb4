// Stands in for the phone vendor's tracking SDK (com.oplus.nearx.track, obfuscated, not on Maven): keeps each app id's events locally instead of uploading them.
package com.oplus.nearx.track;

import android.app.Application;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TrackApi {
    private static final Map<Long, TrackApi> APPS = new ConcurrentHashMap<>();
    private static volatile Application application;
    private static volatile c_2 databaseConfig;
    private static volatile boolean networkEnabled;

    private final long appId;
    private volatile b_2 appConfig;
    private final List<JSONObject> events = new ArrayList<>();

    private TrackApi(long appId) {
        this.appId = appId;
    }

    /** Starts the SDK with its local database config. */
    public static void I(Application app, c_2 config) {
        application = app;
        databaseConfig = config;
    }

    /** Whether events may go online; here they stay local either way. */
    public static void i(boolean enable) {
        networkEnabled = enable;
    }

    /** The tracker of one app id. */
    public static TrackApi s(long appId) {
        return APPS.computeIfAbsent(appId, TrackApi::new);
    }

    /** Sets this app id's key pair. */
    public void C(b_2 config) {
        appConfig = config;
    }

    /** Records an event of a category (log tag) and action (event id) with its data. */
    public void K(String category, String action, JSONObject data) {
        if (application == null || appConfig == null) {
            return;
        }
        JSONObject event = new JSONObject();
        try {
            event.put("category", category).put("action", action).put("data", data)
                    .put("region", databaseConfig.region).put("time", System.currentTimeMillis());
        } catch (org.json.JSONException ignored) {
            return;
        }
        synchronized (events) {
            events.add(event);
        }
    }

    /** The local database config: the region the events belong to, and the debug switches. */
    public static final class c_2 {
        final String region;
        final boolean enableLog;
        final boolean debug;

        c_2(String region, boolean enableLog, boolean debug) {
            this.region = region;
            this.enableLog = enableLog;
            this.debug = debug;
        }

        public static final class a_2 {
            private final String region;
            private boolean enableLog;
            private boolean debug;

            public a_2(String region) {
                this.region = region;
            }

            public a_2 d(boolean enableLog) {
                this.enableLog = enableLog;
                return this;
            }

            public a_2 c(boolean debug) {
                this.debug = debug;
                return this;
            }

            public c_2 a() {
                return new c_2(region, enableLog, debug);
            }
        }
    }

    /** An app id's key pair. */
    public static final class b_2 {
        final String appKey;
        final String appSecret;

        b_2(String appKey, String appSecret) {
            this.appKey = appKey;
            this.appSecret = appSecret;
        }

        public static final class a_2 {
            private final String appKey;
            private final String appSecret;

            public a_2(String appKey, String appSecret) {
                this.appKey = appKey;
                this.appSecret = appSecret;
            }

            public b_2 a() {
                return new b_2(appKey, appSecret);
            }
        }
    }
}
