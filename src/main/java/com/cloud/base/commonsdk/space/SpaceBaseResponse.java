/*
 * Base Gson model for space replies holding a status code and error message, with toString turning
 * the object into JSON through JsonUtils.
 */
package com.cloud.base.commonsdk.space;

import androidx.annotation.Keep;

import com.cloud.base.commonsdk.baseutils.JsonUtils;

@Keep
public class SpaceBaseResponse {
    
    /**
     * Package-private instance fields, not constants, so subclasses in this package read them
     * directly; code starts at -1 so an unparsed reply is never successful.
     */
    int CODE_OK = 200;
    int NEW_CODE_OK = 100000;
    int code = -1;
    
    String errmsg = "";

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
        return JsonUtils.toJson(this);
    }
}
