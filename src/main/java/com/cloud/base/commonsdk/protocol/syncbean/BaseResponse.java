/*
 * Common response envelope made of a numeric code and error text. @Keep stops code shrinkers from
 * removing or renaming these members.
 */
package com.cloud.base.commonsdk.protocol.syncbean;

import androidx.annotation.Keep;

import com.cloud.base.commonsdk.baseutils.BeanStringUtils;

@Keep
public class BaseResponse {

    /**
     * Success means exactly this code. Because code starts at -1, a response that never had its
     * code set always reports isSuccessful false.
     */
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
        return BeanStringUtils.beanToString(this);
    }
}
