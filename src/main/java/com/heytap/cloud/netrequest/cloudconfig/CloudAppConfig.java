/*
 * Gson-mapped app configuration holding host URLs, token-check and gzip settings, a string item
 * map, memory tracking, module switches, a version and an expiry value. CloudAppConfigCenter hands
 * out httpDns, tokenChecker, gzip and items, each of which may be null. It reads the
 * isSupportTrack item through Boolean.parseBoolean.
 */
package com.heytap.cloud.netrequest.cloudconfig;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

@Keep
public class CloudAppConfig {
    @SerializedName("httpDns")
    public CloudHttpDns httpDns;

    @SerializedName("tokenChecker")
    public TokenChecker tokenChecker;

    @SerializedName("gzip")
    public Gzip gzip;

    /**
     * Values are plain strings. isSupportTrack counts as true only for "true" in any letter case,
     * and a missing key gives false.
     */
    @SerializedName("items")
    public Map<String, String> items;

    @SerializedName("memoryTrack")
    public MemoryTrack memoryTrack;

    /**
     * The Object values hold whatever Gson builds from the JSON, such as Boolean, Double, String,
     * list or nested map.
     */
    @SerializedName("moduleSwitch")
    public Map<String, Object> moduleSwitch;

    @SerializedName("configVersion")
    public long configVersion;

    /**
     * current cloudAppConfig expired time.
     */
    @SerializedName("cacheExpiredTime")
    public long cacheExpiredTime;

    @Override
    public String toString() {
        return "CloudAppConfig{" +
                "httpDns=" + httpDns +
                ", tokenChecker=" + tokenChecker +
                ", gzip=" + gzip +
                ", items=" + items +
                ", memoryTrack=" + memoryTrack +
                ", moduleSwitch=" + moduleSwitch +
                ", configVersion=" + configVersion +
                ", cacheExpiredTime=" + cacheExpiredTime +
                '}';
    }

    @Keep
    public static class TokenChecker {
        /**
         * The maximum tokenCheck count.
         */
        public int maxCount;

        public boolean enable;

        @Override
        public String toString() {
            // enable is printed under the label isActive.
            return "TokenChecker{" +
                    "maxCount=" + maxCount +
                    ", isActive=" + enable +
                    '}';
        }
    }

    @Keep
    public static class Gzip {
        public boolean enable;

        /**
         * The effective size of gzip.
         */
        public long size;

        @Override
        public String toString() {
            return "Gzip{" +
                    "enable=" + enable +
                    ", size=" + size +
                    '}';
        }
    }
}
