package com.heytap.cloud.usercenter.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * 获取校验用户及设备风险级别的响应体
 *
 */
@Keep
public class CheckSecurityResponse {
    /**
     * 是否通过检查
     */
    @SerializedName("isPassed")
    public boolean isPassed;
}
