/*
 * Carries the body for confirming a group invite, which holds only the groupId, and types the
 * response payload as a String.
 */
package com.cloud.base.commonsdk.protocol.share;

import com.cloud.base.commonsdk.protocol.CommonGalleryResponse;
import com.google.gson.annotations.SerializedName;

public class ComfirmInviteResponse extends CommonGalleryResponse<String> {
    public static class ComfirmInviteResponseRequest {
        @SerializedName("groupId")
        private long mGroupId;

        public ComfirmInviteResponseRequest(long groupId) {
            mGroupId = groupId;
        }
    }

}
