/*
 * Holds one backed-up file's ids, module, checksum, path, size, type and extra metadata, and lets
 * it travel between Android components as a Parcelable. The Parcel constructor and writeToParcel
 * handle the twelve fields in one shared fixed order; that shared order is what lets a receiver
 * rebuild an equal object. The CREATOR field is how the platform reaches that constructor. A
 * no-argument constructor plus setters serve code that fills the object one field at a time.
 */
package com.cloud.base.commonsdk.backup.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class FullFileBackupVO implements Parcelable {
    /**
     * Fields are package-private, so classes in this package can also read and assign them without
     * going through the accessors.
     */
    String applyId;

    String attachments;

    String checkPayload;

    String fileId;

    String fileMD5;

    String fileModule;

    String filePath;

    long fileSize;

    int fileType;

    int itemCount;

    String itemId;

    String metaData;

    /**
     * Reads in exactly the order writeToParcel writes. Adding, removing or moving a field in one
     * of the two without the other makes every later read pick up the wrong value or the wrong
     * type.
     */
    protected FullFileBackupVO(Parcel in) {
        itemId = in.readString();
        fileId = in.readString();
        fileModule = in.readString();
        itemCount = in.readInt();
        fileSize = in.readLong();
        fileMD5 = in.readString();
        filePath = in.readString();
        fileType = in.readInt();
        metaData = in.readString();
        applyId = in.readString();
        checkPayload = in.readString();
        attachments = in.readString();
    }

    public String getApplyId() {
        return applyId;
    }

    public String getAttachments() {
        return attachments;
    }

    public String getCheckPayload() {
        return checkPayload;
    }

    public String getFileId() {
        return fileId;
    }

    public String getFileMD5() {
        return fileMD5;
    }

    public String getFileModule() {
        return fileModule;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public int getFileType() {
        return fileType;
    }

    public int getItemCount() {
        return itemCount;
    }

    public String getItemId() {
        return itemId;
    }

    public String getMetaData() {
        return metaData;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    public void setAttachments(String attachments) {
        this.attachments = attachments;
    }

    public void setCheckPayload(String checkPayload) {
        this.checkPayload = checkPayload;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setFileMD5(String fileMD5) {
        this.fileMD5 = fileMD5;
    }

    public void setFileModule(String fileModule) {
        this.fileModule = fileModule;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setMetaData(String metaData) {
        this.metaData = metaData;
    }

    @Override
    public String toString() {
        // Example: a file with itemId "a", size 10 and null path prints as
        // FullFileBackupVO{itemId='a', ..., fileSize=10, ..., filePath='null', ...}.
        return "FullFileBackupVO{" + "itemId='" + itemId + '\'' + ", fileId='" + fileId + '\'' + ", fileModule='" + fileModule + '\'' + ", itemCount=" + itemCount + ", fileSize=" + fileSize + ", fileMD5='" + fileMD5 + '\'' + ", filePath='" + filePath + '\'' + ", fileType=" + fileType + ", metaData='" + metaData + '\'' + ", applyId='" + applyId + '\'' + ", checkPayload='" + checkPayload + '\'' + ", attachments='" + attachments + '\'' + '}';
    }

    /**
     * Strings and numbers are interleaved (itemCount as int, fileSize as long, fileType as int),
     * so the matching reads must use the same types at the same positions. The flags argument is
     * not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(itemId);
        dest.writeString(fileId);
        dest.writeString(fileModule);
        dest.writeInt(itemCount);
        dest.writeLong(fileSize);
        dest.writeString(fileMD5);
        dest.writeString(filePath);
        dest.writeInt(fileType);
        dest.writeString(metaData);
        dest.writeString(applyId);
        dest.writeString(checkPayload);
        dest.writeString(attachments);
    }

    /**
     * Required by the Parcelable contract: createFromParcel delegates to the protected
     * constructor, and newArray returns an array of the requested size filled with nulls.
     */
    public static final Creator<FullFileBackupVO> CREATOR = new Creator<FullFileBackupVO>() {
        @Override
        public FullFileBackupVO createFromParcel(Parcel in) {
            return new FullFileBackupVO(in);
        }

        @Override
        public FullFileBackupVO[] newArray(int size) {
            return new FullFileBackupVO[size];
        }
    };


    /**
     * Leaves every string null and every number zero until setters fill them in.
     */
    public FullFileBackupVO(){}
    @Override
    public int describeContents() {
        // Returns 0, meaning no field written to the parcel is a file descriptor.
        return 0;
    }
}
