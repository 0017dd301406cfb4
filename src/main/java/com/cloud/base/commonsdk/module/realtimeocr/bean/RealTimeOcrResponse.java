/*
 * Typed OCR reply whose payload is a result with recognised items, a public key and a wait limit.
 * Each item pairs its text with an x, y, width and height box.
 */
package com.cloud.base.commonsdk.module.realtimeocr.bean;

import com.cloud.base.commonsdk.protocol.CommonResponse;
import com.google.gson.annotations.SerializedName;
import com.heytap.cloud.commonbase.utils.GsonUtil;

import java.util.List;

public class RealTimeOcrResponse extends CommonResponse<RealTimeOcrResponse.RealTimeOcrResult> {
    public static class RealTimeOcrResult {
        /**
         * These annotations bind JSON keys such as "items" to the m-prefixed fields when Gson
         * parses the reply.
         */
        @SerializedName("items")
        public List<OcrResultItem> mOcrResultItems;

        @SerializedName("publicKey")
        public String mPublicKey;

        @SerializedName("maxWaitMsec")
        public int mMaxWaitMsec;

        /**
         * Each of the three toString methods serialises its own object to JSON through GsonUtil.
         */
        public String toString() {
            return GsonUtil.toJson(this);
        }
    }

    public static class OcrResultItem {
        @SerializedName("itemString")
        public String mItemString;

        @SerializedName("itemCoord")
        public RealTimeOcrResponse.OcrItemCoord mItemCoord;

        public String toString() {
            return GsonUtil.toJson(this);
        }
    }

    public static class OcrItemCoord {
        @SerializedName("x")
        public int mX;

        @SerializedName("y")
        public int mY;

        @SerializedName("width")
        public int mWidth;

        @SerializedName("height")
        public int mHeight;

        public String toString() {
            return GsonUtil.toJson(this);
        }
    }
}
