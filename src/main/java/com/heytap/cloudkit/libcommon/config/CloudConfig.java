package com.heytap.cloudkit.libcommon.config;

import android.app.Application;

/**
 * The cloudkit SDK's start parameters, made with its Builder.
 */
public class CloudConfig {

    private final Application application;
    private final String appId;

    private CloudConfig(Builder builder) {
        this.application = builder.application;
        this.appId = builder.appId;
    }

    public Application getApplication() {
        return application;
    }

    public String getAppId() {
        return appId;
    }

    public static class Builder {
        private final Application application;
        private String appId;

        public Builder(Application application) {
            this.application = application;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public CloudConfig build() {
            return new CloudConfig(this);
        }
    }
}
