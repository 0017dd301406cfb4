/*
 * Gson target for a reply whose hasBackupData flag is filled from the server JSON, plus a helper
 * that builds the request body, which carries only the current account token.
 */
package com.cloud.framework.metadata.impl.response;

import androidx.annotation.Keep;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.belrivio.request.CommonResponse;

import account.manager.CloudAccountManager;

@Keep
public class QueryDeviceHasBackupDataResponse extends CommonResponse {
    private static final String CONTENT_TOKEN = "token";

    @SerializedName("hasBackupData")
    public boolean mHasBackupData;


    public static JsonObject buildRequestParam() {
        // Read at call time, so the body reflects whichever account is signed in when it is built.
        String token = CloudAccountManager.getInstance().getToken2();
        JsonObject requestObject = new JsonObject();
        requestObject.addProperty(CONTENT_TOKEN, token);

        return requestObject;
    }
}
