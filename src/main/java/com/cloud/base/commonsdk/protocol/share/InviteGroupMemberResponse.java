/*
 * Defines the body for inviting a single user into a group, sent with the token and groupId. The
 * response is the raw base type.
 */
package com.cloud.base.commonsdk.protocol.share;

import com.cloud.base.commonsdk.baseutils.JsonUtils;
import com.cloud.base.commonsdk.protocol.CommonGalleryResponse;
import com.google.gson.annotations.SerializedName;

public class InviteGroupMemberResponse extends CommonGalleryResponse {

    public static class InviteGroupMemberRequest {

        @SerializedName("userId")
        private String mToken;
        @SerializedName("inviteMemberUserId")
        private String mInvitedMemberUserId;
        @SerializedName("groupId")
        private long mGroupId;

        /**
         * inviteMemberId is sent under the key "inviteMemberUserId", and the token goes under
         * "userId".
         */
        public InviteGroupMemberRequest(String token, long groupId, String inviteMemberId) {
            mToken = token;
            mGroupId = groupId;
            mInvitedMemberUserId = inviteMemberId;
        }

        @Override
        public String toString() {
            return JsonUtils.toJson(this);
        }
    }

}
