/*
 * Splits a need-upload APK answer into full ExistApkInfo records for existing apps and bare
 * package names for the rest.
 */
package com.heytap.cloud.backuprestore.net.request;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class GetNeedUploadApkResponseData {

    /**
     * Both lists stay null until their setters are called, so a reader may see null.
     */
    private List<ExistApkInfo> existApkList;

    private List<String> notExistApkPkgList;

    public List<ExistApkInfo> getExistApkList() {
        return existApkList;
    }

    public List<String> getNotExistApkPkgList() {
        return notExistApkPkgList;
    }

    public void setExistApkList(List<ExistApkInfo> existApkList) {
        this.existApkList = existApkList;
    }

    public void setNotExistApkPkgList(List<String> notExistApkPkgList) {
        this.notExistApkPkgList = notExistApkPkgList;
    }
}
