/*
 * Response of a has-data query: Gson maps errCode and errMsg, and data tells whether backup data
 * and sync data exist. Success means errCode is 0.
 */
package com.cloud.base.commonsdk.backup.data.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.heytap.cloud.commonbase.utils.GsonUtil;

@Keep
public class BackUpHasData {

    private static final int CODE_OK = 0;

    @SerializedName("errCode")
    private int mErrCode = -1;

    @SerializedName("errMsg")
    private String mErrMsg = "";
    /**
     * Stays null when the response has no data object, so getData callers must check it even on
     * success.
     */
    private DataBean data;

    public boolean isSuccessful() {
        return mErrCode == CODE_OK;
    }

    public int getErrCode() {
        return this.mErrCode;
    }

    public void setErrCode(int errCode) {
        this.mErrCode = errCode;
    }

    public String getErrMsg() {
        return this.mErrMsg;
    }

    public void setErrMsg(String errMsg) {
        this.mErrMsg = errMsg;
    }

    public DataBean getData() {
        return this.data;
    }

    @Override
    public String toString() {
        // Serializes this object to JSON through GsonUtil, so log output mirrors the field
        // mapping.
        return GsonUtil.toJson2(this);
    }

    public static class DataBean {
        private boolean hasBackupData;
        private boolean hasSyncData;

        public boolean isHasBackupData() {
            return this.hasBackupData;
        }

        public void setHasBackupData(boolean hasBackupData) {
            this.hasBackupData = hasBackupData;
        }

        public boolean isHasSyncData() {
            return this.hasSyncData;
        }

        public void setHasSyncData(boolean hasSyncData) {
            this.hasSyncData = hasSyncData;
        }
    }
}
