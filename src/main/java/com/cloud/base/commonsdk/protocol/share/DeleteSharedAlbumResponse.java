/*
 * Defines the body for deleting a shared album, sending the token, the server groupId and the
 * local group id. The response is the raw base type.
 */
package com.cloud.base.commonsdk.protocol.share;

import com.cloud.base.commonsdk.baseutils.JsonUtils;
import com.cloud.base.commonsdk.protocol.CommonGalleryResponse;
import com.google.gson.annotations.SerializedName;

public class DeleteSharedAlbumResponse extends CommonGalleryResponse {

    public static class DeleteSharedAlbumRequest {
        @SerializedName("userId")
        private String mToken;
        @SerializedName("localGroupId")
        private String mLocalGroupId;
        @SerializedName("groupId")
        private long mGroupId;


        /**
         * token and localGroupId are both strings, so passing them in each other's place compiles
         * without complaint.
         */
        public DeleteSharedAlbumRequest(String token, long groupId,String localGroupId) {
            mToken = token;
            mGroupId = groupId;
            mLocalGroupId = localGroupId;
        }

        @Override
        public String toString() {
            return JsonUtils.toJson(this);
        }
    }

}
