/*
 * Looks up one user's basic information. GetUserBasicInfoRequest carries a request time, a mobile
 * number with its country calling code, an email, a user name and a sign. GetUserBasicInfoResult
 * returns the user id, names, status, country and creation time. GetUsersBasicInfoResponse reuses
 * GetUserBasicInfoResult as its basicInfo.
 */
package com.cloud.base.commonsdk.protocol.share;

import com.cloud.base.commonsdk.baseutils.JsonUtils;
import com.cloud.base.commonsdk.protocol.CommonGalleryResponse;
import com.google.gson.annotations.SerializedName;

public class GetUserBasicInfoProtocol extends
        CommonGalleryResponse<GetUserBasicInfoProtocol.GetUserBasicInfoResult> {

    public static class GetUserBasicInfoResult {
        @SerializedName("userId")
        public String mUserId;

        @SerializedName("userName")
        public String mUserName;

        @SerializedName("accountName")
        public String mAccountName;

        @SerializedName("status")
        public String mStatus;

        @SerializedName("country")
        public String mCountry;

        /**
         * A long that is 0 when createTime is absent.
         */
        @SerializedName("createTime")
        public long mCreateTime;

        @Override
        public String toString() {
            return JsonUtils.toJson(this);
        }
    }


    public static class GetUserBasicInfoRequest {
        @SerializedName("requestTime")
        private long mRequestTime;
        @SerializedName("mobile")
        private String mPhoneNumber;
        @SerializedName("countryCallingCode")
        private String mCountryCallingCode;
        @SerializedName("email")
        private String mEmail;
        @SerializedName("userName")
        private String mUserName;
        @SerializedName("sign")
        private String mSign;

        /**
         * All six values are stored as given, with no checks. The sign can be supplied here or
         * later through setSign, which overwrites it.
         */
        public GetUserBasicInfoRequest(long requestTime, String phoneNumber, String countryCallingCode, String email, String userName, String sign) {
            mRequestTime = requestTime;
            mPhoneNumber = phoneNumber;
            mCountryCallingCode = countryCallingCode;
            mEmail = email;
            mUserName = userName;
            mSign = sign;
        }

        /**
         * Replaces any sign set by the constructor, so a request can be built with null and signed
         * afterwards.
         */
        public void setSign(String sign) {
            mSign = sign;
        }

        @Override
        public String toString() {
            return JsonUtils.toJson(this);
        }
    }

}
