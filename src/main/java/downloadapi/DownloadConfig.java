/*
 * Settings are set once through Builder: each setter stores one field and returns the builder for
 * chaining, and build() hands the builder to the private constructor. Fields never set stay null,
 * or false for debug. Getters only read the final fields, and isForeground picks how to judge
 * foreground at each call.
 */
package downloadapi;

import android.content.Context;

import download.client.ActivityTracker;

/**
 * The market download client's settings: the caller's context, its client id and key at the market, logging,
 * and how to tell whether the caller is in the foreground.
 */
public class DownloadConfig {
    private final Context context;
    private final String clientId;
    private final String clientKey;
    private final boolean debug;
    /**
     * May be null when the builder never got a checker, and isForeground handles that case.
     */
    private final ForegroundChecker foregroundChecker;

    /**
     * Copies the builder's values at build time, so later setter calls on the same builder don't
     * reach this config.
     */
    private DownloadConfig(Builder b) {
        this.context = b.context;
        this.clientId = b.clientId;
        this.clientKey = b.clientKey;
        this.debug = b.debug;
        this.foregroundChecker = b.checker;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public Context getContext() {
        return context;
    }

    public String getClientId() {
        return clientId;
    }

    public String getClientKey() {
        return clientKey;
    }

    public boolean isLogEnabled() {
        return debug;
    }

    public ForegroundChecker getForegroundChecker() {
        return foregroundChecker;
    }

    /** The given checker, or else the activities that the tracker saw started. */
    public boolean isForeground() {
        return foregroundChecker != null ? foregroundChecker.isForeground() : ActivityTracker.getInstance().hasStartedActivities();
    }

    @Override
    public String toString() {
        // Leaves out the key and the context, and shows only whether a checker is set.
        return "DownloadConfig{clientId=" + clientId + ", debug=" + debug + ", checker=" + (foregroundChecker != null) + "}";
    }

    public static class Builder {
        private Context context;
        private String clientId;
        private String clientKey;
        private boolean debug;
        private ForegroundChecker checker;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setClientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        public Builder setClientKey(String clientKey) {
            this.clientKey = clientKey;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setChecker(ForegroundChecker checker) {
            this.checker = checker;
            return this;
        }

        /**
         * Each call gives a new config, so one builder can make several configs with different
         * settings.
         */
        public DownloadConfig build() {
            return new DownloadConfig(this);
        }
    }
}
