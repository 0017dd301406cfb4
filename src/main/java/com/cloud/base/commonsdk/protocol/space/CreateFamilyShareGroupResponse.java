/*
 * Response type for creating a family share space, with a String payload; buildRequestParam puts
 * the current login token under "token" in a new JSON object for the request.
 */
package com.cloud.base.commonsdk.protocol.space;

import com.cloud.base.commonsdk.protocol.CommonGalleryResponse;
import com.google.gson.JsonObject;

import account.LoginManager;

/**
 * 创建家庭共享空间
 */
public class CreateFamilyShareGroupResponse extends CommonGalleryResponse<String> {

    public static JsonObject buildRequestParam() {
        String token = LoginManager.getInstance().getToken();
        JsonObject requestObj = new JsonObject();
        requestObj.addProperty("token", token);
        return requestObj;
    }

}
