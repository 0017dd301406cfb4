/*
 * Holds one mapping between an item id, a file id and a global id, as carried in
 * MetaDataBackupData's match list. It has only accessors and a toString that prints all three.
 */
package com.cloud.base.commonsdk.backup.data.bean;

public class GlobalFileIdMapper {

    private String itemId;
    private String fileId;
    private String globalId;

    public String getFileId() {
        return fileId;
    }

    public String getGlobalId() {
        return globalId;
    }

    public String getItemId() {
        return itemId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setGlobalId(String globalId) {
        this.globalId = globalId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    @Override
    public String toString() {
        return "GlobalFileIdMapper{" +
                ", itemId='" + itemId + '\'' +
                ", fileId='" + fileId + '\'' +
                ", globalId='" + globalId + '}';
    }
}
