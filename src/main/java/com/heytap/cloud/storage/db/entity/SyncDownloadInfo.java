/*
 * Room entity for a file downloaded through sync, stored in sync_download_info, which can also
 * pass between components as a Parcelable. The Parcel constructor and writeToParcel move all
 * seventeen fields in one shared order, and the nested SyncDownloadCode travels as its own
 * Parcelable. setTransferProgress only ever raises the stored progress, whereas the Parcel
 * constructor assigns it directly.
 */
package com.heytap.cloud.storage.db.entity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.heytap.cloud.storage.db.bean.SyncDownloadCode;

@Keep
@Entity(tableName = "sync_download_info")
public class SyncDownloadInfo implements Parcelable {
    /**
     * A primitive id of 0 tells Room to generate a new key on insert; a nonzero id is inserted as
     * given.
     */
    @ColumnInfo(name = "id")
    @PrimaryKey(autoGenerate = true)
    private long id;
    @ColumnInfo(name = "file_key")
    private String fileKey;
    @ColumnInfo(name = "global_id")
    private String globalId;
    @ColumnInfo(name = "file_path")
    private String filePath;
    @ColumnInfo(name = "file_name")
    private String fileName;
    @ColumnInfo(name = "file_media_type")
    private int fileMediaType;
    @ColumnInfo(name = "file_size")
    private long fileSize;
    @ColumnInfo(name = "file_modify_time")
    private long fileModifyTime;
    @ColumnInfo(name = "file_md5")
    private String fileMD5;
    @ColumnInfo(name = "file_id")
    private String fileId;
    @ColumnInfo(name = "file_extension")
    private String fileExtension;
    @ColumnInfo(name = "container_alias")
    private String containerAlias;
    @ColumnInfo(name = "transfer_status")
    private int transferStatus;
    @ColumnInfo(name = "transfer_progress")
    private double transferProgress;
    @ColumnInfo(name = "create_time")
    private long createTime;
    @ColumnInfo(name = "update_time")
    private long updateTime;
    /**
     * This is not a primitive or string column type, so Room must map it through a type converter
     * when reading and writing the row.
     */
    @ColumnInfo(name = "sync_download_code")
    private SyncDownloadCode syncDownloadCode;

    public SyncDownloadInfo() {
    }

    /**
     * Field order here must match writeToParcel exactly. For example, reading a long where an int
     * was written shifts every later field.
     */
    protected SyncDownloadInfo(Parcel in) {
        id = in.readLong();
        fileKey = in.readString();
        globalId = in.readString();
        filePath = in.readString();
        fileName = in.readString();
        fileMediaType = in.readInt();
        fileSize = in.readLong();
        fileModifyTime = in.readLong();
        fileMD5 = in.readString();
        fileId = in.readString();
        fileExtension = in.readString();
        containerAlias = in.readString();
        transferStatus = in.readInt();
        // Assigns the field directly and bypasses the never-decrease rule in setTransferProgress,
        // so a parcel can carry any value, including a lower one.
        transferProgress = in.readDouble();
        createTime = in.readLong();
        updateTime = in.readLong();
        // Uses SyncDownloadCode's own class loader so the nested Parcelable class can be resolved;
        // a null written by writeParcelable comes back as null.
        syncDownloadCode = in.readParcelable(SyncDownloadCode.class.getClassLoader());
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeLong(id);
        // writeString carries null through, so a string that was never set comes back as null
        // rather than empty.
        dest.writeString(fileKey);
        dest.writeString(globalId);
        dest.writeString(filePath);
        dest.writeString(fileName);
        dest.writeInt(fileMediaType);
        dest.writeLong(fileSize);
        dest.writeLong(fileModifyTime);
        dest.writeString(fileMD5);
        dest.writeString(fileId);
        dest.writeString(fileExtension);
        dest.writeString(containerAlias);
        dest.writeInt(transferStatus);
        dest.writeDouble(transferProgress);
        dest.writeLong(createTime);
        dest.writeLong(updateTime);
        // Forwards the caller's flags so the nested object is written in the same context.
        dest.writeParcelable(syncDownloadCode, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SyncDownloadInfo> CREATOR = new Creator<SyncDownloadInfo>() {
        @Override
        public SyncDownloadInfo createFromParcel(Parcel in) {
            return new SyncDownloadInfo(in);
        }

        @Override
        public SyncDownloadInfo[] newArray(int size) {
            return new SyncDownloadInfo[size];
        }
    };

    public String getContainerAlias() {
        return containerAlias;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getFileExtension() {
        return fileExtension;
    }

    public String getFileId() {
        return fileId;
    }

    public String getFileKey() {
        return fileKey;
    }

    public String getFileMD5() {
        return fileMD5;
    }

    public int getFileMediaType() {
        return fileMediaType;
    }

    public long getFileModifyTime() {
        return fileModifyTime;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getGlobalId() {
        return globalId;
    }

    public long getId() {
        return id;
    }

    public SyncDownloadCode getSyncDownloadCode() {
        return syncDownloadCode;
    }

    public double getTransferProgress() {
        return transferProgress;
    }

    public int getTransferStatus() {
        return transferStatus;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setContainerAlias(String containerAlias) {
        this.containerAlias = containerAlias;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setFileExtension(String fileExtension) {
        this.fileExtension = fileExtension;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    public void setFileMD5(String fileMD5) {
        this.fileMD5 = fileMD5;
    }

    public void setFileMediaType(int fileMediaType) {
        this.fileMediaType = fileMediaType;
    }

    public void setFileModifyTime(long fileModifyTime) {
        this.fileModifyTime = fileModifyTime;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setGlobalId(String globalId) {
        this.globalId = globalId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setSyncDownloadCode(SyncDownloadCode syncDownloadCode) {
        this.syncDownloadCode = syncDownloadCode;
    }

    /**
     * Rejects any value below the stored one: with 0.6 stored, 0.4 is ignored, while 0.6 or 0.9 is
     * kept. A fresh object starts at 0.0, so a negative value is dropped, and NaN fails the
     * comparison and is never stored.
     */
    public void setTransferProgress(double transferProgress) {
        // 只接受不小于当前值的进度
        if (transferProgress >= this.transferProgress) {
            this.transferProgress = transferProgress;
        }
    }

    public void setTransferStatus(int transferStatus) {
        this.transferStatus = transferStatus;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    @NonNull
    @Override
    public String toString() {
        return "SyncDownloadInfo{" +
                "id=" + id +
                ", fileKey='" + fileKey + '\'' +
                ", globalId='" + globalId + '\'' +
                ", filePath='" + filePath + '\'' +
                ", fileName='" + fileName + '\'' +
                ", fileMediaType=" + fileMediaType +
                ", fileSize=" + fileSize +
                ", fileModifyTime=" + fileModifyTime +
                ", fileMD5='" + fileMD5 + '\'' +
                ", fileId='" + fileId + '\'' +
                ", fileExtension='" + fileExtension + '\'' +
                ", containerAlias='" + containerAlias + '\'' +
                ", transferStatus=" + transferStatus +
                ", transferProgress=" + transferProgress +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", syncDownloadCode=" + syncDownloadCode +
                '}';
    }
}
