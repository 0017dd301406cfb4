/*
 * Holds one banner, built either from a local drawable (resId set, image URLs and trackId null) or
 * from server data (image URLs and trackId set, resId 0). Fields are read-only from outside.
 * Equality, hashing and toString all cover the same six fields, including darkImageUrl, which has
 * no public getter.
 */
package com.heytap.cloud.homepage.banner

import android.text.TextUtils
import java.util.Objects

class HomeBannerItem {
    var resId: Int = 0
        private set
    var imageUrl: String? = null
        private set
    /**
     * Private with no getter, yet it still takes part in equals, hashCode and toString, so two
     * items differing only in dark image are unequal.
     */
    private var darkImageUrl: String? = null
    var url: String? = null
        private set
    var appType: String? = null
        private set
    var trackId: String? = null
        private set

    // 本地默认banner
    constructor(resId: Int, url: String?, appType: String?) {
        this.resId = resId
        this.url = url
        this.appType = appType
    }

    // 从服务器获取的banner
    constructor(imageUrl: String?, darkImageUrl: String?, url: String?, appType: String?, trackId: String?) {
        this.imageUrl = imageUrl
        this.darkImageUrl = darkImageUrl
        this.url = url
        this.appType = appType
        this.trackId = trackId
    }

    /**
     * Compares field by field. TextUtils.equals treats two nulls as equal, so two local items with
     * the same resId, url and appType are equal, because their image and track fields are all
     * null.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        
        other as HomeBannerItem
        
        return resId == other.resId &&
                TextUtils.equals(imageUrl, other.imageUrl) &&
                TextUtils.equals(darkImageUrl, other.darkImageUrl) &&
                TextUtils.equals(url, other.url) &&
                TextUtils.equals(appType, other.appType) &&
                TextUtils.equals(trackId, other.trackId)
    }

    /**
     * Hashes exactly the fields equals compares, so equal items always produce equal hashes.
     */
    override fun hashCode(): Int {
        return Objects.hash(resId, imageUrl, darkImageUrl, url, appType, trackId)
    }

    /**
     * The label differs from the class name; img, darkImg and trackId print as null for local
     * items.
     */
    override fun toString(): String {
        return "CloudBanner{" +
                "resId=" + resId +
                ", img='" + imageUrl + '\'' +
                ", darkImg='" + darkImageUrl + '\'' +
                ", url='" + url + '\'' +
                ", appType='" + appType + '\'' +
                ", trackId='" + trackId + '\'' +
                '}'
    }
}
