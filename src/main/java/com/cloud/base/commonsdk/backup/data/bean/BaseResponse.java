/*
 * Base class for the response beans. code starts at -1 and isSuccessful is true only when code
 * equals 200, so an unset code reads as a failure. toString hands the object to GsonUtil.toJson2.
 */
package com.cloud.base.commonsdk.backup.data.bean;

import androidx.annotation.Keep;

import com.heytap.cloud.commonbase.utils.GsonUtil;

@Keep
public class BaseResponse {
    private static final int CODE_OK = 200;
    private int code = -1;
    private String errmsg = "";

    public int getCode() {
        return code;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public boolean isSuccessful() {
        return code == CODE_OK;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    @Override
    public String toString() {
        return GsonUtil.toJson2(this);
    }
}
