/*
 * Holds the family-share reply named by the class; buildRequestParam returns a JSON object
 * carrying only the current login token under "token".
 */
package com.cloud.base.commonsdk.protocol.space;

import com.cloud.base.commonsdk.protocol.CommonGalleryResponse;
import com.google.gson.JsonObject;

import account.LoginManager;

/**
 * Extends the raw CommonGalleryResponse type, so no payload type is fixed, unlike the other
 * responses in this package.
 */
public class PartRetreatFamilyShareResponse extends CommonGalleryResponse {
    public static JsonObject buildRequestParam() {
        String token = LoginManager.getInstance().getToken();
        JsonObject requestObj = new JsonObject();
        requestObj.addProperty("token", token);
        return requestObj;
    }
}
