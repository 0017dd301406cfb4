/*
 * Generic wrapper for a gallery server reply: a typed data payload plus a status code and an error
 * message, where only code 200 counts as success. toString serializes the whole object with Gson.
 */
package com.heytap.cloud.operation.net.response;

import androidx.annotation.Keep;

import com.heytap.cloud.commonbase.utils.GsonUtil;

@Keep
public class CommonGalleryResponse<T> {
    private static final int CODE_OK = 200;
    private static final String TAG = "CommonGalleryResponse";
    private T data;
    /**
     * With the defaults of -1 and an empty message, an instance whose code is never set reports
     * failure.
     */
    private int code = -1;
    private String errmsg = "";

    public T getData() {
        return data;
    }

    public int getErrCode() {
        return code;
    }

    public String getErrMsg() {
        return errmsg;
    }

    public boolean isSuccessful() {
        return code == CODE_OK;
    }

    public void setErrCode(int code) {
        this.code = code;
    }

    public void setErrMsg(String errmsg) {
        this.errmsg = errmsg;
    }

    @Override
    public String toString() {
        return GsonUtil.toJson(this);
    }
}
