/*
 * Describes one failed item from MetaDataBackupData's failList: its item id, file id and an int
 * error code that defaults to 0. toString quotes the error code like the string fields.
 */
package com.cloud.base.commonsdk.backup.data.bean;

public class MetadataBackupFailedBean {

    private String itemId;
    private String fileId;
    private int errorCode;

    public int getErrorCode() {
        return errorCode;
    }

    public String getFileId() {
        return fileId;
    }

    public String getItemId() {
        return itemId;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    @Override
    public String toString() {
        return "MetadataBackupFailedBean{" +
                ", itemId='" + itemId + '\'' +
                ", fileId='" + fileId + '\'' +
                ", errorCode='" + errorCode + '\'' +
                '}';
    }
}
