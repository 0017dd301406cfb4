/*
 * Gson-mapped set of base URL strings, one per service, each read from the JSON key of the same
 * name.
 */
package com.heytap.cloud.netrequest.cloudconfig;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class CloudHttpDns {
    @SerializedName("mainUrl")
    public String mainUrl;
    @SerializedName("syncUrl")
    public String syncUrl;
    @SerializedName("albumUrl")
    public String albumUrl;
    @SerializedName("backupUrl")
    public String backupUrl;
    @SerializedName("driveUrl")
    public String driveUrl;
    @SerializedName("payUrl")
    public String payUrl;
    @SerializedName("operateUrl")
    public String operateUrl;
    @SerializedName("shareUrl")
    public String shareUrl;
    /**
     * CloudAppConfigCenter.getWebHost returns this field. It returns "" only when the whole
     * CloudHttpDns is null, so a missing key still yields null.
     */
    @SerializedName("webH5Url")
    public String webH5Url;
    @SerializedName("oldHttpDNSUrl")
    public String oldHttpDNSUrl;
    /**
     * getWebDataHost reads this field the same way, with the same split between empty string and
     * null.
     */
    @SerializedName("webDataUrl")
    public String webDataUrl;

    @Override
    public String toString() {
        // operateUrl is printed under the label operationUrl.
        return "CloudHttpDns{"
                + "mainUrl='" + mainUrl + '\''
                + ", syncUrl='" + syncUrl + '\''
                + ", albumUrl='" + albumUrl + '\''
                + ", backupUrl='" + backupUrl + '\''
                + ", driveUrl='" + driveUrl + '\''
                + ", payUrl='" + payUrl + '\''
                + ", operationUrl='" + operateUrl + '\''
                + ", shareUrl='" + shareUrl + '\''
                + ", webH5Url='" + webH5Url + '\''
                + ", oldHttpDNSUrl='" + oldHttpDNSUrl + '\''
                + ", webDataUrl='" + webDataUrl + '\''
                + '}';
    }
}
