/*
 * Shared base for sync responses whose stored content has a type parameter. It keeps the code and
 * errmsg read by Gson and the stored content, and leaves success, anchor, failed IDs and server
 * time to subclasses.
 */
package com.cloud.base.commonsdk.protocol.syncbean;

import com.google.gson.annotations.SerializedName;

import f5.SyncResponse;

public abstract class BaseResponseBean<T> implements SyncResponse<T> {
    @SerializedName("errmsg")
    private String errmsg;

    @SerializedName("code")
    private int code;

    /**
     * Filled through setResponseContent. ResponseParseUtils.parseNewData stores the raw JSON
     * string here for ResponseBeanNew.
     */
    private T mContent;

    public abstract boolean isSuccess();

    public abstract long getAnchorTime();

    public abstract String[] getFailIds();

    public abstract long getServerTime();

    public int getErrCode() {
        return code;
    }

    public String getErrMsg() {
        return errmsg;
    }

    @Override
    public T getResponseContent() {
        return mContent;
    }

    public void setErrCode(int errCode) {
        code = errCode;
    }

    public void setResponseContent(T content) {
        mContent = content;
    }

}
