/*
 * Builds a switch request carrying a type, a random UUID as its request id and its creation time
 * in epoch milliseconds as a String.
 */
package com.heytap.cloud.operation.net.request;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.UUID;

/**
 * Get显示上传开关
 */
@Keep
public class FetchSwitchReq {
    /**
     * 请求类型
     */
    @SerializedName("requestType")
    private int requestType;
    /**
     * 请求唯一id
     */
    @SerializedName("requestId")
    private String requestId;
    /**
     * 时间戳
     */
    @SerializedName("timestamp")
    private String timestamp;


    public FetchSwitchReq(int requestType) {
        this.requestType = requestType;
        // Each instance gets a new random UUID, so two requests with the same type still carry
        // different ids.
        this.requestId = String.valueOf(UUID.randomUUID());
        this.timestamp = String.valueOf(System.currentTimeMillis());
    }

}
