/*
 * Request body whose constructor gives each instance a random UUID request id and the current
 * epoch time in milliseconds, both stored as strings and named for Gson.
 */
package com.heytap.cloud.usercenter.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.UUID;

@Keep
public class CheckSecurityRequestNew {
    @SerializedName("requestId")
    private String requestId;
    @SerializedName("timestamp")
    private String timestamp;

    public CheckSecurityRequestNew() {
        this.requestId = String.valueOf(UUID.randomUUID());
        this.timestamp = String.valueOf(System.currentTimeMillis());
    }
}
