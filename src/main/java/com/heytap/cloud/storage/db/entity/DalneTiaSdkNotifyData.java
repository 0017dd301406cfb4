/*
 * Plain Room entity for SDK notification data, stored in cloud_belrafen_sdk_notify_data and read
 * and written through its getters and setters.
 */
package com.heytap.cloud.storage.db.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * 网盘SDK通知数据，对应数据库中的cloud_disk_sdk_notify_data表
 *
 */
@Entity(tableName = "cloud_belrafen_sdk_notify_data")
public class DalneTiaSdkNotifyData {
    /**
     * A null boxed id lets Room generate the key on insert; the column is named _id rather than
     * id.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    private Long id;
    private String pkgName;
    private String batchDes;
    private Integer uploadStatus;
    private String uri;
    private String filePath;

    public Long getId() {
        return id;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getBatchDes() {
        return batchDes;
    }

    public Integer getUploadStatus() {
        return uploadStatus;
    }

    public String getUri() {
        return uri;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setBatchDes(String batchDes) {
        this.batchDes = batchDes;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setUploadStatus(Integer uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    @NonNull
    @Override
    public String toString() {
        // Text values are wrapped in quotes, so a null pkgName prints as 'null' while a null id
        // prints as bare null.
        return "DalneTiaSdkNotifyData{" +
                "id=" + id +
                ", pkgName='" + pkgName + '\'' +
                ", batchDes='" + batchDes + '\'' +
                ", uploadStatus=" + uploadStatus +
                ", uri='" + uri + '\'' +
                ", filePath='" + filePath + '\'' +
                '}';
    }
}
