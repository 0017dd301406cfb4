/*
 * Defines the body for a member leaving a group. It holds only the groupId and the member's user
 * id, with no token field, and the response is the raw base type.
 */
package com.cloud.base.commonsdk.protocol.share;

import com.cloud.base.commonsdk.baseutils.JsonUtils;
import com.cloud.base.commonsdk.protocol.CommonGalleryResponse;
import com.google.gson.annotations.SerializedName;

public class MemberQuitGroupResponse extends CommonGalleryResponse {
    public static class MemberQuitGroupRequest {

        @SerializedName("memberUserId")
        private String mMemberUserId;
        @SerializedName("groupId")
        private long mGroupId;

        /**
         * Takes groupId first, then the member id.
         */
        public MemberQuitGroupRequest(long groupId, String memberUserId) {
            mGroupId = groupId;
            mMemberUserId = memberUserId;
        }

        @Override
        public String toString() {
            return JsonUtils.toJson(this);
        }
    }

}
