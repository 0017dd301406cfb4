/*
 * Describes the call that fetches all shared albums. GetAllAlbumInfoRequest builds the outgoing
 * body, and GetAllAlbumInfoResult types the response payload.
 */
package com.cloud.base.commonsdk.protocol.share;

import com.cloud.base.commonsdk.baseutils.BackupSpUtils;
import com.cloud.base.commonsdk.baseutils.JsonUtils;
import com.cloud.base.commonsdk.protocol.CommonGalleryResponse;
import com.google.gson.annotations.SerializedName;

import account.LoginManager;

import app.contract.AccountProvider;

//获取所有分享相册
public class GetAllSharedAlbumResponse extends
        CommonGalleryResponse<GetAllSharedAlbumResponse.GetAllAlbumInfoResult> {

    /**
     * Payload carrying anchorTime and a changed flag; if Gson finds no key for a field, that field
     * keeps 0 or false.
     */
    public static class GetAllAlbumInfoResult {
        @SerializedName("anchorTime")
        public long mAnchorTime;

        @SerializedName("changed")
        public boolean mChanged;

        @Override
        public String toString() {
            return JsonUtils.toJson(this);
        }
    }


    public static class GetAllAlbumInfoRequest {
        /**
         * Read from LoginManager when the request is constructed, so build the request only after
         * login; the value goes out under the key "userId".
         */
        @SerializedName("userId")
        private String mToken = LoginManager.getInstance().getToken();
        /**
         * Read from BackupSpUtils for the current account at construction time, so a request built
         * earlier keeps the anchor stored at that moment.
         */
        @SerializedName("anchorTime")
        public long mAnchorTime = BackupSpUtils.getAnchorTime(AccountProvider.getAccount());

        @Override
        public String toString() {
            return JsonUtils.toJson(this);
        }
    }
}
