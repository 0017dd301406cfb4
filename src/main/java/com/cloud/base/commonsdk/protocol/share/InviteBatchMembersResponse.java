/*
 * Invites several users into one group in a single call. The request sends the token, groupId and
 * a list of member ids, and the payload is a list of InviteBatchMembersResult, each pairing a
 * member id with a success flag.
 */
package com.cloud.base.commonsdk.protocol.share;

import com.cloud.base.commonsdk.baseutils.JsonUtils;
import com.cloud.base.commonsdk.protocol.CommonGalleryResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InviteBatchMembersResponse
        extends CommonGalleryResponse<List<InviteBatchMembersResponse.InviteBatchMembersResult>>{

    public static class InviteBatchMembersRequest{

        @SerializedName("userId")
        private String mToken;

        @SerializedName("membersUserId")
        private List<String> mMembersUserId;

        @SerializedName("groupId")
        private long mGroupId;

        /**
         * Parameters run token, groupId, list, while the fields are declared token, list, groupId;
         * the list is stored by reference.
         */
        public InviteBatchMembersRequest( String token, long groupId,List<String> membersIdList) {
            mToken = token;
            mGroupId = groupId;
            mMembersUserId = membersIdList;
        }

        @Override
        public String toString() {
            return JsonUtils.toJson(this);
        }
    }

    /**
     * One entry per member in the reply; mSuccess stays false when the key is missing.
     */
    public static class InviteBatchMembersResult{
        @SerializedName("membersUserId")
        public String mMembersUserId;

        @SerializedName("success")
        public boolean mSuccess;

        @Override
        public String toString() {
            return JsonUtils.toJson(this);
        }
    }
}
