/*
 * Carries the cloudkit SDK's start settings: a Builder collects them and fills in defaults for
 * what the caller leaves unset. build() then copies them through the private constructor into a
 * CloudConfig whose fields are final and read only through getters. The builder does no checks, so
 * unset strings stay null and numbers are passed on exactly as given.
 */
package com.heytap.cloudkit.libcommon.config;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import log.LogDelegate;

/**
 * The cloudkit SDK's start parameters, made with its Builder.
 */
public class CloudConfig {

    private final Application application;
    private final String appId;
    private final String appPkgId;
    private final String appKey;
    private final String appSecretKey;
    private final boolean enableHttp;
    private final boolean enableRequestNet;
    /**
     * RELEASE unless the builder's setEnv chose another; a null passed to setEnv is kept as null.
     */
    private final CloudEnv env;
    /**
     * Defaults to 2 files and, below, 4 slices when the builder's setters are not called.
     */
    private final int parallelFileCount;
    private final int parallelSliceCount;
    /**
     * The builder's own list, not a copy: modules the builder adds after build() also appear in
     * configs already built from it.
     */
    private final List<String> moduleStorageInternalDirs;
    private final CloudRepeatFileConfig repeatFileInOneDayConfig;
    /**
     * Defaults to 8192; there is no range check, so zero or a negative value is kept as given.
     */
    private final int uploadBufferSize;
    /**
     * LEVEL_NONE unless setConsoleLogLevel chose another.
     */
    private final CloudLogLevel consoleLogLevel;
    private final boolean writeLogFile;
    private final LogDelegate cloudConsoleLogProvider;

    /**
     * Only reachable through Builder.build(), so every CloudConfig starts from a builder; a new
     * setting needs a builder field, a line here and a getter, or its value never reaches the
     * config.
     */
    private CloudConfig(Builder builder) {
        this.application = builder.application;
        this.appId = builder.appId;
        this.appPkgId = builder.appPkgId;
        this.appKey = builder.appKey;
        this.appSecretKey = builder.appSecretKey;
        this.enableHttp = builder.enableHttp;
        this.enableRequestNet = builder.enableRequestNet;
        this.env = builder.env;
        this.parallelFileCount = builder.parallelFileCount;
        this.parallelSliceCount = builder.parallelSliceCount;
        this.moduleStorageInternalDirs = builder.moduleStorageInternalDirs;
        this.repeatFileInOneDayConfig = builder.repeatFileInOneDayConfig;
        this.uploadBufferSize = builder.uploadBufferSize;
        this.consoleLogLevel = builder.consoleLogLevel;
        this.writeLogFile = builder.writeLogFile;
        this.cloudConsoleLogProvider = builder.cloudConsoleLogProvider;
    }

    public Application getApplication() {
        return application;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppPkgId() {
        return appPkgId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppSecretKey() {
        return appSecretKey;
    }

    public boolean isEnableHttp() {
        return enableHttp;
    }

    /** Whether the kit may send its reports (tracks) over the network. */
    public boolean isEnableRequestNet() {
        return enableRequestNet;
    }

    public CloudEnv getEnv() {
        return env;
    }

    public int getParallelFileCount() {
        return parallelFileCount;
    }

    public int getParallelSliceCount() {
        return parallelSliceCount;
    }

    /** Modules whose downloads are kept in the app's internal files dir rather than the external one. */
    public List<String> getModuleStorageInternalDirs() {
        return moduleStorageInternalDirs;
    }

    public CloudRepeatFileConfig getRepeatFileInOneDayConfig() {
        return repeatFileInOneDayConfig;
    }

    public int getUploadBufferSize() {
        return uploadBufferSize;
    }

    public CloudLogLevel getConsoleLogLevel() {
        return consoleLogLevel;
    }

    public boolean isWriteLogFile() {
        return writeLogFile;
    }

    public LogDelegate getCloudConsoleLogProvider() {
        return cloudConsoleLogProvider;
    }

    /**
     * Only the Application is required up front. Each setter stores its value and returns the
     * builder so calls chain, and a later call to the same setter overwrites the earlier value,
     * except for the ones that append to a list.
     */
    public static class Builder {
        private final Application application;
        private String appId;
        private String appPkgId;
        private String appKey;
        private String appSecretKey;
        private boolean enableHttp;
        /**
         * Starts true; the built config reports it through isEnableRequestNet.
         */
        private boolean enableRequestNet = true;
        private CloudEnv env = CloudEnv.RELEASE;
        private int parallelFileCount = 2;
        private int parallelSliceCount = 4;
        private int maxWaitFileCount = 100;
        private final List<String> moduleStorageInternalDirs = new ArrayList<>();
        private final List<CloudModuleParallelConfig> moduleParallelConfigs = new ArrayList<>();
        private long minAvailableLocalSpace;
        private CloudRepeatFileConfig repeatFileInOneDayConfig;
        private int fileExpiredDay;
        private int uploadBufferSize = 8192;
        private CloudLogLevel consoleLogLevel = CloudLogLevel.LEVEL_NONE;
        private boolean writeLogFile;
        private LogDelegate cloudConsoleLogProvider;

        /**
         * The application is kept as given, null included.
         */
        public Builder(Application application) {
            this.application = application;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setAppPkgId(String appPkgId) {
            this.appPkgId = appPkgId;
            return this;
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setAppSecretKey(String appSecretKey) {
            this.appSecretKey = appSecretKey;
            return this;
        }

        public Builder setEnableHttp(boolean enableHttp) {
            this.enableHttp = enableHttp;
            return this;
        }

        public Builder setEnv(CloudEnv env) {
            this.env = env;
            return this;
        }

        public Builder setParallelFileCount(int parallelFileCount) {
            this.parallelFileCount = parallelFileCount;
            return this;
        }

        public Builder setParallelSliceCount(int parallelSliceCount) {
            this.parallelSliceCount = parallelSliceCount;
            return this;
        }

        public Builder setMaxWaitFileCount(int maxWaitFileCount) {
            this.maxWaitFileCount = maxWaitFileCount;
            return this;
        }

        /** Each call adds one module. */
        public Builder setModuleStorageInternalDir(String module) {
            // Duplicates are not filtered, so adding the same module twice lists it twice.
            this.moduleStorageInternalDirs.add(module);
            return this;
        }

        public Builder addCloudModuleParallelConfig(CloudModuleParallelConfig config) {
            // Each call appends; nothing is replaced.
            this.moduleParallelConfigs.add(config);
            return this;
        }

        public Builder setMinAvailableLocalSpace(long minAvailableLocalSpace) {
            this.minAvailableLocalSpace = minAvailableLocalSpace;
            return this;
        }

        /**
         * Defaults to null, so the built config returns null from getRepeatFileInOneDayConfig
         * unless this is called.
         */
        public Builder setRepeatFileInOneDayConfig(CloudRepeatFileConfig config) {
            this.repeatFileInOneDayConfig = config;
            return this;
        }

        public Builder setFileExpiredDay(int fileExpiredDay) {
            this.fileExpiredDay = fileExpiredDay;
            return this;
        }

        public Builder setUploadBufferSize(int uploadBufferSize) {
            this.uploadBufferSize = uploadBufferSize;
            return this;
        }

        public Builder setConsoleLogLevel(CloudLogLevel consoleLogLevel) {
            this.consoleLogLevel = consoleLogLevel;
            return this;
        }

        public CloudConfig build() {
            // Each call makes a new config from the builder's current values, so one builder can
            // build several configs; they all share the builder's module storage list.
            return new CloudConfig(this);
        }
    }
}
