/*
 * Data holder that Gson fills from the JSON keys gid, num, createTime and updateTime, for one
 * backup point's item count.
 */
package com.cloud.module.contact.api.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * 备份点视角备份数据量
 */

@Keep
public class CloudContactBackPoint {

    @SerializedName("gid")
    public String mGid;
    @SerializedName("num")
    public int mNum;
    @SerializedName("createTime")
    public long mCreateTime;
    @SerializedName("updateTime")
    public long mUpdateTime;
}
