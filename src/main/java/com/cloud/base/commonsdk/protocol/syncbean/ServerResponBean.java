/*
 * Holds a response code, an error message and a CommonResponse<T> payload, with plain getters and
 * setters and no success rule of its own.
 */
package com.cloud.base.commonsdk.protocol.syncbean;

import com.cloud.base.commonsdk.protocol.CommonResponse;

public class ServerResponBean<T>{
    private int code;
    private String errMsg;
    
    /**
     * Stays null until it is set or filled, so callers check it before reading the payload.
     */
    private CommonResponse<T> data;        
    
    public int getCode() {
        return code;
    }
    
    public CommonResponse<T> getData() {
        return data;
    }
    
    public String getErrMsg() {
        return errMsg;
    }
    
    public void setCode(int code) {
        this.code = code;
    }
    
    public void setData(CommonResponse<T> data) {
        this.data = data;
    }
    
    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }
}
