/*
 * A configuration object filled from JSON by Gson, using the key names in @SerializedName, and
 * kept through code shrinking by @Keep. Note that the JSON key httpAddr fills the cloudHttpDns
 * field.
 */
package com.heytap.cloud.netrequest.cloudconfig;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class CloudAppPRDConfig {
    @SerializedName("cloudEnabled")
    public boolean cloudEnabled;

    @SerializedName("ocloudRegionState")
    public String ocloudRegionState;

    @SerializedName("accountRegion")
    public String accountRegion;

    @SerializedName("routingRegion")
    public String routingRegion;

    @SerializedName("httpAddr")
    public CloudHttpDns cloudHttpDns;

    public boolean isCloudEnabled() {
        return cloudEnabled;
    }

    /**
     * ocloudRegionState holds a single string, so at most one of isAccountDisabled and
     * isDeviceDisabled is true. TextUtils.equals makes a null state match neither.
     */
    public boolean isAccountDisabled() {
        return TextUtils.equals("accountDisabled", ocloudRegionState);
    }

    public boolean isDeviceDisabled() {
        return TextUtils.equals("deviceDisabled", ocloudRegionState);
    }

    @Override
    public String toString() {
        return "PRDConfig{" +
                "cloudEnabled='" + cloudEnabled + '\'' +
                ", ocloudRegionState='" + ocloudRegionState + '\'' +
                ", accountRegion='" + accountRegion + '\'' +
                ", routingRegion='" + routingRegion + '\'' +
                ", cloudHttpDns=" + cloudHttpDns +
                '}';
    }
}
