/*
 * Singleton that prepares an OkHttp client builder for the HeyOkHttp extension. It fills a
 * HeyConfig with a fixed cloud-config id and with the environment in mEnvType. It picks a log
 * level from that environment, and for the IN and CN regions it adds the region and the app
 * version. Callers get the instance through getInstance, pass their builder to initClientBuilder,
 * and build the client afterwards.
 */
package com.cloud.base.commonsdk.protocol;

import android.content.Context;

import com.heytap.common.LogLevel;
import com.heytap.httpdns.env.ApiEnv;
import com.heytap.okhttp.extension.HeyConfig;
import com.heytap.okhttp.extension.HeyOkHttp;

import logging.Logger;

import ke.CloudInitParamConfigMgr;
import app.environment.RegionHelper;

import okhttp3.OkHttpClient;

public class CloudCallChainManager {
    /**
     * volatile is needed for the double-checked locking in getInstance, so that other threads
     * never see a half-constructed instance.
     */
    private static volatile CloudCallChainManager mInstance = null;
    private final String TAG = "CloudCallChainManager";
    /**
     * Drives both the HeyConfig environment and the log level; the constructor sets it to RELEASE.
     */
    private ApiEnv mEnvType;

    public CloudCallChainManager() {
        this.mEnvType = ApiEnv.RELEASE;
    }

    public static CloudCallChainManager getInstance() {
        if (mInstance == null) {
            synchronized (CloudCallChainManager.class) {
                if (mInstance == null) {
                    mInstance = new CloudCallChainManager();
                }
            }
        }
        return mInstance;
    }

    private boolean isReleaseEnv() {
        return ApiEnv.RELEASE.equals(this.mEnvType);
    }

    /**
     * Returns the same builder it was given, after HeyOkHttp.config has applied the settings; a
     * null builder returns null with nothing configured.
     */
    public OkHttpClient.Builder initClientBuilder(OkHttpClient.Builder builder, Context context) {
        if (builder == null) {
            return null;
        }
        HeyConfig.Builder builder2 = new HeyConfig.Builder();
        builder2.setCloudConfig(String.valueOf(51819));
        builder2.setEnv(this.mEnvType);
        if (!isReleaseEnv()) {
            builder2.setLogLevel(LogLevel.LEVEL_VERBOSE);
        } else {
            builder2.setLogLevel(LogLevel.LEVEL_WARNING);
        }
        String region = RegionHelper.getRegion();
        Logger.warn("CloudCallChainManager", "initClientBuilder, region: " + region);
        // The comparison ignores case, so "cn" also matches; a null region matches neither and
        // gets no region or version.
        if ("IN".equalsIgnoreCase(region) || "CN".equalsIgnoreCase(region)) {
            builder2.setRegionAndVersion(region, CloudInitParamConfigMgr.getAppVersion(context));
        }
        HeyOkHttp.config(builder, builder2.build(context));
        Logger.info("CloudCallChainManager", "initClientBuilder regionCode = CN, env = " + this.mEnvType);
        return builder;
    }
}
