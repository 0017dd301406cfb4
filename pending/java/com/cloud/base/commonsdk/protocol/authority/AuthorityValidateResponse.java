/*
 * Builds the JSON body for an authority-validation request from the logged-in user's id and token
 * and this device's id. The info field joins five parts with "$": user id, device id, a data part,
 * module name and behavior name. A millisecond timestamp is added as well.
 */
package com.cloud.base.commonsdk.protocol.authority;

import com.cloud.base.commonsdk.baseutils.DeviceInfoUtils;
import com.cloud.base.commonsdk.protocol.CommonResponse;
import com.google.gson.JsonObject;

import logging.Logger;

import java.util.HashMap;

import account.LoginManager;

import app.contract.AccountProvider;

public class AuthorityValidateResponse extends CommonResponse {
    public static JsonObject buildRequestParam(String moduleName, String behaviorName, HashMap<String, String> map) {
        String userID = LoginManager.getInstance().getUserId();
        String token = LoginManager.getInstance().getToken();
        String deviceId = DeviceInfoUtils.getDeviceId(AccountProvider.getContext());
        String data = token;
        // The data part is the token when map is null or empty, otherwise map.toString(); for
        // example, a map holding a=1 gives "uid$dev${a=1}$mod$beh".
        if (map != null && !map.isEmpty()) {
            data = map.toString();
        }

        // info: userId $ deviceId $ data $ moudleName $ behaviorName
        String info = userID + "$" + deviceId + "$" + data + "$" + moduleName + "$" + behaviorName;
        JsonObject object = new JsonObject();
        object.addProperty("token", token);
        object.addProperty("timestamp", System.currentTimeMillis());
        object.addProperty("info", info);

        if (Logger.enabled) {
            Logger.info("AuthorityValidateResponse", " moduleName = " + moduleName + ", behaviorName = " + behaviorName);
        }

        return object;
    }
}
