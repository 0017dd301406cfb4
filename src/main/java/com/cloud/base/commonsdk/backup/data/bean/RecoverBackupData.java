/*
 * Result bean for one page of recovery file data. It carries an error code and message, the file
 * list, a transparent string and a hasMore flag for paging. The request class in this package has
 * a field with the same transparent name.
 */
package com.cloud.base.commonsdk.backup.data.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class RecoverBackupData {

    /**
     * The errCode value that counts as success. An unset int field is also 0, so a response
     * without errCode compares equal to this.
     */
    public static final int SUCCESS_CODE = 0;

    private int errCode;
    private String errMsg;
    /**
     * May be null, for example on an error response, so check it before iterating.
     */
    private List<FullFileRecoveryVO> fullFileList;
    /**
     * Kept as an opaque string and only stored and returned here.
     */
    private String transparent;
    /**
     * true：有下一页
     * false：无下一页
     */
    private boolean hasMore;

    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public List<FullFileRecoveryVO> getFullFileList() {
        return fullFileList;
    }

    public String getTransparent() {
        return transparent;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public void setFullFileList(List<FullFileRecoveryVO> fullFileList) {
        this.fullFileList = fullFileList;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setTransparent(String transparent) {
        this.transparent = transparent;
    }

    @Override
    public String toString() {
        return "Data{" +
                "errCode=" + errCode +
                ", errMsg=" + errMsg +
                ", fullFileList=" + fullFileList +
                ", transparent=" + transparent +
                ", hasMore=" + hasMore +
                '}';
    }
}
