/*
 * Holds the request fields for a home banner fetch: a latest publish time and an optional nested
 * ExtraInfo carrying a banner style, through plain getters and setters with no validation.
 */
package com.heytap.cloud.homepage.api.bean;

import androidx.annotation.Keep;

@Keep
public class CloudGetHomeBannerRequest {

    @Keep
    public static class ExtraInfo {
        private String bannerStyle;

        public String getBannerStyle() {
            return bannerStyle;
        }

        public void setBannerStyle(String bannerStyle) {
            this.bannerStyle = bannerStyle;
        }

    }

    /**
     * This is a String here, while the response carries latestPublishTime as a long.
     */
    private String latestPublishTime;
    private ExtraInfo extraInfo;

    public ExtraInfo getExtraInfo() {
        return extraInfo;
    }

    public String getLatestPublishTime() {
        return latestPublishTime;
    }

    public void setExtraInfo(ExtraInfo extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setLatestPublishTime(String latestPublishTime) {
        this.latestPublishTime = latestPublishTime;
    }
}
