/*
 * Holds per-app metadata that ThirdAppBean keeps as JSON in its attachments string: package and
 * display name, version codes, icon download details, APK type, split name, signatures, and source
 * and state codes. ThirdAppBean.setThirdAppBeanAttachmentInfo serializes it, and
 * getThirdAppBeanAttachmentInfo parses it back with a Gson TypeToken, so the field names act as
 * the JSON keys.
 */
package com.cloud.base.commonsdk.backup.data.db.bean;

import androidx.annotation.Keep;

import java.util.List;

/**
 * Keeps code shrinking from removing or renaming the class and its members; a renamed field would
 * no longer match the JSON keys already stored in attachments.
 */
@Keep
public class ThirdAppBeanAttachmentInfo {
    /**
     * Filled from the parsed JSON and separate from ThirdAppBean's packageName column; nothing in
     * ThirdAppBean keeps the two in step.
     */
    private String appPkgName;

    private String appName;

    private long appVersionCode;

    private String appIconDownloadUrl;

    private String appIconMd5;

    private long appIconSize;

    private String appIcon;

    private long featureVersionCode;

    private String apkType;

    private String splitName;

    private String sign;

    /**
     * The getter returns and the setter keeps the list reference itself, so a change made to that
     * list by a caller shows in this object.
     */
    private List<String> signList;

    private int appSource;

    private int appState;

    public String getAppPkgName() {
        return appPkgName;
    }

    public void setAppPkgName(String appPkgName) {
        this.appPkgName = appPkgName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public long getAppVersionCode() {
        return appVersionCode;
    }

    public void setAppVersionCode(long appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public String getAppIconDownloadUrl() {
        return appIconDownloadUrl;
    }

    public void setAppIconDownloadUrl(String appIconDownloadUrl) {
        this.appIconDownloadUrl = appIconDownloadUrl;
    }

    public String getAppIconMd5() {
        return appIconMd5;
    }

    public void setAppIconMd5(String appIconMd5) {
        this.appIconMd5 = appIconMd5;
    }

    public long getAppIconSize() {
        return appIconSize;
    }

    public void setAppIconSize(long appIconSize) {
        this.appIconSize = appIconSize;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public long getFeatureVersionCode() {
        return featureVersionCode;
    }

    public void setFeatureVersionCode(long featureVersionCode) {
        this.featureVersionCode = featureVersionCode;
    }

    public String getApkType() {
        return apkType;
    }

    public void setApkType(String apkType) {
        this.apkType = apkType;
    }

    public String getSplitName() {
        return splitName;
    }

    public void setSplitName(String splitName) {
        this.splitName = splitName;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public List<String> getSignList() {
        return signList;
    }

    public void setSignList(List<String> signList) {
        this.signList = signList;
    }

    public int getAppSource() {
        return appSource;
    }

    public void setAppSource(int appSource) {
        this.appSource = appSource;
    }

    public int getAppState() {
        return appState;
    }

    public void setAppState(int appState) {
        this.appState = appState;
    }

    /**
     * Prints the icon download URL and the signatures in full; the list prints through its own
     * toString.
     */
    @Override
    public String toString() {
        return "ThirdAppBeanAttachmentInfo{" +
                "appPkgName='" + appPkgName + '\'' +
                ", appName='" + appName + '\'' +
                ", appVersionCode=" + appVersionCode +
                ", appIconDownloadUrl='" + appIconDownloadUrl + '\'' +
                ", appIconMd5='" + appIconMd5 + '\'' +
                ", appIconSize=" + appIconSize +
                ", appIcon='" + appIcon + '\'' +
                ", featureVersionCode=" + featureVersionCode +
                ", apkType='" + apkType + '\'' +
                ", splitName='" + splitName + '\'' +
                ", sign='" + sign + '\'' +
                ", signList=" + signList +
                ", appSource=" + appSource +
                ", appState=" + appState +
                '}';
    }
}
