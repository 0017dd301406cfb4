/*
 * Response bean for a backup recovery request. On top of the base response fields, its Data block
 * holds an error code and message, the list of full-file recovery entries, a hasMore flag and a
 * transparent string.
 */
package com.cloud.base.commonsdk.backup.data.bean;

import java.util.List;

public class RecoverBackupResponse extends BaseResponse
{
    private Data data;
    /**
     * Zero is the success value here, unlike the 100000 that ApiResponse.isSuccess expects.
     */
    public static final int SUCCESS_CODE = 0;

    public Data getData()
    {
        return this.data;
    }

    public void setData(Data data)
    {
        this.data = data;
    }

    /**
     * Prints only the data block and leaves out the base response's text, so base fields are
     * absent from this output.
     */
    public String toString()
    {
        return "RecoverBackupResponse{data=" + this.data + "}";
    }

    /**
     * This class is static nested, so it can be created without a RecoverBackupResponse instance.
     */
    public static class Data
    {
        private int errCode;
        private String errMsg;
        private List<FullFileRecoveryVO> fullFileList;
        private boolean hasMore;
        private String transparent;

        public int getErrCode()
        {
            return this.errCode;
        }

        public String getErrMsg()
        {
            return this.errMsg;
        }

        public List<FullFileRecoveryVO> getFullFileList()
        {
            return this.fullFileList;
        }

        public String getTransparent()
        {
            return this.transparent;
        }

        public boolean isHasMore()
        {
            return this.hasMore;
        }

        public void setErrCode(int errCode)
        {
            this.errCode = errCode;
        }

        public void setErrMsg(String errMsg)
        {
            this.errMsg = errMsg;
        }

        public void setFullFileList(List<FullFileRecoveryVO> fullFileList)
        {
            this.fullFileList = fullFileList;
        }

        public void setHasMore(boolean hasMore)
        {
            this.hasMore = hasMore;
        }

        public void setTransparent(String transparent)
        {
            this.transparent = transparent;
        }

        public String toString()
        {
            return "Data{errCode=" + this.errCode + ", errMsg=" + this.errMsg + ", fullFileList=" + this.fullFileList + ", transparent=" + this.transparent + ", hasMore=" + this.hasMore + '}';
        }
    }
}
