/*
 * Wraps the list of UploadApkInfo entries for a need-upload APK request.
 */
package com.heytap.cloud.backuprestore.net.request;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class GetNeedUploadApkReq {
    private List<UploadApkInfo> uploadApkInfoList;

    /**
     * Stores the given list reference as it is, without a copy or a null check; the class has no
     * no-argument constructor.
     */
    public GetNeedUploadApkReq(List<UploadApkInfo> uploadApkInfoList) {
        this.uploadApkInfoList = uploadApkInfoList;
    }

    public List<UploadApkInfo> getUploadApkInfoList() {
        return uploadApkInfoList;
    }

    public void setUploadApkInfoList(List<UploadApkInfo> uploadApkInfoList) {
        this.uploadApkInfoList = uploadApkInfoList;
    }
}
