/*
 * Pairs a request that saves a file's record into a directory with the reply describing the stored
 * entry. SaveFielOriginalRequest carries the target directory id, file name, MD5, size, bucket and
 * file id, all fixed at construction. The reply's DataBean returns the entry's global id, name,
 * MD5 and create and update times through plain getters and setters.
 */
package com.nearme.dalnetia.data.bean.response;

import com.heytap.cloud.base.BaseResp;

public class SaveFileOriginalResp extends BaseResp {

    /**
     * Stays null until it is parsed or set, so callers read getData before touching its fields.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Both timestamps in this bean are int, so they hold values only up to Integer.MAX_VALUE.
         */
        private int createTime;
        private String fileMD5;
        private String fileName;
        private String globalId;
        private int updateTime;

        public int getCreateTime() {
            return createTime;
        }

        public String getFileMD5() {
            return fileMD5;
        }

        public String getFileName() {
            return fileName;
        }

        public String getGlobalId() {
            return globalId;
        }

        public int getUpdateTime() {
            return updateTime;
        }

        public void setCreateTime(int createTime) {
            this.createTime = createTime;
        }

        public void setFileMD5(String fileMD5) {
            this.fileMD5 = fileMD5;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public void setGlobalId(String globalId) {
            this.globalId = globalId;
        }

        public void setUpdateTime(int updateTime) {
            this.updateTime = updateTime;
        }
    }

    public static class SaveFielOriginalRequest extends a_2 {

        private String dirId;

        private String fileName;

        private String fileMD5;

        private long fileSize;

        private String bucket;

        private String fileId;

        /**
         * The parameters are positional and mostly Strings, so their order must match the field
         * list. fileSize is a long, so sizes beyond the int range fit.
         */
        public SaveFielOriginalRequest(String dirId, String fileName, String fileMD5, long fileSize, String bucket, String fileId) {
            this.dirId = dirId;
            this.fileName = fileName;
            this.fileMD5 = fileMD5;
            this.fileSize = fileSize;
            this.bucket = bucket;
            this.fileId = fileId;
        }
    }

}
