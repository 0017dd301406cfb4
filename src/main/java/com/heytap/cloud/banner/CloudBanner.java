/*
 * Describes one banner, built either from a local resource id or from an image string with a
 * tracking id, on top of the code and message base.
 */
package com.heytap.cloud.banner;

import java.util.Objects;

public class CloudBanner extends BaseEntity {
    public int resId;
    public String img;
    public String url;
    public String appType;
    public String trackId;
    /**
     * Starts at -1 until a caller assigns a position.
     */
    public int position = -1;

    public CloudBanner(int resId, String url, String appType) {
        this.resId = resId;
        this.url = url;
        this.appType = appType;
    }

    public CloudBanner(String img, String url, String appType, String trackId) {
        this.img = img;
        this.url = url;
        this.appType = appType;
        this.trackId = trackId;
    }

    /**
     * Equality and hashCode use only resId, img, url and appType; trackId, position and the
     * inherited code and errorMsg are ignored, so banners differing only in trackId are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        CloudBanner that = (CloudBanner) o;
        return resId == that.resId && Objects.equals(img, that.img) && Objects.equals(url, that.url)
                && Objects.equals(appType, that.appType);
    }

    @Override
    public int hashCode() {
        return Objects.hash(resId, img, url, appType);
    }

    @Override
    public String toString() {
        return "CloudBanner{" + "resId=" + resId + ", img='" + img + '\'' + ", url='" + url + '\''
                + ", appType='" + appType + '\'' + '}';
    }
}
