/*
 * Request carrying device and app descriptors for an app version check. These are region, model,
 * language, OS and Android version codes, app version code, channel and package name. There is no
 * explicit constructor, so AtlasReq() runs and gives each instance a random uniqueId with source
 * 1.
 */
package com.cloud.base.commonsdk.atlas.model.request;

import androidx.annotation.Keep;

@Keep
public class CheckApkVersionReq extends AtlasReq {
    /**
     * 地区
     */
    private String region;

    /**
     * model号
     */
    private String model;

    /**
     * 语言
     */
    private String language;

    /**
     * colorOS版本号
     */
    private String colorOsCode;

    /**
     * App版本号
     */
    private int verCode;

    /**
     * 渠道号
     */
    private String channel;

    /**
     * 包名
     */
    private String pkgName;

    /**
     * android版本号
     */
    private int androidVersionCode;

    /**
     * An Android version that was never set reads as 0, the int default, and cannot be told apart
     * from an explicit 0 through this getter.
     */
    public int getAndroidVersionCode() {
        return androidVersionCode;
    }

    public String getChannel() {
        return channel;
    }

    /**
     * This OS version code is held as a String, while the app and Android version codes are ints.
     */
    public String getColorOsCode() {
        return colorOsCode;
    }

    public String getLanguage() {
        return language;
    }

    public String getModel() {
        return model;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getRegion() {
        return region;
    }

    /**
     * Like androidVersionCode, this reads 0 until set, while the unset String fields read null.
     */
    public int getVerCode() {
        return verCode;
    }

    public void setAndroidVersionCode(int androidVersionCode) {
        this.androidVersionCode = androidVersionCode;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setColorOsCode(String colorOsCode) {
        this.colorOsCode = colorOsCode;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setVerCode(int verCode) {
        this.verCode = verCode;
    }
}
