/*
 * Describes one feature file in the response, as listed by ExistApkInfo: its file id, revision,
 * type, md5, size, name, check payload and request id. The featureFileType integer tells a feature
 * file from an ordinary file. All fields are plain values with no validation in the setters.
 */
package com.heytap.cloud.backuprestore.net.request;

import androidx.annotation.Keep;

/**
 * The Keep annotation stops code shrinking from removing or renaming the class and its fields.
 */
@Keep
public class FeatureInfoRsp {

    /**
     * 文件标识
     */
    private String ocloudId;

    /**
     * 文件修订号
     */
    private String revisionCode;

    /**
     * 是特征文件还是普通文件
     */
    private int featureFileType;

    /**
     * 文件md5
     */
    private String md5;

    /**
     * 特征文件大小
     */
    private long size;

    /**
     * 特征文件名
     */
    private String featureName;

    /**
     * 预校验的payload
     */
    private String checkPayload;

    /**
     * 请求标识
     */
    private String applyId;


    public String getApplyId() {
        return applyId;
    }

    public String getCheckPayload() {
        return checkPayload;
    }

    /**
     * The type stays 0 until setFeatureFileType is called.
     */
    public int getFeatureFileType() {
        return featureFileType;
    }

    public String getFeatureName() {
        return featureName;
    }

    public String getMd5() {
        return md5;
    }

    public String getOcloudId() {
        return ocloudId;
    }

    /**
     * The revision code is a String here but an int in FeatureInfoReq, so pairing a response entry
     * with its request entry needs a conversion between the two types.
     */
    public String getRevisionCode() {
        return revisionCode;
    }

    public long getSize() {
        return size;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    public void setCheckPayload(String checkPayload) {
        this.checkPayload = checkPayload;
    }

    public void setFeatureFileType(int featureFileType) {
        this.featureFileType = featureFileType;
    }

    public void setFeatureName(String featureName) {
        this.featureName = featureName;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setOcloudId(String ocloudId) {
        this.ocloudId = ocloudId;
    }

    public void setRevisionCode(String revisionCode) {
        this.revisionCode = revisionCode;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /**
     * Prints all eight fields, checkPayload and applyId included.
     */
    @Override
    public String toString() {
        return "FeatureInfoRsp{" +
                "ocloudId='" + ocloudId + '\'' +
                ", revisionCode='" + revisionCode + '\'' +
                ", featureFileType=" + featureFileType +
                ", md5='" + md5 + '\'' +
                ", size=" + size +
                ", featureName='" + featureName + '\'' +
                ", checkPayload='" + checkPayload + '\'' +
                ", applyId='" + applyId + '\'' +
                '}';
    }
}
