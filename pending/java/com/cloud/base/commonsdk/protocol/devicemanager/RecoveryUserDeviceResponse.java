/*
 * Builds the JSON request body for a device recovery call from the current account token and the
 * identifier passed in. The response type adds no fields beyond CommonResponse.
 */
package com.cloud.base.commonsdk.protocol.devicemanager;

import com.cloud.base.commonsdk.protocol.CommonResponse;
import com.google.gson.JsonObject;

import app.account2.AccountManager;

public class RecoveryUserDeviceResponse extends CommonResponse {

    public static JsonObject buildRequestParam(String needRecoveryIMEI) {
        String token = AccountManager.getInstance().getToken();
        JsonObject obj = new JsonObject();
        obj.addProperty("token", token);
        obj.addProperty("needRecoveryIMEI", needRecoveryIMEI);
        return obj;
    }
}
