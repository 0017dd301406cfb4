/*
 * Carries details of one app package version: app and package identity, version code, name and id,
 * download and icon links, a checksum string, size as both a number and text, update text, online
 * time text and a download count. It is a plain holder with one getter and setter per field, only
 * the implicit default constructor and no logic, so every field stays at its Java default (null or
 * 0) until set.
 */
package com.cloud.base.commonsdk.atlas.model.response;

import androidx.annotation.Keep;

@Keep
public class CheckApkVersionRes {

    private long appId;
    private String appName;
    private long dlCount;
    private String iconUrl;
    private String md5;
    private String onlineTime;
    private String pkgName;
    /**
     * size is an int while dlCount, appId and verId are long, so a size above Integer.MAX_VALUE
     * cannot be held here; sizeDesc is separate text and is not kept in step with size.
     */
    private int size;
    private String sizeDesc;
    private String updateDesc;
    private String url;
    /**
     * verCode is an int and verName a String; the class does not compare versions itself.
     */
    private int verCode;
    private long verId;
    private String verName;

    public long getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public long getDlCount() {
        return dlCount;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getMd5() {
        return md5;
    }

    public String getOnlineTime() {
        return onlineTime;
    }

    public String getPkgName() {
        return pkgName;
    }

    public int getSize() {
        return size;
    }

    public String getSizeDesc() {
        return sizeDesc;
    }

    public String getUpdateDesc() {
        return updateDesc;
    }

    public String getUrl() {
        return url;
    }

    public int getVerCode() {
        return verCode;
    }

    public long getVerId() {
        return verId;
    }

    public String getVerName() {
        return verName;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setDlCount(long dlCount) {
        this.dlCount = dlCount;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setOnlineTime(String onlineTime) {
        this.onlineTime = onlineTime;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setSizeDesc(String sizeDesc) {
        this.sizeDesc = sizeDesc;
    }

    public void setUpdateDesc(String updateDesc) {
        this.updateDesc = updateDesc;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVerCode(int verCode) {
        this.verCode = verCode;
    }

    public void setVerId(long verId) {
        this.verId = verId;
    }

    public void setVerName(String verName) {
        this.verName = verName;
    }
}
