/*
 * Fetches a count for shared albums. The request sends only the token under "userId", and the
 * payload is a boxed Integer, so it can be null when no value comes back.
 */
package com.cloud.base.commonsdk.protocol.share;

import com.cloud.base.commonsdk.baseutils.JsonUtils;
import com.cloud.base.commonsdk.protocol.CommonGalleryResponse;
import com.google.gson.annotations.SerializedName;

public class SharedAlbumDynamicNumResponse extends CommonGalleryResponse<Integer> {
    public static class SharedAlbumDynamicNumRequest {
        @SerializedName("userId")
        private String mToken;


        public SharedAlbumDynamicNumRequest(String token) {
            mToken = token;
        }

        @Override
        public String toString() {
            return JsonUtils.toJson(this);
        }
    }

}
