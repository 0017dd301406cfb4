/*
 * Holds one file entry of a full backup, as received for recovery. It converts that entry into the
 * local record types used to restore media files, system app data and third-party app data. Each
 * conversion copies the entry's fields into a new bean, tags it with the given packet id and the
 * fixed module name "full_backup", and differs from the others only in which extra fields it sets.
 * The object is Parcelable, with one shared read and write order. In one case toThirdAppMetaBean
 * writes back into this object's own attachments and appPkgName. That changes what later parceling
 * or conversions see.
 */
package com.cloud.base.commonsdk.backup.data.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import utils.CloudLog;
import com.cloud.base.commonsdk.backup.data.db.bean.MediaFileBean;
import com.cloud.base.commonsdk.backup.data.db.bean.ThirdAppBean;
import com.cloud.base.commonsdk.backup.data.db.bean.ThirdAppBeanAttachmentInfo;
import com.cloud.base.commonsdk.backup.data.db.entity.SystemAppBean;
import com.cloud.base.commonsdk.backup.util.CShotUtil;
import com.google.gson.annotations.SerializedName;
import com.heytap.cloud.commonbase.utils.GsonUtil;

import java.util.UUID;

public class FullFileRecoveryVO implements Parcelable {
    private static final String TAG = "FullFileRecoveryVO";

    String itemId;

    String fileId;

    /**
     * Gson fills this field from the JSON key "moduleName", even though the Java field and its
     * accessors use the name fileModule.
     */
    @SerializedName(value = "moduleName")
    String fileModule;

    int itemCount;

    long fileSize;

    String fileMD5;

    String filePath;

    int fileType;

    String metaData;

    String globalId;

    String attachments;

    /**
     * Has a setter but no getter counterpart in the conversions except toThirdAppMetaBean, which
     * may also assign it itself.
     */
    String appPkgName;

    /**
     * Static accessor returning the same CREATOR instance as the public field.
     */
    public static Creator<FullFileRecoveryVO> getCREATOR() {
        return CREATOR;
    }

    public String getAppPkgName() {
        return appPkgName;
    }

