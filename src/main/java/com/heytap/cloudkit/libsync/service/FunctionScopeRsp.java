package com.heytap.cloudkit.libsync.service;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * The cloud's global state for this account's region (/basic/unicorn/global/v2/state): whether the
 * cloud is on, why not (the account or the device is disabled there) and the hosts to use. Kept
 * across processes with the time it was saved, from which its cache expires.
 */
@Keep
public class FunctionScopeRsp {
    public boolean cloudEnabled;

    @SerializedName("ocloudRegionState")
    public String cloudRegionState;

    public HttpHost httpHost;

    private long currentSaveTime;

    public boolean isCloudEnabled() {
        return cloudEnabled;
    }

    public boolean isCloudRegionStateAccountDisabled() {
        return TextUtils.equals("accountDisabled", cloudRegionState);
    }

    public boolean isCloudRegionStateDeviceDisabled() {
        return TextUtils.equals("deviceDisabled", cloudRegionState);
    }

    public long getCurrentSaveTime() {
        return currentSaveTime;
    }

    public void setCurrentSaveTime(long currentSaveTime) {
        this.currentSaveTime = currentSaveTime;
    }

    @Override
    public String toString() {
        return "FunctionScopeRsp{cloudEnabled=" + cloudEnabled + ", cloudRegionState='" + cloudRegionState + "'}";
    }

    /** The hosts of the region: api for the cloud's APIs, support for its support service. */
    @Keep
    public static class HttpHost {
        public String api;
        public String support;
    }
}
