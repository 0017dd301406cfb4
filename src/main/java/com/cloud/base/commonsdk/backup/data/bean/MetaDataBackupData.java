/*
 * Holds the result of a metadata backup call: an error code and message, id mappings for matched
 * items, and failed items. isSucceed tests only the code against 0. The two constants bound the
 * range of codes marked for retry, 8001 to 8098; no method here checks that range.
 */
package com.cloud.base.commonsdk.backup.data.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class MetaDataBackupData {

    public static final int SUCCESS_CODE = 0;

    //需要重试的起始错误码
    public static final int NEED_RETRY_BEGIN_CODE = 8001;

    //需要重试的终止错误码
    public static final int NEED_RETRY_END_CODE = 8098;

    private int errCode;
    private String errMsg;
    private List<GlobalFileIdMapper> matchIdList;
    private List<MetadataBackupFailedBean> failList;

    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public List<MetadataBackupFailedBean> getFailList() {
        return failList;
    }

    public List<GlobalFileIdMapper> getMatchIdList() {
        return matchIdList;
    }

    /**
     * Ignores errMsg and both lists, so code 0 with a non-empty failList still counts as success.
     */
    public boolean isSucceed() {
        return errCode == SUCCESS_CODE;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public void setFailList(List<MetadataBackupFailedBean> failList) {
        this.failList = failList;

    }

    public void setMatchIdList(List<GlobalFileIdMapper> matchIdList) {
        this.matchIdList = matchIdList;
    }
}
