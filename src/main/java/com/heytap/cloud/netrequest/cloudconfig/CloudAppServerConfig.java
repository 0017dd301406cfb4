/*
 * Server configuration filled from JSON by Gson, with each field taken from the key in its
 * @SerializedName. It holds module switches, backup settings, item and drive string maps,
 * token-check and gzip settings, HTTP/2 and multi-IO flags, and a URL list.
 */
package com.heytap.cloud.netrequest.cloudconfig;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

@Keep
public class CloudAppServerConfig {

    @SerializedName("moduleSwitch")
    public Map<String, Object> moduleSwitch;

    @SerializedName("moduleFull")
    public BackupConfigBean moduleFull;

    @SerializedName("items")
    public Map<String, String> items;

    @SerializedName("moduleDrive")
    public Map<String, String> moduleDrive;

    @SerializedName("tokenChecker")
    public TokenChecker tokenChecker;

    @SerializedName("h2Enable")
    public boolean h2Enable;

    @SerializedName("gzip")
    public Gzip gzip;

    @SerializedName("ioMultiEnable")
    public boolean ioMultiEnable;

    @SerializedName("whiteUrls")
    public List<String> whiteUrls;

    /**
     * toString covers only some of the fields: moduleSwitch, moduleFull and moduleDrive are not
     * printed.
     */
    @Override
    public String toString() {
        return "CloudAppServerConfig{" +
                ", whiteUrls=" + whiteUrls +
                ", ioMultiEnable=" + ioMultiEnable +
                ", tokenChecker=" + tokenChecker +
                ", h2Enable=" + h2Enable +
                ", gzip=" + gzip +
                ", items=" + items +
                '}';
    }

    @Keep
    public static class TokenChecker {
        public int maxCount;
        public boolean enable;

        @Override
        public String toString() {
            // The enable field is printed under the label isActive.
            return "TokenChecker{" +
                    "maxCount=" + maxCount +
                    ", isActive=" + enable +
                    '}';
        }
    }

    @Keep
    public static class Gzip {
        public long size;
        public boolean enable;

        @Override
        public String toString() {
            return "Gzip{" +
                    "enable=" + enable +
                    ", size=" + size +
                    '}';
        }
    }
}
