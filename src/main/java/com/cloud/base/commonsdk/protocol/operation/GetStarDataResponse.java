/*
 * Types the recommendation response, whose payload is one StarData of five string fields, each
 * bound to its JSON key by @SerializedName.
 */
package com.cloud.base.commonsdk.protocol.operation;

import androidx.annotation.Keep;

import com.cloud.base.commonsdk.protocol.CommonGalleryResponse;
import com.google.gson.annotations.SerializedName;

/**
 * 精彩推荐回参 返回精彩推荐的数据
 */
@Keep
public class GetStarDataResponse extends CommonGalleryResponse<GetStarDataResponse.StarData> {

    @Keep
    public static class StarData{

        /**
         * userId
         */
        @SerializedName("userId")
        public String userId;
        /**
         * messageId
         */
        @SerializedName("messageId")
        public String messageId;
        /**
         * 祝福Id
         */
        @SerializedName("styleId")
        public String styleId;
        /**
         * 祝福文案
         */
        @SerializedName("messageContent")
        public String messageContent;
        /**
         * 动态参数
         */
        @SerializedName("dynamicAttributes")
        public String dynamicAttributes;
    }

}
