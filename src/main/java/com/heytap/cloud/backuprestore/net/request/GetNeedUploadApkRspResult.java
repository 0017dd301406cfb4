/*
 * Pairs a BackupRestoreCode result with the GetNeedUploadApkResponseData that came with it, so a
 * caller gets both from one object.
 */
package com.heytap.cloud.backuprestore.net.request;

import androidx.annotation.Keep;

import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;

@Keep
public class GetNeedUploadApkRspResult {

    private BackupRestoreCode code;
    private GetNeedUploadApkResponseData responseData;

    /**
     * Stores both arguments as given; either one may be replaced later through its setter.
     */
    public GetNeedUploadApkRspResult(BackupRestoreCode code, GetNeedUploadApkResponseData responseData) {
        this.code = code;
        this.responseData = responseData;
    }

    public BackupRestoreCode getCode() {
        return code;
    }

    public GetNeedUploadApkResponseData getResponseData() {
        return responseData;
    }

    public void setCode(BackupRestoreCode code) {
        this.code = code;
    }

    public void setResponseData(GetNeedUploadApkResponseData responseData) {
        this.responseData = responseData;
    }
}
