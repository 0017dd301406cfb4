/*
 * Request body whose fields get fresh values for each instance: a random UUID as the request id
 * and the creation time in milliseconds.
 */
package com.heytap.cloud.usercenter.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.UUID;

/**
 * 获取校验用户及设备风险级别的请求体
 *
 */
@Keep
public class CheckSecurityRequest {

    @SerializedName("requestId")
    private String requestId = String.valueOf(UUID.randomUUID());

    @SerializedName("timestamp")
    private String timestamp = String.valueOf(System.currentTimeMillis());
}
