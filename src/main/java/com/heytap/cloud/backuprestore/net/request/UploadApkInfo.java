/*
 * Describes one app to check for upload: its package name, integer version code, an exact-match
 * flag and the feature files with their revisions. GetNeedUploadApkReq wraps a list of these.
 */
package com.heytap.cloud.backuprestore.net.request;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class UploadApkInfo {
    /**
     * 应用的包名
     */
    private String appPkgName;
    /**
     * 应用的版本号
     */
    private int appVersionCode;
    /**
     * 是否精确匹配
     */
    private boolean exactMatch;
    /**
     * 特征文件信息
     */
    private List<FeatureInfoReq> featureInfoList;

    public String getAppPkgName() {
        return appPkgName;
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }

    /**
     * Returns the stored FeatureInfoReq list itself, not a copy; the result is null if the list
     * was never set.
     */
    public List<FeatureInfoReq> getFeatureInfoList() {
        return featureInfoList;
    }

    /**
     * The flag stays false until setExactMatch is called.
     */
    public boolean isExactMatch() {
        return exactMatch;
    }

    public void setAppPkgName(String appPkgName) {
        this.appPkgName = appPkgName;
    }

    public void setAppVersionCode(int appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public void setExactMatch(boolean exactMatch) {
        this.exactMatch = exactMatch;
    }

    public void setFeatureInfoList(List<FeatureInfoReq> featureInfoList) {
        this.featureInfoList = featureInfoList;
    }

    /**
     * The feature list prints through the list's toString, showing each entry under the
     * FeatureInfo label.
     */
    @Override
    public String toString() {
        return "UploadApkInfo{" +
                "appPkgName='" + appPkgName + '\'' +
                ", appVersionCode=" + appVersionCode +
                ", exactMatch=" + exactMatch +
                ", featureInfoList=" + featureInfoList +
                '}';
    }
}
