/*
 * Builds the request body for removing one of the user's devices. It holds the current login token
 * and the given identifier, sent under the key needDeleteIMEI.
 */
package com.cloud.base.commonsdk.protocol.devicemanager;

import com.cloud.base.commonsdk.protocol.CommonResponse;
import com.google.gson.JsonObject;

import account.LoginManager;

public class DeleteUserDeviceResponse extends CommonResponse {
    public static JsonObject buildRequestParam(String backuId) {
        String token = LoginManager.getInstance().getToken();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("token", token);
        jsonObject.addProperty("needDeleteIMEI", backuId);
        return jsonObject;
    }
}
