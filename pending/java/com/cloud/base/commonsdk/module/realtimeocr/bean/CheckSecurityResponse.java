/*
 * Describes the server reply to a security check and builds its request. buildRequestParam gathers
 * the login token, the device IMEI and the app package name into a JSON object. fromEncryptJson
 * decrypts a raw response body with DeviceKeyProvider, unwraps it through ResponseParseUtils and
 * maps the inner JSON text onto the given type with Gson. Callers then test isSuccessful and read
 * the nested CheckInfo through getData.
 */
package com.cloud.base.commonsdk.module.realtimeocr.bean;

import android.text.TextUtils;

import com.cloud.base.commonsdk.baseutils.DeviceInfoUtils;
import com.cloud.base.commonsdk.baseutils.DeviceKeyProvider;
import com.cloud.base.commonsdk.protocol.syncbean.ResponseParseUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Type;

import logging.Logger;

import parsing.ParsedResponse;

import account.LoginManager;

import app.support.AppContextHolder;

import okhttp3.ResponseBody;

public class CheckSecurityResponse {
    private static final String TAG = "CheckSecurityResponse";
    /**
     * 请求成功
     */
    private static final int CODE_200 = 200;
    @SerializedName("code")
    private int mCode = -1;
    @SerializedName("message")
    private String mMsg = "";
    /**
     * Has no SerializedName, so Gson fills it from a JSON key named content.
     */
    private CheckInfo content;

    public static JsonObject buildRequestParam() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("token", LoginManager.getInstance().getToken());
        jsonObject.addProperty("openId", DeviceInfoUtils.getImei(AppContextHolder.appContext));
        jsonObject.addProperty("apppackage", AppContextHolder.appContext.getPackageName());

        return jsonObject;
    }

    /**
     * 解析加密数据
     *
     * @param content ResponseBody
     * @return CheckSecurityResponse 数据模型
     */
    public static CheckSecurityResponse fromEncryptJson(ResponseBody content, Type type) {
        // Returns null for a null body, a null parse result, an empty inner string or an
        // IOException while reading. The finally block closes the body on each of these paths and
        // also on the successful return.
        if (content == null) {
            return null;
        }
        try {
            String decryptContent = DeviceKeyProvider.decrypt(content.bytes());
            ParsedResponse response = ResponseParseUtils.parse(decryptContent);
            if (response == null) {
                return null;
            }
            String responseString = (String) response.getResponseContent();
            if (Logger.enabled) {
                Logger.info(TAG, "fromEncryptJson() content = " + responseString);
            }
            if (TextUtils.isEmpty(responseString)) {
                return null;
            }

            return new Gson().fromJson(responseString, type);
        } catch (IOException e) {
            Logger.error(TAG, "fromJson--e:" + e.getMessage());
        } finally {
            content.close();
        }
        return null;
    }

    public boolean isSuccessful() {
        return mCode == CODE_200;
    }

    public CheckInfo getData() {
        return content;
    }

    public class CheckInfo implements Serializable {
        @SerializedName("accountStatus")
        public String accountStatus;

        @SerializedName("safeRank")
        public int safeRank;
    }
}
