/*
 * Holds storage totals and a trigger point for an A/B test request. Gson maps each field to its
 * @SerializedName key, and toString renders the same object as JSON through ToStringHelper.toJson.
 */
package com.cloud.base.commonsdk.protocol.abtest;

import com.google.gson.annotations.SerializedName;

import utils.ToStringHelper;

public class AbtestRequest {

    public AbtestRequest(long storage, long usedStorage, String triggerPoint) {
        this.storage = storage;
        this.usedStorage = usedStorage;
        this.triggerPoint = triggerPoint;
    }

    @SerializedName("storage")
    private long storage;

    @SerializedName("usedStorage")
    private long usedStorage;

    @SerializedName("triggerPoint")
    private String triggerPoint;

    @Override
    public String toString() {
        return ToStringHelper.toJson(this);
    }
}
