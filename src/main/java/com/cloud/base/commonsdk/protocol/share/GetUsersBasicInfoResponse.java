/*
 * Looks up basic information for several mobile numbers at once. GetUsersBasicInfoRequest sends a
 * list of Mobile entries with a request time and a sign. Each GetUsersBasicInfoResult pairs a
 * mobile with a success flag and, through basicInfo, the same GetUserBasicInfoResult shape used
 * for single lookups.
 */
package com.cloud.base.commonsdk.protocol.share;

import com.cloud.base.commonsdk.baseutils.JsonUtils;
import com.cloud.base.commonsdk.protocol.CommonGalleryResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetUsersBasicInfoResponse extends
        CommonGalleryResponse<List<GetUsersBasicInfoResponse.GetUsersBasicInfoResult>> {
    public static class GetUsersBasicInfoResult {
        @SerializedName("mobile")
        public String phoneNumber;

        @SerializedName("success")
        public boolean isSuccess;

        /**
         * Deserialized as a GetUserBasicInfoResult; it stays null when the server omits basicInfo.
         */
        @SerializedName("basicInfo")
        public GetUserBasicInfoProtocol.GetUserBasicInfoResult userBasicInfo;

        @Override
        public String toString() {
            return JsonUtils.toJson(this);
        }
    }

    /**
     * The fields have no annotations, so Gson writes them under their own names, mobile and
     * countryCallingCode.
     */
    public static class Mobile {
        private String mobile;
        private String countryCallingCode;

        public Mobile(String mobile, String countryCallingCode) {
            this.mobile = mobile;
            this.countryCallingCode = countryCallingCode;
        }

        @Override
        public String toString() {
            // A null calling code prints as empty: new Mobile("5550100", null) gives
            // "mobile=5550100, countryCallingCode=".
            return "mobile=" + mobile + ", countryCallingCode=" + ((countryCallingCode == null) ? "" : countryCallingCode);
        }
    }

    public static class GetUsersBasicInfoRequest {
        @SerializedName("mobiles")
        private List<Mobile> mPhoneList;

        @SerializedName("requestTime")
        private long mRequestTime;

        @SerializedName("sign")
        private String mSign;

        public GetUsersBasicInfoRequest(long requestTime, List<Mobile> phoneList, String sign) {
            mRequestTime = requestTime;
            mPhoneList = phoneList;
            mSign = sign;
        }

        /**
         * Overwrites the sign passed to the constructor.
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
