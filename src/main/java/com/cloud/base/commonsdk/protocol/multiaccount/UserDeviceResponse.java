/*
 * Builds a param and version request for the account's device list. The reply is modelled as a
 * CommonResponse whose payload is a list of Device records. Success is judged by this class's own
 * code field rather than by the inherited check.
 */
package com.cloud.base.commonsdk.protocol.multiaccount;

import com.cloud.base.commonsdk.protocol.CommonResponse;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class UserDeviceResponse extends CommonResponse<List<UserDeviceResponse.Device>> {
    private static final int CODE_200 = 200;
    /**
     * Starts at -1, so a reply without a code key never counts as successful.
     */
    @SerializedName("code")
    private int mCode = -1;
    @SerializedName("errmsg")
    private String mMsg = "";

    public static JsonObject buildRequestParam( String param ,String version ) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("param", param);
        jsonObject.addProperty("version",version);
        return jsonObject;
    }

    /**
     * Only a code of exactly 200 passes: a reply with code 200 gives true, while 0, 500 or a
     * missing code (still -1) give false.
     */
    @Override
    public boolean isSuccessful() {
        return mCode == CODE_200;
    }

    /**
     * One device record. Each field reads the JSON key of the same name, with one exception:
     * clientVersion is stored in cloudVersion. desensitizationDeviceSN is read as an int, while
     * deviceSN and originDeviceSN are strings.
     */
    public static class Device implements Serializable {
        @SerializedName("createTime")
        public long createTime;

        @SerializedName("updateTime")
        public long updateTime;

        @SerializedName("id")
        public int id;

        @SerializedName("userId")
        public String userId;

        @SerializedName("deviceSN")
        public String deviceSN;

        @SerializedName("deviceBuildModel")
        public String deviceBuildModel;

        @SerializedName("deviceModel")
        public String deviceModel;

        @SerializedName("osVersion")
        public String osVersion;

        /**
         * The JSON key clientVersion is stored in this field; renaming the field keeps the
         * mapping, but changing the annotation breaks it.
         */
        @SerializedName("clientVersion")
        public String cloudVersion;

        @SerializedName("regionMark")
        public String regionMark;

        @SerializedName("pushRegistId")
        public String pushRegistId;

        @SerializedName("brandStore")
        public int brandStore;

        @SerializedName("desensitizationDeviceSN")
        public int desensitizationDeviceSN;

        @SerializedName("originDeviceSN")
        public String originDeviceSN;

        @SerializedName("brand")
        public String brand;
    }
}
