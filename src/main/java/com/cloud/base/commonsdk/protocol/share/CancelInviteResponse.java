/*
 * Defines the body for cancelling an invite. The response extends the base type raw, so it fixes
 * no result type.
 */
package com.cloud.base.commonsdk.protocol.share;

import com.cloud.base.commonsdk.baseutils.JsonUtils;
import com.cloud.base.commonsdk.protocol.CommonGalleryResponse;
import com.google.gson.annotations.SerializedName;

public class CancelInviteResponse extends CommonGalleryResponse {
    public static class CancelInviteRequest {
        @SerializedName("userId")
        private String mToken;

        @SerializedName("groupId")
        private long mGroupId;

        @SerializedName("memberUserId")
        private String mMemberUserId;

        /**
         * groupId arrives as a boxed Long and is unboxed into a long field, so passing null throws
         * a NullPointerException here.
         */
        public CancelInviteRequest(String token, Long groupId, String memberUserId) {
            mToken = token;
            mGroupId = groupId;
            mMemberUserId = memberUserId;
        }

        @Override
        public String toString() {
            // Returns the JsonUtils.toJson form of the request instead of Object's default text.
            return JsonUtils.toJson(this);
        }
    }

}
