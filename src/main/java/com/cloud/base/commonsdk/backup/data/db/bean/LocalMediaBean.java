/*
 * Room entity for the local_media table, keyed by media id, with one row per local media file
 * holding its path, modification time, size, MD5 and sub-module. A bean is built either by Room
 * through the no-arg constructor and setters, from explicit values, or from a cursor row that uses
 * the MediaStore column names. equals and hashCode look only at id, path, modification time and
 * size, so two beans compare equal when the file on record looks unchanged, whatever their MD5 or
 * sub-module.
 */
package com.cloud.base.commonsdk.backup.data.db.bean;

import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.heytap.cloud.commonbase.utils.CursorUtils;

import java.util.Objects;

@Entity(tableName = "local_media")
public class LocalMediaBean {
    private String fileMD5;
    private String filePath;
    private long fileSize;
    @PrimaryKey
    private long mediaId;
    private long modifyTime;
    private String subModule;

    public LocalMediaBean() {
    }

    /**
     * The getClass comparison means a subclass instance is never equal to a LocalMediaBean.
     * TextUtils.equals treats two null paths as equal.
     */
    @Override
    public boolean equals(Object anObject) {
        if (this == anObject) {
            return true;
        }
        if (anObject == null || getClass() != anObject.getClass()) {
            return false;
        }
        LocalMediaBean localMediaBean = (LocalMediaBean) anObject;
        return this.mediaId == localMediaBean.mediaId && TextUtils.equals(this.filePath, localMediaBean.filePath) && this.modifyTime == localMediaBean.modifyTime && this.fileSize == localMediaBean.fileSize;
    }

    public String getFileMD5() {
        return this.fileMD5;
    }

    public String getFilePath() {
        return this.filePath;
    }

    public long getFileSize() {
        return this.fileSize;
    }

    public long getMediaId() {
        return this.mediaId;
    }

    public long getModifyTime() {
        return this.modifyTime;
    }

    public String getSubModule() {
        return this.subModule;
    }

    /**
     * Hashes the same four fields that equals compares, so equal beans always share a hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(Long.valueOf(this.mediaId), this.filePath, Long.valueOf(this.modifyTime), Long.valueOf(this.fileSize));
    }

    public void setFileMD5(String fileMD5) {
        this.fileMD5 = fileMD5;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setMediaId(long mediaId) {
        this.mediaId = mediaId;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public void setSubModule(String subModule) {
        this.subModule = subModule;
    }

    @Override
    public String toString() {
        return "LocalMediaBean{mediaId=" + this.mediaId + ", filePath='" + this.filePath + "', modifyTime=" + this.modifyTime + ", fileMD5='" + this.fileMD5 + "', fileSize=" + this.fileSize + ", subModule='" + this.subModule + "'}";
    }

    /**
     * Leaves subModule null.
     */
    @Ignore
    public LocalMediaBean(long mediaId, String filePath, long modifyTime, String fileMD5, long fileSize) {
        this.mediaId = mediaId;
        this.filePath = filePath;
        this.modifyTime = modifyTime;
        this.fileMD5 = fileMD5;
        this.fileSize = fileSize;
    }

    /**
     * Reads the current row, so the cursor must already be positioned on a row. fileMD5 and
     * subModule stay null.
     */
    @Ignore
    public LocalMediaBean(@NonNull Cursor cursor) {
        this.mediaId = CursorUtils.getLong(cursor, "_id");
        this.filePath = CursorUtils.getString(cursor, "_data");
        this.modifyTime = CursorUtils.getLong(cursor, "date_modified");
        this.fileSize = CursorUtils.getLong(cursor, "_size");
    }
}
