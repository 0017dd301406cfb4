/*
 * Gson-mapped configuration with free-space and file-size thresholds kept as strings, an integer
 * ioIsMultithread value, and allow-lists for JS APIs and push links; toString serializes it back
 * to JSON through GsonUtil.
 */
package com.heytap.cloud.webext.net;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.heytap.cloud.commonbase.utils.GsonUtil;

import java.util.List;

@Keep
public class WhiteDomainEntity {
    @SerializedName("maxFreeSpaceToApply")
    public String mMaxFreeSpaceToApply;

    @SerializedName("ioIsMultithread")
    public int mIoIsMultithread;

    @SerializedName("minFileSizeToApply")
    public String mMinFileSizeToApply;

    @SerializedName("jsApiWhiteList")
    public List<String> mJsApiWhiteList;

    @SerializedName("pushLinkWhiteList")
    public List<String> mPushLinkWhiteList;

    @Override
    public String toString() {
        return GsonUtil.toJson(this);
    }
}
