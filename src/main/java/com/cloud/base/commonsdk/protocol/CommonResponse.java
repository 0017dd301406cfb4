/*
 * Generic envelope for JSON server replies: Gson fills data, errCode and errMsg. The two static
 * fromJson overloads parse either a string or an OkHttp body into the given Type. Both return null
 * instead of throwing on empty input or a parse failure, so callers must null-check before calling
 * isSuccessful. Keep stops code shrinking from renaming the fields that Gson reads by reflection.
 */
package com.cloud.base.commonsdk.protocol;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.heytap.cloud.commonbase.utils.GsonUtil;

import java.lang.reflect.Type;

import logging.Logger;

import okhttp3.ResponseBody;

@Keep
public class CommonResponse<T> {
    private static final int CODE_OK = 0;

    private T data;

    @SerializedName("errCode")
    private int mErrCode = -1;

    @SerializedName("errMsg")
    private String mErrMsg = "";

    private static final String TAG = "CommonResponse";

    /**
     * The raw JSON is logged only when verbose logging is on. The Type should carry T's real
     * argument; otherwise Gson fills data with generic maps and lists.
     */
    public static CommonResponse fromJson(String json, Type type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        if (Logger.verboseEnabled) {
            Logger.info(TAG, "fromJson() json = " + json);
        }
        try {
            return new Gson().fromJson(json, type);
        } catch (Exception e) {
            Logger.error(TAG, "fromJson--e:" + e.getMessage());
            return null;
        }
    }

    public T getData() {
        return this.data;
    }

    public int getErrCode() {
        return this.mErrCode;
    }

    public String getErrMsg() {
        return this.mErrMsg;
    }

    public boolean isSuccessful() {
        return this.mErrCode == 0;
    }

    public void setErrCode(int errCode) {
        this.mErrCode = errCode;
    }

    public void setErrMsg(String errMsg) {
        this.mErrMsg = errMsg;
    }

    @Override
    public String toString() {
        return GsonUtil.toJson(this);
    }

    /**
     * Reads the body once with string(), and the finally block closes it on success and failure
     * alike, so the body cannot be read again afterwards.
     */
    public static CommonResponse fromJson(ResponseBody responseBody, Type type) {
        if (responseBody == null) {
            return null;
        }
        try {
            String string = responseBody.string();
            if (Logger.verboseEnabled) {
                Logger.info(TAG, "fromJson() json = " + string);
            }
            return new Gson().fromJson(string, type);
        } catch (Exception e) {
            Logger.error(TAG, "fromJson--e:" + e.getMessage());
            return null;
        } finally {
            responseBody.close();
        }
    }
}
