/*
 * Holds one client's network settings as final fields copied from a builder, so a built config
 * never changes even if its builder is changed afterwards. The builder starts at the release
 * environment and warning log level; every other setting stays null until set. build keeps the
 * application context rather than the one passed in.
 */
package com.heytap.okhttp.extension;

import android.content.Context;

import com.heytap.common.LogLevel;
import com.heytap.httpdns.env.ApiEnv;
import com.heytap.httpdns.env.HttpDnsConfig;

/**
 * Settings of the network library for one client: server environment, log level, app id, cloud
 * config code, region and app version, HTTPDNS.
 */
public class HeyConfig {
    /**
     * Application context of the one passed to build, or null when build got null.
     */
    public final Context context;
    public final ApiEnv env;
    public final LogLevel logLevel;
    public final String appId;
    public final String cloudConfigCode;
    public final String region;
    public final String appVersion;
    public final HttpDnsConfig httpDnsConfig;

    /**
     * Private, so build is the only way to make a config.
     */
    private HeyConfig(Builder b, Context context) {
        this.context = context;
        this.env = b.env;
        this.logLevel = b.logLevel;
        this.appId = b.appId;
        this.cloudConfigCode = b.cloudConfigCode;
        this.region = b.region;
        this.appVersion = b.appVersion;
        this.httpDnsConfig = b.httpDnsConfig;
    }

    public static class Builder {
        private ApiEnv env = ApiEnv.RELEASE;
        private LogLevel logLevel = LogLevel.LEVEL_WARNING;
        private String appId;
        private String cloudConfigCode;
        private String region;
        private String appVersion;
        private HttpDnsConfig httpDnsConfig;

        public Builder setEnv(ApiEnv env) {
            this.env = env;
            return this;
        }

        public Builder setLogLevel(LogLevel logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setCloudConfig(String code) {
            this.cloudConfigCode = code;
            return this;
        }

        /**
         * Region and app version are always set together; a second call replaces both.
         */
        public Builder setRegionAndVersion(String region, String appVersion) {
            this.region = region;
            this.appVersion = appVersion;
            return this;
        }

        public Builder useHttpDns(HttpDnsConfig config) {
            this.httpDnsConfig = config;
            return this;
        }

        public HeyConfig build(Context context) {
            // Takes the application context so the config holds no activity; a null context is
            // kept as null rather than failing.
            return new HeyConfig(this, context == null ? null : context.getApplicationContext());
        }
    }
}
