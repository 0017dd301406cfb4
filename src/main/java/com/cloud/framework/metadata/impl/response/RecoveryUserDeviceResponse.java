/*
 * Response type for a device recovery call, with a static helper that builds its request body from
 * the current account token and the value sent under needRecoveryIMEI.
 */
package com.cloud.framework.metadata.impl.response;

import androidx.annotation.Keep;

import com.google.gson.JsonObject;
import com.belrivio.request.CommonResponse;

import account.manager.CloudAccountManager;

@Keep
public class RecoveryUserDeviceResponse extends CommonResponse {
    private static final String CONTENT_TOKEN = "token";
    private static final String CONTENT_NEED_RECOVERY_IMEI = "needRecoveryIMEI";

    public static JsonObject buildRequestParam(String needRecoveryImei) {
        String token = CloudAccountManager.getInstance().getToken2();
        JsonObject requestObject = new JsonObject();
        requestObject.addProperty(CONTENT_TOKEN, token);
        // Gson's addProperty stores a null string as JSON null, so a null argument still sends the
        // key.
        requestObject.addProperty(CONTENT_NEED_RECOVERY_IMEI, needRecoveryImei);

        return requestObject;
    }
}
