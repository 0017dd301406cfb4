/*
 * Holds one cross-brand entry as deserialized by Gson, with each field bound to its JSON key by
 * @SerializedName and @Keep preserving the class for reflection-based parsing. equals and hashCode
 * cover the same eleven fields, so two entries parsed from identical JSON compare equal and hash
 * alike. The three list getters replace a missing list with an empty one stored back in the field,
 * so callers can iterate or add without null checks.
 */
package com.heytap.cloud.crossbrand;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@Keep
public final class CrossBrand {

    @SerializedName(value = "order")
    private int order;

    @SerializedName(value = "brand")
    private String brand;

    @SerializedName("title")
    private String title;

    @SerializedName(value = "displayHost")
    private String displayHost;

    @SerializedName(value = "logo")
    private String logo;

    @SerializedName(value = "url")
    private String url;

    @SerializedName(value = "display")
    private boolean display;


    @SerializedName(value = "tag")
    private String tag;

    @SerializedName("whiteList")
    private List<String> whiteList;
    @SerializedName("blackList")
    private List<String> blackList;
    @SerializedName("unzipWhiteList")
    private List<String> unzipWhiteList;

    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        // Exact class comparison rather than instanceof, so only another CrossBrand can be equal.
        if (CrossBrand.class != obj.getClass()) {
            return false;
        }
        CrossBrand crossBrand = (CrossBrand) obj;
        // Lists are compared with List.equals, so both element order and contents matter: a
        // whiteList of [a, b] differs from [b, a]. A null list also differs from an empty one
        // here, unless a getter has already replaced the null.
        return order == crossBrand.order &&
                Objects.equals(brand, crossBrand.brand) &&
                Objects.equals(title, crossBrand.title) &&
                Objects.equals(displayHost, crossBrand.displayHost) &&
                Objects.equals(logo, crossBrand.logo) &&
                Objects.equals(url, crossBrand.url) &&
                display == crossBrand.display &&
                Objects.equals(whiteList, crossBrand.whiteList) &&
                Objects.equals(blackList, crossBrand.blackList) &&
                Objects.equals(unzipWhiteList, crossBrand.unzipWhiteList) &&
                Objects.equals(tag, crossBrand.tag);
    }

    public List<String> getBlackList() {
        // When the JSON omitted the key, an empty ArrayList is created and kept in the field.
        // Items a caller adds to the returned list therefore stay on this object and change later
        // equals and hashCode results.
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

    public List<String> getUnzipWhiteList() {
        // Same lazy replacement as getBlackList: a null list becomes a stored, mutable empty list.
        if (unzipWhiteList == null) {
            unzipWhiteList = new ArrayList<>();
        }
        return unzipWhiteList;
    }

    public String getUrl() {
        return url;
    }

    public List<String> getWhiteList() {
        // Same lazy replacement as getBlackList: a null list becomes a stored, mutable empty list.
        if (whiteList == null) {
            whiteList = new ArrayList<>();
        }
        return whiteList;
    }

    @Override
    public int hashCode() {
        // Must hash exactly the fields that equals compares; adding a field to one but not the
        // other breaks lookups in hash-based collections.
        return Objects.hash(order, brand, title, displayHost, logo, url, display, whiteList, blackList, unzipWhiteList, tag);
    }

    public boolean isDisplay() {
        return display;
    }

    /**
     * A null argument is accepted; the next getBlackList call turns it into an empty list.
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

    @NonNull
    @Override
    public String toString() {
        // List fields are printed as they are stored, so a list never read through its getter
        // shows as null.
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
