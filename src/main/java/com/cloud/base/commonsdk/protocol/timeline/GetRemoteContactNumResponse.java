/*
 * Models the cloud contact count reply: buildRequestParam wraps the login token in JSON, and Gson
 * sets mContactCount from "contactCount".
 */
package com.cloud.base.commonsdk.protocol.timeline;

import com.cloud.base.commonsdk.protocol.CommonResponse;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import account.LoginManager;

/**
 * 获取云端联系人数量
 */
public class GetRemoteContactNumResponse extends CommonResponse {

    public static JsonObject buildRequestParam() {
        String token = LoginManager.getInstance().getToken();
        JsonObject requestObj = new JsonObject();
        requestObj.addProperty("token", token);
        return requestObj;
    }
    

    /**
     * Stays 0 if the key is absent, so 0 cannot tell an empty cloud list from a missing field.
     */
    @SerializedName("contactCount")
    public int mContactCount;
}
