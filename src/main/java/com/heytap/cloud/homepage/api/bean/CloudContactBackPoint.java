/*
 * Gson maps the JSON keys gid, createTime, updateTime and num onto these public fields, and @Keep
 * keeps the class.
 */
package com.heytap.cloud.homepage.api.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class CloudContactBackPoint {

    @SerializedName("gid")
    public String mGid;

    @SerializedName("createTime")
    public long mCreateTime;

    @SerializedName("updateTime")
    public long mUpdateTime;

    @SerializedName("num")
    public int mNum;

}
