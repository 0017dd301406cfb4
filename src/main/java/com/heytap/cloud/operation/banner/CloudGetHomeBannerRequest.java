/*
 * Holds the parameters of a home banner request: the latest publish time as a String and an
 * ExtraInfo that carries a banner style, each with plain getters and setters.
 */
package com.heytap.cloud.operation.banner;

import androidx.annotation.Keep;

@Keep
public class CloudGetHomeBannerRequest {

    private String latestPublishTime;

    private ExtraInfo extraInfo;

    public ExtraInfo getExtraInfo() {
        return this.extraInfo;
    }

    public String getLatestPublishTime() {
        return this.latestPublishTime;
    }

    public void setExtraInfo(ExtraInfo extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setLatestPublishTime(String latestPublishTime) {
        this.latestPublishTime = latestPublishTime;
    }


    /**
     * A static nested class, so it can be created and set on a request without an outer instance.
     */
    @Keep
    public static class ExtraInfo {
        private String bannerStyle;

        public String getBannerStyle() {
            return this.bannerStyle;
        }

        public void setBannerStyle(String bannerStyle) {
            this.bannerStyle = bannerStyle;
        }
    }
}
