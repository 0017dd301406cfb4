/*
 * Holds a home banner reply: banner entities, an interval time, a show flag and a latest publish
 * time, all with plain getters and setters. latestPublishTime is a long here, while the request
 * class in this package holds it as a String.
 */
package com.heytap.cloud.operation.banner;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class CloudGetHomeBannerResponse {

    private List<BannerEntity> bannerList;
    private int intervalTime;
    private boolean show;
    private long latestPublishTime;

    /**
     * Returns the stored list itself, which stays null if it was never set; unlike CrossBrand's
     * list getters, no empty list is put in its place.
     */
    public List<BannerEntity> getBannerList() {
        return bannerList;
    }

    public int getIntervalTime() {
        return this.intervalTime;
    }

    public long getLatestPublishTime() {
        return this.latestPublishTime;
    }

    public boolean isShow() {
        return this.show;
    }

    public void setBannerList(List<BannerEntity> bannerList) {
        this.bannerList = bannerList;
    }

    public void setIntervalTime(int intervalTime) {
        this.intervalTime = intervalTime;
    }

    public void setLatestPublishTime(long latestPublishTime) {
        this.latestPublishTime = latestPublishTime;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    @Override
    public String toString() {
        // Concatenating bannerList calls each BannerEntity's toString, so the output nests every
        // entity's fields; a null list prints as null.
        return "CloudGetHomeBannerResponse{bannerList=" + this.bannerList + ", intervalTime=" + this.intervalTime + ", show=" + this.show + ", latestPublishTime=" + this.latestPublishTime + '}';
    }

    /**
     * A static nested class, so entities can be built without a response instance.
     */
    @Keep
    public static class BannerEntity {

        private String appType;
        private String coverId;

        private String imageUrl;

        private String linkUrl;

        private String trackId;

        public String getAppType() {
            return this.appType;
        }

        public String getCoverId() {
            return this.coverId;
        }

        public String getImageUrl() {
            return this.imageUrl;
        }

        public String getLinkUrl() {
            return this.linkUrl;
        }

        public String getTrackId() {
            return this.trackId;
        }

        public void setAppType(String appType) {
            this.appType = appType;
        }

        public void setCoverId(String coverId) {
            this.coverId = coverId;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
        }

        public void setTrackId(String trackId) {
            this.trackId = trackId;
        }

        @Override
        public String toString() {
            // Fields print in a different order from their declaration, starting with imageUrl; a
            // null string shows as 'null' inside the quotes.
            return "BannerEntity{imageUrl='" + this.imageUrl + "', linkUrl='" + this.linkUrl + "', appType='" + this.appType + "', trackId='" + this.trackId + "', coverId='" + this.coverId + "'}";
        }
    }
}
