/*
 * Mutable holder for one module's backup database details: module name, backup file ID and MD5, a
 * check payload and the database version. Getters and setters read and write each field directly
 * with no validation, so strings may stay null and dbVersion stays 0 until set.
 */
package com.cloud.base.commonsdk.backup.data.bean;

import androidx.annotation.Keep;

/**
 * 当前数据库的相关信息
 * 版本，hash等
 */
@Keep
public class BackupDbInfo {
    /**
     * 模块名称
     */
    private String moduleName;
    /**
     * 备份文件ID
     */
    private String fileId;
    /**
     * 备份文件md5
     */
    private String fileMd5;
    /**
     * 校验参数
     */
    private String checkPayload;

    /**
     * 当前数据库版本
     */
    private int dbVersion;

    public String getCheckPayload() {
        return this.checkPayload;
    }

    public int getDbVersion() {
        return this.dbVersion;
    }

    public String getFileId() {
        return fileId;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setCheckPayload(String checkPayload) {
        this.checkPayload = checkPayload;
    }

    public void setDbVersion(int dbVersion) {
        this.dbVersion = dbVersion;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    @Override
    public String toString() {
        // Prints every field with strings in single quotes; an unset string appears as 'null'.
        return "BackupDbInfo{" +
                "moduleName='" + moduleName + '\'' +
                ", fileId='" + fileId + '\'' +
                ", fileMd5='" + fileMd5 + '\'' +
                ", checkPayload='" + checkPayload + '\'' +
                ", dbVersion=" + dbVersion +
                '}';
    }
}
