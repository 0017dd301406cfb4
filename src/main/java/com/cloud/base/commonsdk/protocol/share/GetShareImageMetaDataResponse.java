/*
 * Requests metadata for shared images by groupId and a list of globalIds; the payload stays an
 * untyped Gson JsonArray for the caller to read.
 */
package com.cloud.base.commonsdk.protocol.share;

import com.cloud.base.commonsdk.protocol.CommonGalleryResponse;
import com.google.gson.JsonArray;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetShareImageMetaDataResponse extends CommonGalleryResponse<JsonArray> {
    public static class GetShareImageMetaDataRequest {
        @SerializedName("groupId")
        private long mGroupId;

        @SerializedName("globalIds")
        private List<String> mGlobalIdList;

        /**
         * aulbumId becomes groupId, and the list is stored by reference.
         */
        public GetShareImageMetaDataRequest(long aulbumId, List<String> globalIdList) {
            mGroupId = aulbumId;
            mGlobalIdList = globalIdList;
        }
    }

}
