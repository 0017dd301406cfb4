/*
 * Registers a stored source file in a cloud directory: CreateRequest describes the file and the
 * reply's DataBean describes the saved entry. The request carries the directory, name, MD5, size,
 * bucket, file id, apply id, file type, unique key and transfer type. Only getFileId and
 * getTransferType read any of these back. The reply adds an entity slot that a caller fills with
 * setEntity, so a CloudFileTransEntity can travel with the response. isInvalidDir checks
 * BaseResp's code for the directory-related failure values.
 */
package com.nearme.dalnetia.data.bean.response;

import com.google.gson.annotations.SerializedName;
import com.heytap.cloud.base.BaseResp;
import com.nearme.dalnetia.data.bean.list.CloudFileTransEntity;

public class SaveSrcFileInfoResp extends BaseResp {

    @SerializedName("data")
    private DataBean data;

    /**
     * Has no SerializedName and is read and written only through getEntity and setEntity here.
     */
    private CloudFileTransEntity entity;

    public DataBean getData() {
        return data;
    }

    public CloudFileTransEntity getEntity() {
        return entity;
    }

    /**
     * Reads BaseResp's code twice and matches exactly two values. Code 5000 or 5001 gives true,
     * and 5002 or 0 gives false.
     */
    public boolean isInvalidDir() {
        return getCode() == 5001 || getCode() == 5000;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setEntity(CloudFileTransEntity entity) {
        this.entity = entity;
    }

    public static class CreateRequest extends a_2 {
        @SerializedName("dirId")
        private String dirId;
        @SerializedName("fileName")
        private String fileName;
        @SerializedName("fileMD5")
        private String fileMD5;
        @SerializedName("fileSize")
        private long fileSize;
        @SerializedName("bucket")
        private String bucket;
        @SerializedName("fileId")
        private String fileId;
        @SerializedName("applyId")
        private String applyId;
        @SerializedName("fileType")
        private int fileType;
        @SerializedName("fileUnique")
        private String fileUnique;
        @SerializedName("transferType")
        private int transferType;

        /**
         * Ten positional parameters, seven of them Strings and two of them ints, so the call site
         * must follow this exact order.
         */
        public CreateRequest(String dirId, String fileName, String fileMD5, long fileSize, String bucket, String fileId, String applyId, int fileType, String fileUnique, int transferType) {
            this.dirId = dirId;
            this.fileName = fileName;
            this.fileMD5 = fileMD5;
            this.fileSize = fileSize;
            this.bucket = bucket;
            this.fileId = fileId;
            this.applyId = applyId;
            this.fileType = fileType;
            this.fileUnique = fileUnique;
            this.transferType = transferType;
        }

        public String getFileId() {
            return fileId;
        }

        public int getTransferType() {
            return transferType;
        }
    }

    public static class DataBean {

        /**
         * The times here are long, unlike the int times in SaveFileOriginalResp's bean.
         */
        @SerializedName("createTime")
        private long createTime;

        @SerializedName("fileMD5")
        private String fileMD5;

        @SerializedName("fileName")
        private String fileName;

        @SerializedName("globalId")
        private String globalId;

        @SerializedName("updateTime")
        private long updateTime;

        public long getCreateTime() {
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

        public long getUpdateTime() {
            return updateTime;
        }
    }
}
