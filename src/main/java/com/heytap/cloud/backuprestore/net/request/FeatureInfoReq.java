/*
 * Names a feature file and gives its integer revision code on the request side; UploadApkInfo
 * carries a list of these.
 */
package com.heytap.cloud.backuprestore.net.request;

import androidx.annotation.Keep;

@Keep
public class FeatureInfoReq {
    /**
     * 特征文件名称
     */
    private String featureName;
    /**
     * 特征文件修订号
     */
    private int revisionCode;

    public String getFeatureName() {
        return featureName;
    }

    public int getRevisionCode() {
        return revisionCode;
    }

    public void setFeatureName(String featureName) {
        this.featureName = featureName;
    }

    public void setRevisionCode(int revisionCode) {
        this.revisionCode = revisionCode;
    }

    /**
     * Prints under the label FeatureInfo rather than the class name, so log lines show that label.
     */
    @Override
    public String toString() {
        return "FeatureInfo{" +
                "featureName='" + featureName + '\'' +
                ", revisionCode=" + revisionCode +
                '}';
    }
}
