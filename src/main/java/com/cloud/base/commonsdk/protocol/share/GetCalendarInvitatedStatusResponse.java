/*
 * Defines the body that reports a status for a calendar invitation by globalId, and types the
 * result as an errrCode and errMsg pair.
 */
package com.cloud.base.commonsdk.protocol.share;

import com.cloud.base.commonsdk.baseutils.JsonUtils;
import com.cloud.base.commonsdk.protocol.CommonGalleryResponse;
import com.google.gson.annotations.SerializedName;

public class GetCalendarInvitatedStatusResponse extends
        CommonGalleryResponse<GetCalendarInvitatedStatusResponse.GetCalendarInvitatedStatusResult> {
    public static class GetCalendarInvitatedStatusResult {
        /**
         * The key is spelled "errrCode" and must match the server JSON exactly; an absent key
         * leaves 0.
         */
        @SerializedName("errrCode")
        public int errrCode;
        @SerializedName("errMsg")
        public String errMsg;

        @Override
        public String toString() {
            return JsonUtils.toJson(this);
        }
    }

    public static class GetCalendarInvitatedStatusRequest {
        @SerializedName("globalId")
        private String globalId;
        @SerializedName("status")
        public int status;

        /**
         * status is an int stored as given, with no range check.
         */
        public GetCalendarInvitatedStatusRequest(String globalId, int status) {
            this.globalId = globalId;
            this.status = status;
        }

        @Override
        public String toString() {
            return JsonUtils.toJson(this);
        }
    }
}
