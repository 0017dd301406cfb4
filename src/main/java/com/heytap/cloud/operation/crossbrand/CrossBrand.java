/*
 * Holds the configuration of a cross-brand restore entry: order, brand, title, display host, logo,
 * H5 url, tag, a display switch and three lists of apps. SerializedName fixes each JSON key to its
 * field. The three list getters replace a null list with an empty ArrayList and keep it, so
 * callers always get a list they can change in place. equals and hashCode both use all eleven
 * fields.
 */
package com.heytap.cloud.operation.crossbrand;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 跨品牌恢复入口配置
 */
@Keep
public final class CrossBrand {
    /**
     * 跨品牌恢复顺序
     */
    @SerializedName("order")
    private int order;
    /**
     * 品牌英文标识
     */
    @SerializedName("brand")
    private String brand;
    /**
     * 跨品牌恢复入口文案
     */
    @SerializedName("title")
    private String title;
    /**
     * 下拉域名
     */
    @SerializedName("displayHost")
    private String displayHost;
    /**
     * 品牌logo
     */
    @SerializedName("logo")
    private String logo;
    /**
     * 点击进入跨品牌恢复H5详情页
     */
    @SerializedName("url")
    private String url;
    /**
     * tag takes part in equals, hashCode and toString like every other field.
     */
    @SerializedName("tag")
    private String tag;
    /**
     * 主开关 是否展示跨品牌恢复Card
     */
    @SerializedName("display")
    private boolean display;
    /**
     * 开启跨品牌恢复白名单app
     */
    @SerializedName("whiteList")
    private List<String> whiteList;
    /**
     * 禁止跨品牌恢复黑名单app
     */
    @SerializedName("blackList")
    private List<String> blackList;
    /**
     * 允许unzip的白名单app
     */
    @SerializedName("unzipWhiteList")
    private List<String> unzipWhiteList;

    @Override
    public boolean equals(Object o) {
        //避免空指针
        if (o == null) {
            return false;
        }
        // Compares exact classes rather than using instanceof; because the class is final, both
        // give the same answer here.
        if (CrossBrand.class != o.getClass()) {
            return false;
        } else {
            CrossBrand brand = (CrossBrand) o;
            // Primitives are compared with ==, and references with Objects.equals, which counts
            // two nulls as equal; lists match only when they hold equal elements in the same
            // order. An object whose list getter has already run holds an empty list, so it no
            // longer equals one whose list is still null.
            return order == brand.order
                    && display == brand.display
                    && Objects.equals(this.brand, brand.brand)
                    && Objects.equals(title, brand.title)
                    && Objects.equals(displayHost, brand.displayHost)
                    && Objects.equals(logo, brand.logo)
                    && Objects.equals(url, brand.url)
                    && Objects.equals(whiteList, brand.whiteList)
                    && Objects.equals(blackList, brand.blackList)
                    && Objects.equals(unzipWhiteList, brand.unzipWhiteList)
                    && Objects.equals(tag, brand.tag);
        }
    }

    /**
     * Replaces a null blackList with a new empty ArrayList and stores it, so the result is never
     * null and items added to it stay on this object.
     */
    public List<String> getBlackList() {
        if (blackList == null) {
            blackList = new ArrayList<>();
        }
        return blackList;
    }

    public String getBrand() {
        return brand;
    }

    public String getDisplayHost() {
        return displayHost;
    }

    public String getLogo() {
        return logo;
    }

    public int getOrder() {
        return order;
    }

    public String getTag() {
        return tag;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Same lazy step as getBlackList: a null list becomes a stored empty ArrayList before it is
     * returned.
     */
    public List<String> getUnzipWhiteList() {
        if (unzipWhiteList == null) {
            unzipWhiteList = new ArrayList<>();
        }
        return unzipWhiteList;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Same lazy step: a null whiteList is replaced by a stored empty ArrayList, so the result is
     * never null.
     */
    public List<String> getWhiteList() {
        if (whiteList == null) {
            whiteList = new ArrayList<>();
        }
        return whiteList;
    }

    @Override
    public int hashCode() {
        // Hashes the same eleven fields that equals compares, so equal objects get equal hashes;
        // the order of the fields differs from equals, which does not affect this.
        return Objects.hash(order, brand, title, displayHost, logo, url, display, whiteList, blackList, unzipWhiteList, tag);
    }

    public boolean isDisplay() {
        return display;
    }

    /**
     * Stores the given reference as it is; null is accepted and is replaced only on the next
     * getBlackList call.
     */
    public void setBlackList(List<String> blackList) {
        this.blackList = blackList;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setDisplay(boolean display) {
        this.display = display;
    }

    public void setDisplayHost(String displayHost) {
        this.displayHost = displayHost;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUnzipWhiteList(List<String> unzipWhiteList) {
        this.unzipWhiteList = unzipWhiteList;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWhiteList(List<String> whiteList) {
        this.whiteList = whiteList;
    }

    @Override
    @NonNull
    public String toString() {
        // Prints every field, with strings in single quotes and lists through their own toString;
        // a null list prints as null.
        return "CrossBrand{" +
                "order=" + order +
                ", brand='" + brand + '\'' +
                ", title='" + title + '\'' +
                ", displayHost='" + displayHost + '\'' +
                ", logo='" + logo + '\'' +
                ", url='" + url + '\'' +
                ", tag='" + tag + '\'' +
                ", display=" + display +
                ", whiteList=" + whiteList +
                ", blackList=" + blackList +
                ", unzipWhiteList=" + unzipWhiteList +
                '}';
    }
}
