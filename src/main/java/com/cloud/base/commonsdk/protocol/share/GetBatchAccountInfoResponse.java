/*
 * Fetches account details for several users in one call. GetBatchAccountInfoRequest holds the user
 * ids, a request time and a sign. The response payload is a list of AccountInfo. The constructor
 * does not set the sign, so it stays null until setSign is called.
 */
package com.cloud.base.commonsdk.protocol.share;

import com.cloud.base.commonsdk.baseutils.JsonUtils;
import com.cloud.base.commonsdk.protocol.CommonGalleryResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

//批量获取账号信息
public class GetBatchAccountInfoResponse extends
    CommonGalleryResponse<List<GetBatchAccountInfoResponse.AccountInfo>> {

    /**
     * avatar maps string keys to string values as the server gives them; createTime is a long and
     * stays 0 when the key is absent.
     */
    public static class AccountInfo {
        @SerializedName("userName")
        public String userName;

        @SerializedName("accountName")
        public String accountName;

        @SerializedName("userId")
        public String userId;

        @SerializedName("status")
        public String status;

        @SerializedName("userNameNeedModify")
        public boolean userNameNeedModify;

        @SerializedName("sex")
        public String sex;

        @SerializedName("birthday")
        public String birthday;

        @SerializedName("country")
        public String country;

        @SerializedName("createTime")
        public long createTime;

        @SerializedName("avatar")
        public Map<String, String> avatar;

        @Override
        public String toString() {
            return JsonUtils.toJson(this);
        }
    }

    public static class GetBatchAccountInfoRequest {
        @SerializedName("userIds")
        public List<String> userIds;
        @SerializedName("requestTime")
        private long requestTime;
        @SerializedName("sign")
        public String sign;

        /**
         * The list passed as phoneList is stored as userIds and sent under "userIds". It is kept
         * by reference, so later changes to that list show up in the request.
         */
        public GetBatchAccountInfoRequest(long requestTime, List<String> phoneList) {
            userIds = phoneList;
            this.requestTime = requestTime;
        }

        /**
         * Fills the sign after construction; with Gson's default settings, a null sign is left out
         * of the JSON.
         */
        public void setSign(String sign) {
            this.sign = sign;
        }

        @Override
        public String toString() {
            return JsonUtils.toJson(this);
        }
    }
}
