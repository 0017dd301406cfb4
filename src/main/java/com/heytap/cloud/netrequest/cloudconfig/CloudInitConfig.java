/*
 * Gson-mapped pair of a cacheExpiredTime number and a transparent string; toString prints
 * transparent first.
 */
package com.heytap.cloud.netrequest.cloudconfig;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class CloudInitConfig {
    @SerializedName("cacheExpiredTime")
    public long cacheExpiredTime;

    @SerializedName("transparent")
    public String transparent;

    @Override
    public String toString() {
        return "CloudInitConfig{" + "transparent='" + transparent + '\'' + ", cacheExpiredTime=" + cacheExpiredTime + '}';
    }
}
