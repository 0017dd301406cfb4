/*
 * Lists the members of one shared group. GetCurrentGroupMembersRequest sends the token and
 * groupId, and the payload is a list of GetCurrentGroupMembersResult. Each result carries the
 * member's id, name, avatar URL, mobile, a status string, an int isMaster value and an update
 * time.
 */
package com.cloud.base.commonsdk.protocol.share;

import com.cloud.base.commonsdk.baseutils.JsonUtils;
import com.cloud.base.commonsdk.protocol.CommonGalleryResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetCurrentGroupMembersProtocol extends
    CommonGalleryResponse<List<GetCurrentGroupMembersProtocol.GetCurrentGroupMembersResult>> {

    public static class GetCurrentGroupMembersResult {
        @SerializedName("memberUserId")
        public String mMemberUserId;

        @SerializedName("groupId")
        public long mGroupId;

        @SerializedName("status")
        public String mStatus;

        /**
         * Held as an int exactly as received, and 0 when the key is missing.
         */
        @SerializedName("isMaster")
        public int mIsMaster;

        @SerializedName("avatarUrl")
        public String mAvatarUrl;

        @SerializedName("memberUserName")
        public String mMemberUserName;

        @SerializedName("updateTime")
        public long mUpdateTime;

        @SerializedName("mobile")
        public String mPhone;

        @Override
        public String toString() {
            return JsonUtils.toJson(this);
        }
    }

    public static class GetCurrentGroupMembersRequest {
        /**
         * The token is sent under the key "userId".
         */
        @SerializedName("userId")
        private String mToken;

        @SerializedName("groupId")
        private long mGroupId;


        public GetCurrentGroupMembersRequest(String token, long groupId) {
            mToken = token;
            mGroupId = groupId;
        }

        @Override
        public String toString() {
            return JsonUtils.toJson(this);
        }
    }

}
