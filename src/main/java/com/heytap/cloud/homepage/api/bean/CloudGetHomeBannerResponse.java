/*
 * Holds a home banner response through plain getters and setters: a list of BannerEntity items, an
 * interval time, a show flag and a latest publish time. Each BannerEntity carries light and dark
 * image URLs, a link URL, an app type, a track id and a cover id. Both classes override toString
 * to print every field, so a whole response can be logged in one call.
 */
package com.heytap.cloud.homepage.api.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class CloudGetHomeBannerResponse {

    /**
     * This holds whatever was set and may be null when the payload has no list. The getter returns
     * the same reference, with no copy and no empty default.
     */
    private List<BannerEntity> bannerList;
    private int intervalTime;
    private boolean show;
    /**
     * This is a long here, unlike the String field of the same name in the request, so passing it
     * back needs a conversion.
     */
    private long latestPublishTime;

    public List<BannerEntity> getBannerList() {
        return bannerList;
    }

    public int getIntervalTime() {
        return intervalTime;
    }

    public long getLatestPublishTime() {
        return latestPublishTime;
    }

    public boolean isShow() {
        return show;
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

    @Keep
    public static class BannerEntity {
        private String imageUrl;
        private String darkImageUrl;
        private String linkUrl;
        private String appType;
        private String trackId;
        private String coverId;

        public String getAppType() {
            return appType;
        }

        public String getCoverId() {
            return coverId;
        }

        public String getDarkImageUrl() {
            return darkImageUrl;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public String getTrackId() {
            return trackId;
        }

        public void setAppType(String appType) {
            this.appType = appType;
        }

        public void setCoverId(String coverId) {
            this.coverId = coverId;
        }

        public void setDarkImageUrl(String darkImageUrl) {
            this.darkImageUrl = darkImageUrl;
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
            // The code mixes the "'" and '\'' forms, but both append a single quote, so each value
            // prints wrapped in quotes; an unset field prints as imageUrl='null'.
            return "BannerEntity{" + "imageUrl='" + imageUrl + "'"
                    + ", darkImageUrl='" + darkImageUrl + '\'' + ", linkUrl='" + linkUrl
                    + '\'' + ", appType='" + appType + '\'' + ", trackId='" + trackId + '\''
                    + ", coverId='" + coverId + '\'' + '}';
        }
    }

    @Override
    public String toString() {
        // bannerList prints through List.toString, which calls BannerEntity.toString on each
        // element.
        return "CloudGetHomeBannerResponse{" + "bannerList=" + bannerList + ", intervalTime="
                + intervalTime + ", show=" + show + ", latestPublishTime="
                + latestPublishTime + '}';
    }
}
