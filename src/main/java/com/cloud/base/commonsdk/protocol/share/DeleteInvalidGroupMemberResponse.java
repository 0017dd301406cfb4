/*
 * Defines the body for deleting an invalid member from a group, identified by mobile number, with
 * the login token and groupId. The response is the raw base type.
 */
package com.cloud.base.commonsdk.protocol.share;

import com.cloud.base.commonsdk.baseutils.JsonUtils;
import com.cloud.base.commonsdk.protocol.CommonGalleryResponse;
import com.google.gson.annotations.SerializedName;

public class DeleteInvalidGroupMemberResponse extends CommonGalleryResponse {
    public static class DeleteInvalidGroupMemberRequest {
        @SerializedName("userId")
        private String mToken;

        @SerializedName("mobile")
        private String mPhone;

        @SerializedName("groupId")
        private long mGroupId;

        /**
         * Arguments come in the order token, groupId, phone, which differs from the field order;
         * the JSON keys come from the annotations, not from either order.
         */
        public DeleteInvalidGroupMemberRequest(String token, long groupId, String phone) {
            mToken = token;
            mGroupId = groupId;
            mPhone = phone;
        }

        @Override
        public String toString() {
            return JsonUtils.toJson(this);
        }
    }
}
