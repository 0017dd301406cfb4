/*
 * Receives an A/B test outcome. Gson fills the public fields from the JSON keys named in
 * @SerializedName, and toString prints every field, expParams included.
 */
package com.cloud.base.commonsdk.protocol.abtest;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

@Keep
public class AbtestResult {
    @SerializedName("hit")
    public boolean hit;

    @SerializedName("layerId")
    public String layerId;

    @SerializedName("expId")
    public String expId;

    @SerializedName("expItemId")
    public String expItemId;

    /**
     * Stays null when the JSON has no expParams key.
     */
    @SerializedName("expParams")
    public Map<String, String> expParams;

    @Override
    public String toString() {
        return "AbtestResult{" +
                "hit=" + hit +
                ", layerId='" + layerId + '\'' +
                ", expId='" + expId + '\'' +
                ", expItemId='" + expItemId + '\'' +
                ", expParams=" + expParams +
                '}';
    }
}
