/*
 * Gson-mapped A/B-test result, used as the data type of CommonGalleryResponse. Each field binds to
 * the JSON key named in its @SerializedName. When hit is absent it stays false as a primitive.
 */
package com.cloud.base.commonsdk.protocol.abtest;

import com.cloud.base.commonsdk.protocol.CommonGalleryResponse;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class AbtestResponse extends CommonGalleryResponse<AbtestResponse.AbtestResult> {
    /**
     * 实验结果：hit -> true:命中实验, false:未命中实验, expParams: 命中实验生效的参数键值对
     */
    public static class AbtestResult {

        /**
         * 是否命中
         */
        @SerializedName("hit")
        public boolean hit;
        @SerializedName("layerId")
        public String layerId;
        @SerializedName("expId")
        public String expId;
        @SerializedName("expItemId")
        public String expItemId;
        /**
         * expParams holds the parameter key-value pairs that take effect for a hit, and is null
         * when the response omits it.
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
}