    public String getAttachments() {
        return attachments;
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

    public String getGlobalId() {
        return globalId;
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

    public void setAppPkgName(String appPkgName) {
        this.appPkgName = appPkgName;
    }

    public void setAttachments(String attachments) {
        this.attachments = attachments;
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

    public void setGlobalId(String globalId) {
        this.globalId = globalId;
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

    /**
     * Builds a media file record. itemCount and appPkgName are not copied, and sourceFilePath
     * comes from CShotUtil.getCShotGroupName(filePath) rather than being the raw path.
     */
    public MediaFileBean toFileMetaBean(String packetId) {
        MediaFileBean bean = new MediaFileBean();
        bean.setPackageId(packetId);
        bean.setItemId(itemId);
        bean.setFileId(fileId);
        bean.setSubModule(fileModule);
        bean.setFileSize(fileSize);
        bean.setFileMD5(fileMD5);
        bean.setFilePath(filePath);
        bean.setFileMediaType(fileType);
        bean.setMetaData(metaData);
        bean.setGlobalId(globalId);
        bean.setAttachments(attachments);
        bean.setSourceFilePath(CShotUtil.getCShotGroupName(filePath));
        bean.setModuleName("full_backup");
        return bean;
    }

    @Override
    public String toString() {
        return "FullFileRecoveryVO{" + "itemId='" + itemId + '\'' + ", fileId='" + fileId + '\'' + ", fileModule='" + fileModule + '\'' + ", itemCount=" + itemCount + ", fileSize=" + fileSize + ", fileMD5='" + fileMD5 + '\'' + ", filePath='" + filePath + '\'' + ", fileType=" + fileType + ", metaData='" + metaData + '\'' + ", globalId='" + globalId + '\'' + ", attachments='" + attachments + '\'' + ", appPkgName='" + appPkgName + '\'' + '}';
    }

    /**
     * Same copy as toFileMetaBean but also carries itemCount and sets no source path.
     */
    public SystemAppBean toSystemAppBean(String packetId) {
        SystemAppBean bean = new SystemAppBean();
        bean.setPackageId(packetId);
        bean.setItemId(itemId);
        bean.setFileId(fileId);
        bean.setSubModule(fileModule);
        bean.setFileSize(fileSize);
        bean.setFileMD5(fileMD5);
        bean.setFilePath(filePath);
        bean.setFileMediaType(fileType);
        bean.setMetaData(metaData);
        bean.setGlobalId(globalId);
        bean.setItemCount(itemCount);
        bean.setAttachments(attachments);
        bean.setModuleName("full_backup");
        return bean;
    }

    /**
     * Builds a third-party app record. Unlike the other two conversions, it always produces a
     * non-empty item id, uses filePath as the source path, and can create attachments when none
     * exist.
     */
    public ThirdAppBean toThirdAppMetaBean(String packetId) {
        ThirdAppBean bean = new ThirdAppBean();
        bean.setModuleName("full_backup");
        bean.setPackageId(packetId);
        bean.setFileId(fileId);
        bean.setSubModule(fileModule);
        bean.setFileSize(fileSize);
        bean.setFileMD5(fileMD5);
        bean.setFilePath(filePath);
        bean.setSourceFilePath(filePath);
        bean.setFileMediaType(fileType);
        // A null or empty itemId is replaced by a random UUID. Two calls on the same object then
        // give two different ids; a non-empty id passes through unchanged.
        if (TextUtils.isEmpty(itemId)) {
            bean.setItemId(UUID.randomUUID().toString());
        } else {
            bean.setItemId(itemId);
        }
        // Builds attachment data only when attachments is empty and the module equals this one
        // name. For any other module an empty attachments value is passed on as it is.
        if ((TextUtils.isEmpty(attachments)) && (("full_third_wechat").equals(fileModule))) {
            // Assigned to the field, not a local, so the package name stays on this object and is
            // written by writeToParcel afterwards.
            appPkgName = "com.tencent.mm";
            ThirdAppBeanAttachmentInfo info = new ThirdAppBeanAttachmentInfo();
            info.setAppPkgName("com.tencent.mm");
            // metaData is read as a version code here. "123" sets 123; "abc" fails to parse, is
            // logged and leaves -1. A null or empty metaData skips setAppVersionCode entirely.
            if (!TextUtils.isEmpty(metaData)) {
                long versionCode = -1L;
                try {
                    versionCode = Long.parseLong(metaData);
                } catch (Exception e) {
                    CloudLog.warn(TAG, "parseLong versionCode err" + metaData);
                }
                info.setAppVersionCode(versionCode);
            }
            // The JSON is stored on this object too. A second call therefore sees non-empty
            // attachments, skips this branch and reuses the same JSON.
            attachments = GsonUtil.toJson2(info);
        }
        bean.setAttachments(attachments);
        // appPkgName stays null unless a setter, a parcel or the branch above supplied it.
        bean.setPackageName(appPkgName);
        bean.setMetaData(metaData);
        bean.setGlobalId(globalId);
        return bean;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor field for field and type for type, or reads on
        // the other side shift onto the wrong values.
        dest.writeString(itemId);
        dest.writeString(fileId);
        dest.writeString(fileModule);
        dest.writeInt(itemCount);
        dest.writeLong(fileSize);
        dest.writeString(fileMD5);
        dest.writeString(filePath);
        dest.writeInt(fileType);
        dest.writeString(metaData);
        dest.writeString(globalId);
        dest.writeString(attachments);
        dest.writeString(appPkgName);
    }

    public static final Creator<FullFileRecoveryVO> CREATOR = new Creator<FullFileRecoveryVO>() {
        @Override
        public FullFileRecoveryVO createFromParcel(Parcel in) {
            return new FullFileRecoveryVO(in);
        }

        @Override
        public FullFileRecoveryVO[] newArray(int size) {
            return new FullFileRecoveryVO[size];
        }
    };


    /**
     * Leaves all fields null or zero; the setters or Gson fill them afterwards.
     */
    public FullFileRecoveryVO(){}

    /**
     * Mirrors writeToParcel exactly, including appPkgName last; keep both lists in step when
     * fields change.
     */
    protected FullFileRecoveryVO(Parcel in) {
        itemId = in.readString();
        fileId = in.readString();
        fileModule = in.readString();
        itemCount = in.readInt();
        fileSize = in.readLong();
        fileMD5 = in.readString();
        filePath = in.readString();
        fileType = in.readInt();
        metaData = in.readString();
        globalId = in.readString();
        attachments = in.readString();
        appPkgName = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no parceled field is a file descriptor.
        return 0;
    }
}
