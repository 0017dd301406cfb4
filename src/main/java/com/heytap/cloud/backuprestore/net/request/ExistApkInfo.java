/*
 * Describes one entry of the existing-APK list in GetNeedUploadApkResponseData: the app's package,
 * name, version and signature, the APK's md5 and size, request and file identifiers, a check
 * payload, a source code and its feature files. The feature files are FeatureInfoRsp objects,
 * whose ocloudId, md5, size, checkPayload and applyId fields mirror the ones here. Each field is a
 * plain value stored by its setter without validation.
 */
package com.heytap.cloud.backuprestore.net.request;

import androidx.annotation.Keep;

import java.util.List;

/**
 * The Keep annotation stops code shrinking from removing or renaming the class and its members.
 */
@Keep
public class ExistApkInfo {
    /**
     * 包名
     */
    private String appPkgName;
    /**
     * 应用名称
     */
    private String appName;
    /**
     * 版本号
     */
    private String appVersionCode;
    /**
     * 签名
     */
    private String appSign;
    /**
     * apk文件md5
     */
    private String md5;
    /**
     * apk文件大小
     */
    private long size;
    /**
     * 请求标识
     */
    private String applyId;
    /**
     * 应用文件标识
     */
    private String ocloudId;
    /**
     * 应用logo标识
     */
    private String logoOcloudId;
    /**
     * 预校验的payload
     */
    private String checkPayload;
    /**
     * 应用来源
     */
    private int appSource;
    /**
     * 特征文件信息
     */
    private List<FeatureInfoRsp> featureInfoList;

    public String getAppPkgName() {
        return appPkgName;
    }

    public String getAppName() {
        return appName;
    }

    /**
     * The version code is held as a String here, while UploadApkInfo holds it as an int, so
     * matching the two needs a conversion.
     */
    public String getAppVersionCode() {
        return appVersionCode;
    }

    public String getAppSign() {
        return appSign;
    }

    public String getMd5() {
        return md5;
    }

    /**
     * The size is a long and stays 0 until setSize is called.
     */
    public long getSize() {
        return size;
    }

    public String getApplyId() {
        return applyId;
    }

    public String getOcloudId() {
        return ocloudId;
    }

    public String getLogoOcloudId() {
        return logoOcloudId;
    }

    public String getCheckPayload() {
        return checkPayload;
    }

    public int getAppSource() {
        return appSource;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by the caller show up in this
     * object; the result is null if the list was never set.
     */
    public List<FeatureInfoRsp> getFeatureInfoList() {
        return featureInfoList;
    }

    public void setAppPkgName(String appPkgName) {
        this.appPkgName = appPkgName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppVersionCode(String appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public void setAppSign(String appSign) {
        this.appSign = appSign;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    public void setOcloudId(String ocloudId) {
        this.ocloudId = ocloudId;
    }

    public void setLogoOcloudId(String logoOcloudId) {
        this.logoOcloudId = logoOcloudId;
    }

    public void setCheckPayload(String checkPayload) {
        this.checkPayload = checkPayload;
    }

    public void setAppSource(int appSource) {
        this.appSource = appSource;
    }

    public void setFeatureInfoList(List<FeatureInfoRsp> featureInfoList) {
        this.featureInfoList = featureInfoList;
    }

    /**
     * Includes every field, checkPayload too. The feature list prints through the list's own
     * toString, which for standard lists prints each FeatureInfoRsp through its toString.
     */
    @Override
    public String toString() {
        return "ExistApkInfo{" +
                "appPkgName='" + appPkgName + '\'' +
                ", appName='" + appName + '\'' +
                ", appVersionCode='" + appVersionCode + '\'' +
                ", appSign='" + appSign + '\'' +
                ", md5='" + md5 + '\'' +
                ", size=" + size +
                ", applyId='" + applyId + '\'' +
                ", ocloudId='" + ocloudId + '\'' +
                ", logoOcloudId='" + logoOcloudId + '\'' +
                ", checkPayload='" + checkPayload + '\'' +
                ", appSource=" + appSource +
                ", featureInfoList=" + featureInfoList +
                '}';
    }
}
