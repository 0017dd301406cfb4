/*
 * Immutable logging settings, made only through Builder because the constructor is private. The
 * Builder constructor takes the identity values, and its chained setters adjust the log levels,
 * file expiry, trace package and debug flag. Nogger compares a push's business with getProcessName
 * and passes getAppId and getAppKey on to the upload. getLogDir gives each process its own folder.
 */
package com.heytap.log;

import android.content.Context;
import android.util.Log;

import java.io.File;

/** What a {@link Nogger} or {@link logging.Logger} logs, where its files go and who it reports as. */
public class Settings {
    public interface IImeiProvider {
    }

    /**
     * Settings only stores and returns this provider; none of its methods are called here.
     */
    public interface IOpenIdProvider {
        String getDuid();

        String getOuid();

        String getGuid();
    }

    private final Context context;
    private final String processName;
    private final String appId;
    private final String appKey;
    private final IOpenIdProvider openIdProvider;
    private final int consoleLogLevel;
    private final int fileLogLevel;
    private final int fileExpireDays;
    private final String tracePkg;
    private final boolean debug;

    private Settings(Builder b, Context context) {
        // An Activity passed in is swapped for the longer-lived application context, so the
        // settings don't hold on to a screen. The given context is kept only when
        // getApplicationContext returns null.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.processName = b.processName;
        this.appId = b.appId;
        this.appKey = b.appKey;
        this.openIdProvider = b.openIdProvider;
        this.consoleLogLevel = b.consoleLogLevel;
        this.fileLogLevel = b.fileLogLevel;
        this.fileExpireDays = b.fileExpireDays;
        this.tracePkg = b.tracePkg;
        this.debug = b.debug;
    }

    public Context getContext() {
        return context;
    }

    public String getProcessName() {
        return processName;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public IOpenIdProvider getOpenIdProvider() {
        return openIdProvider;
    }

    public int getConsoleLogLevel() {
        return consoleLogLevel;
    }

    public int getFileLogLevel() {
        return fileLogLevel;
    }

    public int getFileExpireDays() {
        return fileExpireDays;
    }

    public String getTracePkg() {
        return tracePkg;
    }

    public boolean isDebug() {
        return debug;
    }

    /** Log files go under the external cache dir (the internal one when there is none): HeyTap/HLog_file/<process>. */
    public File getLogDir() {
        File root = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        // For process "main" this is <cache>/HeyTap/HLog_file/main; the directory is not created
        // here.
        return new File(root, "HeyTap" + File.separator + "HLog_file" + File.separator + processName);
    }

    public static class Builder {
        private final Context context;
        private final String processName;
        private final String appId;
        private final String appKey;
        private final IOpenIdProvider openIdProvider;
        /**
         * Defaults apply when the matching setter is never called: Log.ERROR for the console,
         * Log.INFO for files and 7 days of expiry, while tracePkg stays null and debug false.
         */
        private int consoleLogLevel = Log.ERROR;
        private int fileLogLevel = Log.INFO;
        private int fileExpireDays = 7;
        private String tracePkg;
        private boolean debug;

        public Builder(Context context, String processName, String appId, String appKey,
                       IImeiProvider imeiProvider, IOpenIdProvider openIdProvider) {
            this.context = context;
            this.processName = processName;
            this.appId = appId;
            this.appKey = appKey;
            this.openIdProvider = openIdProvider;
        }

        public Builder consoleLogLevel(int level) {
            this.consoleLogLevel = level;
            return this;
        }

        public Builder fileLogLevel(int level) {
            this.fileLogLevel = level;
            return this;
        }

        public Builder fileExpireDays(int days) {
            this.fileExpireDays = days;
            return this;
        }

        public Builder setTracePkg(String pkg) {
            this.tracePkg = pkg;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        /**
         * Uses the context given to the Builder constructor. The fields are copied into the new
         * Settings, so the builder can be changed or reused for more Settings.
         */
        public Settings build() {
            return new Settings(this, context);
        }

        /**
         * Same as build(), but this context takes the place of the one given to the Builder
         * constructor.
         */
        public Settings build(Context context) {
            return new Settings(this, context);
        }
    }
}
