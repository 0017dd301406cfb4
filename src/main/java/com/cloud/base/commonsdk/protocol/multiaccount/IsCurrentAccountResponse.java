/*
 * Builds a param and version request and reads the reply's code and errmsg back through the two
 * getters.
 */
package com.cloud.base.commonsdk.protocol.multiaccount;

import com.cloud.base.commonsdk.protocol.CommonResponse;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class IsCurrentAccountResponse extends CommonResponse {
    /**
     * When the reply lacks code, the field keeps -1, so getmCode returns -1; a missing errmsg
     * reads as an empty string.
     */
    @SerializedName("code")
    private int mCode = -1;
    @SerializedName("errmsg")
    private String mMsg = "";


    public static JsonObject buildRequestParam( String param, String version) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("param", param);
        jsonObject.addProperty("version", version);
        return jsonObject;
    }

    public int getmCode() {
        return mCode;
    }

    public String getmMsg() {
        return mMsg;
    }
}
