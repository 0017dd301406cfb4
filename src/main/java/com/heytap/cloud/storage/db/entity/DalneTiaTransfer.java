/*
 * Room entity for a cloud transfer task that can also pass between components as a Parcelable.
 * Room stores it in cloud_belrafen_transfer, keyed by the string id. writeToParcel and the Parcel
 * constructor carry every field in one fixed order, so a field added to one must be added to the
 * other in the same position. Fields start at non-null defaults, but the boxed setters accept
 * null, and writeToParcel swaps any such null for a default before writing.
 */
package com.heytap.cloud.storage.db.entity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * 网盘上传下载任务，对应数据库中的cloud_disk_transfer表
 *
 */
@Entity(tableName = "cloud_belrafen_transfer")
public class DalneTiaTransfer implements Parcelable {
    /**
     * Room primary key for cloud_belrafen_transfer.
     */
    @NonNull
    @PrimaryKey
    private String id = "";
    /**
     * The Java field fid is stored in the column named globalId.
     */
    @ColumnInfo(name = "globalId")
    private String fid = "";
    /**
     * 上传页id，可为空
     */
    private String pageId = "";
    private String title = "";
    private Long size = 0L;
    private Integer fileType = 0;
    private Long createTime = 0L;
    private Long updateTime = 0L;
    private String md5 = "";
    private String fileId = "";
    /**
     * These three start at -1 rather than 0 when the object is built with the no-argument
     * constructor.
     */
    private Integer transferType = -1;
    private Integer transferStatus = -1;
    private Integer failReason = -1;
    private Double transferProgress = 0.0;
    private String uniqueId = "";
    private String localPath = "";
    private String failReasonStr = "";
    private String uri = "";
    private String speedStr = "";
    /**
     * Primitive int, so unlike the boxed fields it can never be null.
     */
    private int source = 0;

    /**
     * Reads fields in exactly the order writeToParcel writes them; if the two orders drifted
     * apart, each read would take the wrong bytes. Each primitive that is read is autoboxed into
     * its boxed field.
     */
    protected DalneTiaTransfer(Parcel in) {
        id = in.readString();
        fid = in.readString();
        pageId = in.readString();
        title = in.readString();
        size = in.readLong();
        fileType = in.readInt();
        createTime = in.readLong();
        updateTime = in.readLong();
        md5 = in.readString();
        fileId = in.readString();
        transferType = in.readInt();
        transferStatus = in.readInt();
        failReason = in.readInt();
        transferProgress = in.readDouble();
        uniqueId = in.readString();
        localPath = in.readString();
        failReasonStr = in.readString();
        uri = in.readString();
        speedStr = in.readString();
        source = in.readInt();
    }

    /**
     * Android uses this public static CREATOR to rebuild single instances and arrays from a
     * Parcel.
     */
    public static final Creator<DalneTiaTransfer> CREATOR = new Creator<DalneTiaTransfer>() {
        @Override
        public DalneTiaTransfer createFromParcel(Parcel in) {
            return new DalneTiaTransfer(in);
        }

        @Override
        public DalneTiaTransfer[] newArray(int size) {
            return new DalneTiaTransfer[size];
        }
    };

    public void setFailReasonStr(String failReasonStr) {
        this.failReasonStr = failReasonStr;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setFileType(Integer fileType) {
        this.fileType = fileType;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setSpeedStr(String speedStr) {
        this.speedStr = speedStr;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTransferProgress(Double transferProgress) {
        this.transferProgress = transferProgress;
    }

    public void setTransferStatus(Integer transferStatus) {
        this.transferStatus = transferStatus;
    }

    public void setTransferType(Integer transferType) {
        this.transferType = transferType;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public Integer getFailReason() {
        return failReason;
    }

    public String getFailReasonStr() {
        return failReasonStr;
    }

    public String getFileId() {
        return fileId;
    }

    public Integer getFileType() {
        return fileType;
    }

    public String getFid() {
        return fid;
    }

    public String getId() {
        return id;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getMd5() {
        return md5;
    }

    public String getPageId() {
        return pageId;
    }

    public Long getSize() {
        return size;
    }

    public int getSource() {
        return source;
    }

    public String getSpeedStr() {
        return speedStr;
    }

    public String getTitle() {
        return title;
    }

    public Double getTransferProgress() {
        return transferProgress;
    }

    public Integer getTransferStatus() {
        return transferStatus;
    }

    public Integer getTransferType() {
        return transferType;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public String getUri() {
        return uri;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public void setFailReason(Integer failReason) {
        this.failReason = failReason;
    }

    /**
     * Leaves every field at its declared default, for example an empty id and a transfer status of
     * -1.
     */
    public DalneTiaTransfer() {
    }

    @Override
    public String toString() {
        return "DalneTiaTransfer{" +
                "id=" + id +
                ", fid='" + fid + '\'' +
                ", pageId='" + pageId + '\'' +
                ", title='" + title + '\'' +
                ", size=" + size +
                ", fileType=" + fileType +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", md5='" + md5 + '\'' +
                ", fileId='" + fileId + '\'' +
                ", transferType=" + transferType +
                ", transferStatus=" + transferStatus +
                ", failReason=" + failReason +
                ", transferProgress='" + transferProgress + '\'' +
                ", uniqueId='" + uniqueId + '\'' +
                ", localPath='" + localPath + '\'' +
                ", failReasonStr='" + failReasonStr + '\'' +
                ", uri='" + uri + '\'' +
                ", speedStr='" + speedStr + '\'' +
                ", source='" + source + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(@androidx.annotation.NonNull Parcel dest, int flags) {
        // Strings are written as empty rather than null, so the reading side never gets a null
        // string from this object.
        dest.writeString(id == null ? "" : id);
        dest.writeString(fid == null ? "" : fid);
        dest.writeString(pageId == null ? "" : pageId);
        dest.writeString(title == null ? "" : title);
        // Boxed numbers need these guards because writeLong, writeInt and writeDouble take
        // primitives, and unboxing null would throw.
        dest.writeLong(size == null ? 0L : size);
        // Null substitutes do not all equal the declared defaults. A null fileType is sent as -1
        // although it starts at 0, and a null transferType, transferStatus or failReason arrives
        // as 0 although those start at -1.
        dest.writeInt(fileType == null ? -1 : fileType);
        dest.writeLong(createTime == null ? 0L : createTime);
        dest.writeLong(updateTime == null ? 0L : updateTime);
        dest.writeString(md5 == null ? "" : md5);
        dest.writeString(fileId == null ? "" : fileId);
        dest.writeInt(transferType == null ? 0 : transferType);
        dest.writeInt(transferStatus == null ? 0 : transferStatus);
        dest.writeInt(failReason == null ? 0 : failReason);
        dest.writeDouble(transferProgress == null ? 0.0 : transferProgress);
        dest.writeString(uniqueId == null ? "" : uniqueId);
        dest.writeString(localPath == null ? "" : localPath);
        dest.writeString(failReasonStr == null ? "" : failReasonStr);
        dest.writeString(uri == null ? "" : uri);
        dest.writeString(speedStr == null ? "" : speedStr);
        // No guard is needed because source is a primitive.
        dest.writeInt(source);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }
}
