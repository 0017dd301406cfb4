/*
 * Wraps the home banner reply: GetHomeBannerResult holds the banner list, interval, show flag and
 * publish time, mapped from JSON by the SerializedName keys. diff decides whether a fresh result
 * differs from a stored one by comparing their toString output, which makes both toString methods
 * part of change detection.
 */
package com.cloud.base.commonsdk.protocol.banner;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.cloud.base.commonsdk.protocol.CommonGalleryResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetHomeBannerResponse extends CommonGalleryResponse<GetHomeBannerResponse.GetHomeBannerResult> {
    public GetHomeBannerResponse() {
    }

    /**
     * 判断两次数据获取是否有差异
     * @param newResult 新结果
     * @param oldResult 老结果
     * @return 是否有差异
     */
    public static boolean diff(@NonNull GetHomeBannerResponse.GetHomeBannerResult newResult, @NonNull GetHomeBannerResponse.GetHomeBannerResult oldResult) {
        // Any difference in the printed fields counts: intervals of 5 and 10 give true, and the
        // same banners in another order also give true, since list order shows in the string;
        // identical fields in the same order give false.
        return !TextUtils.equals(newResult.toString(), oldResult.toString());
    }

    public static class GetHomeBannerResult {
        @SerializedName("bannerList")
        public List<GetHomeBannerResponse.BannerEntity> mBanners;
        @SerializedName("intervalTime")
        public int mInterval;
        @SerializedName("show")
        public boolean mIsShow;
        @SerializedName("latestPublishTime")
        public long mVersion;

        public GetHomeBannerResult() {
        }

        /**
         * Lists all four fields, so each affects diff; a field added to the class but left out
         * here would be ignored by change detection.
         */
        @Override
        public String toString() {
            return "GetHomeBannerResult{" +
                    "mBanners=" + mBanners +
                    ", mInterval=" + mInterval +
                    ", mIsShow=" + mIsShow +
                    ", mVersion=" + mVersion +
                    '}';
        }
    }

    public static class BannerEntity {
        @SerializedName("imageUrl")
        public String mImageUrl;
        @SerializedName("linkUrl")
        public String mLinkUrl;
        @SerializedName("appType")
        public String appType;
        @SerializedName("trackId")
        public String trackId;

        public BannerEntity() {
        }

        /**
         * Each banner's four strings feed diff through the list's toString; a null field prints as
         * null and still compares equal to another null.
         */
        @Override
        public String toString() {
            return "BannerEntity{" +
                    "mImageUrl='" + mImageUrl + '\'' +
                    ", mLinkUrl='" + mLinkUrl + '\'' +
                    ", appType='" + appType + '\'' +
                    ", trackId='" + trackId + '\'' +
                    '}';
        }
    }
}
