/*
 * Response body from the secure-password server; Gson maps the JSON keys errCode, errMsg, data and
 * ssoid onto the same-named fields, and Serializable lets the whole object be passed along.
 */
package com.cloud.base.commonsdk.securepassword.network;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 服务端返回的数据结构
 */
public class ResponseInfo implements Serializable {
    @SerializedName("errCode")
    public int errCode;

    @SerializedName("errMsg")
    public String errMsg;

    @SerializedName("data")
    public String data;

    @SerializedName("ssoid")
    public String ssoid;

    public ResponseInfo(int errCode, String errMsg, String data, String ssoid) {
        this.errCode = errCode;
        this.errMsg = errMsg;
        this.data = data;
        this.ssoid = ssoid;
    }

    @Override
    @NonNull
    public String toString() {
        // Only errCode and errMsg are printed, each on its own line, while data and ssoid are left
        // out.
        String errCodeStr = "\n errCode: " + errCode;
        String errMsgStr = "\n errMsg: " + errMsg;

        String str = "Secure Password ResponseInfo " +
                errCodeStr +
                errMsgStr;
        return str;
    }
}
