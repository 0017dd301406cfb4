/*
 * Holds a sync response that Gson fills from the top-level keys code, errmsg, failIds, newItem and
 * last. The parser stores the raw JSON text afterwards. Success means code 0, and the comma-joined
 * failIds string is split into an array each time it is asked for.
 */
package com.cloud.base.commonsdk.protocol.syncbean;

import com.google.gson.annotations.SerializedName;

import f5.SyncResponse;

/**
 * 基础Sync协议返回，包括返回码、Anchor等基本信息
 * 
 */

public class BasePrivatesafeResponse implements
        SyncResponse {

    @SerializedName("errmsg")
    private String errmsg;

    @SerializedName("code")
    private int code;

    @SerializedName("failIds")
    private String mFailIds;

    @SerializedName("newItem")
    private int mNewItem;

    @SerializedName("last")
    private long mAnchorTime;

    /**
     * Filled after parsing with the raw response text, through setResponseContent.
     */
    private String mContent;

    public long getAnchorTime() {
        return mAnchorTime;
    }

    public int getErrCode() {
        return code;
    }

    public String getErrMsg() {
        return errmsg;
    }

    /**
     * Splits on commas without trimming, so "a, b" gives "a" and " b". A missing failIds gives
     * null, not an empty array.
     */
    public String[] getFailIds() {
        if (mFailIds != null) {
        	return mFailIds.split(",");
        }
        
        return null;
    }
    
    public boolean isSuccess() {
        boolean isSuccess = false;
        if (code == 0) {
            isSuccess = true;
        }
        return isSuccess;
    }

    public void setAnchorTime(long anchorTime) {
        mAnchorTime = anchorTime;
    }

    public void setErrCode(int errCode) {
        code = errCode;
    }

    public void setErrMsg(String errMsg) {
        errmsg = errMsg;
    }
    
    public void setFailIds(String failIds) {
    	mFailIds = failIds;
    }

    public void setNewItem(int newItem) {
        this.mNewItem = newItem;
    }
    
    public void setResponseContent(String content) {
        mContent = content;
    }
    
    @Override
    public String getResponseContent() {
        return mContent;
    }
    
    /**
     * Always 0, because this class reads no server time from the JSON.
     */
    public long getServerTime() {
        return 0;
    }
}
