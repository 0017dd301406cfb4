/*
 * Defines the body for removing a member from a group, carrying the token, groupId and
 * memberUserId. The response is the raw base type.
 */
package com.cloud.base.commonsdk.protocol.share;

import com.cloud.base.commonsdk.baseutils.JsonUtils;
import com.cloud.base.commonsdk.protocol.CommonGalleryResponse;
import com.google.gson.annotations.SerializedName;

public class RemoveGroupMemberResponse extends CommonGalleryResponse {
    public static class RemoveGroupMemberRequest {
        @SerializedName("userId")
        private String mToken;

        @SerializedName("memberUserId")
        private String mMemberUserId;

        @SerializedName("groupId")
        private long mGroupId;


        /**
         * The token and member id are both strings, so swapping them compiles; each is sent under
         * its own annotated key.
         */
        public RemoveGroupMemberRequest(String token, long groupId, String memberUserId) {
            mToken = token;
            mGroupId = groupId;
            mMemberUserId = memberUserId;
        }

        @Override
        public String toString() {
            return JsonUtils.toJson(this);
        }
    }

}
