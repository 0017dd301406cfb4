/*
 * Builds the request that reports the result of a close: param and version, plus closeResult as an
 * int. The constants below are defined as values for closeResult.
 */
package com.cloud.base.commonsdk.protocol.multiaccount;

import com.cloud.base.commonsdk.protocol.CommonResponse;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class CloseResultResponse extends CommonResponse {

    // 从服务端关闭成功
    public static final int CLOSE_SUCCESS = 1;

    // 从服务端关闭失败
    public static final int CLOSE_FAILED = 2;

    /**
     * These defaults remain when the reply has no code or errmsg key.
     */
    @SerializedName("code")
    private int mCode = -1;
    @SerializedName("errmsg")
    private String mMsg = "";


    public static JsonObject buildRequestParam( String param, String version , int closeResult ) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("param", param);
        jsonObject.addProperty("version", version);
        jsonObject.addProperty("closeResult", closeResult);
        return jsonObject;
    }
}
