/*
 * Gson-mapped region and master-switch settings, with null-safe checks on the region state string.
 * isMainConfigChanged compares five fields: cloudEnabled, ocloudRegionState, accountRegion,
 * routingRegion and configUrl. It ignores announceUrl, regionVersion and cacheExpiredTime.
 */
package com.heytap.cloud.netrequest.cloudconfig;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class CloudPRDConfig {
    /**
     * Cloud master switch.
     */
    @SerializedName("cloudEnabled")
    public boolean cloudEnabled;

    /**
     * Cloud region state, e.g. deviceDisabled or accountDisabled.
     */
    @SerializedName("ocloudRegionState")
    public String ocloudRegionState;

    /**
     * Account region.
     */
    @SerializedName("accountRegion")
    public String accountRegion;

    /**
     * Cloud routing region.
     */
    @SerializedName("routingRegion")
    public String routingRegion;

    /**
     * Cloud config url.
     */
    @SerializedName("configUrl")
    public String configUrl;

    /**
     * Cloud announce url.
     */
    @SerializedName("announceUrl")
    public String announceUrl;

    /**
     * Region version.
     */
    @SerializedName("regionVersion")
    public long regionVersion;

    @SerializedName("cacheExpiredTime")
    public long cacheExpiredTime;

    public boolean isCloudEnabled() {
        return this.cloudEnabled;
    }

    /**
     * TextUtils.equals accepts null, so a null ocloudRegionState gives false here and in
     * isAccountDisabled.
     */
    public boolean isDeviceDisabled() {
        return TextUtils.equals("deviceDisabled", this.ocloudRegionState);
    }

    public boolean isAccountDisabled() {
        return TextUtils.equals("accountDisabled", this.ocloudRegionState);
    }

    public boolean isMainConfigChanged(CloudPRDConfig cloudPRDConfig) {
        // A null argument counts as no change rather than as a change.
        if (cloudPRDConfig == null) {
            return false;
        }
        // Configs that differ only in regionVersion, 1 against 2, give false. routingRegion "A"
        // against null gives true, since TextUtils.equals treats null as equal only to null.
        return this.cloudEnabled != cloudPRDConfig.cloudEnabled || !TextUtils.equals(this.ocloudRegionState, cloudPRDConfig.ocloudRegionState) || !TextUtils.equals(this.accountRegion, cloudPRDConfig.accountRegion) || !TextUtils.equals(this.routingRegion, cloudPRDConfig.routingRegion) || !TextUtils.equals(this.configUrl, cloudPRDConfig.configUrl);
    }

    @Override
    public String toString() {
        return "CloudPRDConfig{" +
                "cloudEnabled=" + cloudEnabled +
                ", ocloudRegionState='" + ocloudRegionState + '\'' +
                ", accountRegion='" + accountRegion + '\'' +
                ", routingRegion='" + routingRegion + '\'' +
                ", configUrl='" + configUrl + '\'' +
                ", announceUrl='" + announceUrl + '\'' +
                ", regionVersion=" + regionVersion +
                ", cacheExpiredTime=" + cacheExpiredTime +
                '}';
    }
}
