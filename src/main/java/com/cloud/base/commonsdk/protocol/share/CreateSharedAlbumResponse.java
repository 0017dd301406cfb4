/*
 * Pairs the body for creating a shared album with the result the server sends back.
 * CreateSharedAlbumRequest carries the album name, a local id and the login token.
 * CreateSharedAlbumResult echoes localGroupId next to the server groupId, owner, user name and the
 * create and update times, which arrive as strings.
 */
package com.cloud.base.commonsdk.protocol.share;

import com.cloud.base.commonsdk.baseutils.JsonUtils;
import com.cloud.base.commonsdk.protocol.CommonGalleryResponse;
import com.google.gson.annotations.SerializedName;

import account.LoginManager;

public class CreateSharedAlbumResponse extends
    CommonGalleryResponse<CreateSharedAlbumResponse.CreateSharedAlbumResult> {

    public static class CreateSharedAlbumRequest {
        /**
         * The token is read from LoginManager at construction, before the constructor body runs,
         * and is sent under the key "userId".
         */
        @SerializedName("userId")
        private String mToken = LoginManager.getInstance().getToken();

        @SerializedName("groupName")
        private String mGroupName;

        @SerializedName("localGroupId")
        private String mLocalGroupId;

        /**
         * creatId is stored as localGroupId. Neither argument is checked, so a null name or id is
         * stored as it is.
         */
        public CreateSharedAlbumRequest(String name, String creatId) {
            mGroupName = name;
            mLocalGroupId = creatId;
        }

        @Override
        public String toString() {
            return JsonUtils.toJson(this);
        }
    }

    public static class CreateSharedAlbumResult {
        @SerializedName("groupId")
        public long mGroupId;

        @SerializedName("localGroupId")
        public String mLocalGroupId;

        @SerializedName("groupName")
        public String mGroupName;

        @SerializedName("groupOwnerId")
        public String mGroupOwnerId;

        @SerializedName("userName")
        public String mUserName;

        @SerializedName("createTime")
        public String mCreateTime;

        @SerializedName("updateTime")
        public String mUpdateTime;

        @Override
        public String toString() {
            return JsonUtils.toJson(this);
        }
    }

}
