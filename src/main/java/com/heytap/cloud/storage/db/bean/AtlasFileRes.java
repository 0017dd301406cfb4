/*
 * Holds one file entry as a user id, file id and path, plus a global id, and is Serializable so it
 * can be passed whole through Java serialization. Objects are filled either through the
 * three-argument constructor or through the no-argument constructor followed by setters; @Keep
 * retains the class under code shrinking.
 */
package com.heytap.cloud.storage.db.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * 图集文件资源
 */
@Keep
public class AtlasFileRes implements Serializable {
    /**
     * Only setGlobalId assigns this field: the three-argument constructor leaves it null.
     */
    protected String globalId;
    protected String userId;
    protected String fileId;
    protected String filePath;

    public AtlasFileRes() {
    }

    public String getFileId() {
        return fileId;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getGlobalId() {
        return globalId;
    }

    public String getUserId() {
        return userId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setGlobalId(String globalId) {
        this.globalId = globalId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // globalId is not part of this text, so two objects differing only in global id print the
        // same.
        return "AtlasFileRes{" +
                "userId='" + userId + '\'' +
                ", fileId='" + fileId + '\'' +
                ", filePath='" + filePath + '\'' +
                '}';
    }

    public AtlasFileRes(String userId, String fileId, String filePath) {
        this.userId = userId;
        this.fileId = fileId;
        this.filePath = filePath;
    }
}
