/*
 * Builds the request body for closing devices: this device's id under imei, plus the closeImeis,
 * param and version values given by the caller.
 */
package com.cloud.base.commonsdk.protocol.multiaccount;

import com.cloud.base.commonsdk.baseutils.DeviceInfoUtils;
import com.cloud.base.commonsdk.protocol.CommonResponse;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import app.support.AppContextHolder;

public class CloseDeviceResponse extends CommonResponse {
    /**
     * code and errmsg start at -1 and an empty string, and they keep those values when the reply
     * leaves the keys out.
     */
    @SerializedName("code")
    private int mCode = -1;
    @SerializedName("errmsg")
    private String mMsg = "";

    public static JsonObject buildRequestParam( String closeImeis, String param , String version ) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("imei", DeviceInfoUtils.getDeviceId(AppContextHolder.context));
        jsonObject.addProperty("closeImeis", closeImeis);
        jsonObject.addProperty("param", param);
        jsonObject.addProperty("version", version);
        return jsonObject;
    }
}
