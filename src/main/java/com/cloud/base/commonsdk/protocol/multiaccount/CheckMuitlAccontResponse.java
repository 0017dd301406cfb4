/*
 * Builds a request body holding only the device IMEI, read through the app-wide context. The reply
 * fills code and errmsg. Until they are filled, code stays -1 and the message stays empty, so an
 * absent field leaves these defaults.
 */
package com.cloud.base.commonsdk.protocol.multiaccount;

import com.cloud.base.commonsdk.baseutils.DeviceUtils;
import com.cloud.base.commonsdk.protocol.CommonResponse;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import app.support.AppContextHolder;

public class CheckMuitlAccontResponse extends CommonResponse {

    @SerializedName("code")
    private int mCode = -1;

    @SerializedName("errmsg")
    private String mMsg = "";

    public static JsonObject buildRequestParam() {
        String imei = DeviceUtils.getImei(AppContextHolder.getContext());
        JsonObject obj = new JsonObject();
        obj.addProperty("imei", imei);
        return obj;
    }
}
