/*
 * Describes the JSON result of a home popup-window request: Gson fills the inner result with a
 * show flag, an interval, a publish-time value and a list of banners, each carrying link, image
 * and tracking fields.
 */
package com.cloud.base.commonsdk.protocol.homepopupwindow;

import com.cloud.base.commonsdk.protocol.CommonGalleryResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetHomePopupWindowResponse extends CommonGalleryResponse<GetHomePopupWindowResponse.GetHomePopupWindowResult> {

    public static class GetHomePopupWindowResult {

        @SerializedName("show")
        public boolean isShow;

        @SerializedName("intervalTime")
        public int interval;

        @SerializedName("latestPublishTime")
        public long version;

        @SerializedName("bannerList")
        public List<BannerEntity> banners;
    }


    public static class BannerEntity {

        @SerializedName("appType")
        public String appType;

        @SerializedName("linkUrl")
        public String linkUrl;

        @SerializedName("imageUrl")
        public String imageUrl;

        @SerializedName("coverId")
        public String coverId;

        @SerializedName("trackId")
        public String trackId;
    }

}
