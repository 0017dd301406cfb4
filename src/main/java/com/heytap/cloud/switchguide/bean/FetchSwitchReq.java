/*
 * Gson-mapped request that holds a type code plus a random id and a creation time, both set in the
 * constructor and all changeable through setters.
 */
package com.heytap.cloud.switchguide.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.UUID;

@Keep
public class FetchSwitchReq {
    @SerializedName("requestType")
    private int requestType;
    @SerializedName("requestId")
    private String requestId;
    @SerializedName("timestamp")
    private String timestamp;

    public FetchSwitchReq(int requestType) {
        this.requestType = requestType;
        // Each instance gets a fresh random UUID, and the timestamp holds milliseconds since the
        // epoch written as decimal digits rather than a formatted date.
        requestId = String.valueOf(UUID.randomUUID());
        timestamp = String.valueOf(System.currentTimeMillis());
    }

    public String getRequestId() {
        return requestId;
    }

    public int getRequestType() {
        return requestType;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
