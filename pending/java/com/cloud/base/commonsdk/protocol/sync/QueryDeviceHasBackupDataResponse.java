/*
 * Pairs a request body holding only the current account token with a response whose hasBackupData
 * flag is filled from the reply. The flag stays false when the reply omits it.
 */
package com.cloud.base.commonsdk.protocol.sync;

import com.cloud.base.commonsdk.protocol.CommonResponse;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import app.account2.AccountManager;

public class QueryDeviceHasBackupDataResponse extends CommonResponse {

    @SerializedName("hasBackupData")
    public boolean mHasBackupData;

    public static JsonObject buildRequestParam() {
        String token = AccountManager.getInstance().getToken();
        JsonObject obj = new JsonObject();
        obj.addProperty("token", token);
        return obj;
    }
}
