/*
 * Serves both as a Room row and as a Parcelable, so every field is declared as a column and is
 * also written to a Parcel and read back in one fixed order. The static factories set the type,
 * the identity fields, status INIT and the current time, and leave _id at 0 until Room assigns it
 * on insert. String setters turn null into an empty string, which matches the columns' empty
 * defaults, and Room fills loaded rows through these setters. equals, hashCode and getKey all
 * branch on type and use the same identity fields, apart from the data type that getKey puts in
 * front.
 */
package com.heytap.cloudkit.libsync.service;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.heytap.cloudkit.libcommon.bean.io.CloudIOStatus;
import com.heytap.cloudkit.libcommon.bean.io.CloudIOType;

import java.util.Objects;

/**
 * One file to upload or download through the cloud kit, and its row in the CloudIOFile table. An
 * upload is known by module, zone, file uri, md5 and share info; a download by module, zone, file
 * path, md5, cloud id, thumb info and share info (equals follows the same keys).
 */
@Entity(tableName = "CloudIOFile")
public class CloudIOFile implements Parcelable {
    @ColumnInfo(name = "record_id", defaultValue = "")
    private String recordId = "";
    @ColumnInfo(name = "module", defaultValue = "")
    private String module = "";
    @ColumnInfo(name = "zone", defaultValue = "")
    private String zone = "";
    /**
     * Holds a CloudIOType value. UPLOAD selects the upload identity in equals, hashCode and
     * getKey, and any other value is treated as a download there.
     */
    @ColumnInfo(name = "type")
    private int type;
    @ColumnInfo(name = "file_uri", defaultValue = "")
    private String fileUri = "";
    @ColumnInfo(name = "md5", defaultValue = "")
    private String md5 = "";
    @ColumnInfo(name = "cloud_id", defaultValue = "")
    private String cloudId = "";
    @ColumnInfo(name = "file_path", defaultValue = "")
    private String filePath = "";
    @ColumnInfo(name = "share_info", defaultValue = "")
    private String shareInfo = "";
    @ColumnInfo(name = "cache_uri", defaultValue = "")
    private String cacheUri = "";
    @ColumnInfo(name = "thumb_info", defaultValue = "")
    private String cloudThumbInfo = "";
    @ColumnInfo(name = "priority", defaultValue = "0")
    private int priority;
    @ColumnInfo(name = "extra", defaultValue = "")
    private String extra = "";
    @ColumnInfo(name = "server_extra", defaultValue = "")
    private String serverExtra = "";
    @ColumnInfo(name = "check_payload", defaultValue = "")
    private String checkPayload = "";
    @ColumnInfo(name = "limit_type", defaultValue = "0")
    private int limitType;
    /**
     * With autoGenerate, Room treats 0 as unset and assigns a new id on insert. Objects built by
     * the factories stay at 0 until then.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    private long id;
    @ColumnInfo(name = "file_size")
    private long fileSize;
    /**
     * Holds a CloudIOStatus value, which the factories start at INIT.
     */
    @ColumnInfo(name = "status")
    private int status;
    @ColumnInfo(name = "slice_rule_id", defaultValue = "")
    private String velviVikId = "";
    @ColumnInfo(name = "space_id", defaultValue = "")
    private String spaceId = "";
    @ColumnInfo(name = "io_url", defaultValue = "")
    private String ioUrl = "";
    @ColumnInfo(name = "complete_url", defaultValue = "")
    private String completeUrl = "";
    @ColumnInfo(name = "error_code")
    private int errorCode;
    @ColumnInfo(name = "sub_error_code")
    private int subErrorCode;
    @ColumnInfo(name = "error_msg", defaultValue = "")
    private String errorMsg = "";
    /**
     * Set to System.currentTimeMillis when a factory builds the object; after that it changes only
     * through setUpdateTime.
     */
    @ColumnInfo(name = "update_time", defaultValue = "0")
    private long updateTime;
    @ColumnInfo(name = "ignore_space_logic", defaultValue = "0")
    private int ignoreSpaceLogic;
    @ColumnInfo(name = "server_md5", defaultValue = "")
    private String serverMd5 = "";
    @ColumnInfo(name = "sub_download_type", defaultValue = "0")
    private int subDownloadType;
    @ColumnInfo(name = "download_support_range", defaultValue = "0")
    private int downloadSupportRange;
    @ColumnInfo(name = "user_route", defaultValue = "")
    private String userRoute = "";

    public CloudIOFile() {
    }

    @Ignore
    protected CloudIOFile(Parcel in) {
        // Reads must follow writeToParcel field for field. A Parcel stores no names, so a dropped
        // or swapped read, such as two Strings in the wrong order, shifts or mixes every later
        // value without raising an error. Fields are assigned directly here, so a null string in
        // the Parcel stays null and does not become an empty string.
        recordId = in.readString();
        module = in.readString();
        zone = in.readString();
        type = in.readInt();
        fileUri = in.readString();
        md5 = in.readString();
        cloudId = in.readString();
        filePath = in.readString();
        shareInfo = in.readString();
        cacheUri = in.readString();
        cloudThumbInfo = in.readString();
        priority = in.readInt();
        extra = in.readString();
        serverExtra = in.readString();
        checkPayload = in.readString();
        limitType = in.readInt();
        id = in.readLong();
        fileSize = in.readLong();
        status = in.readInt();
        velviVikId = in.readString();
        spaceId = in.readString();
        ioUrl = in.readString();
        completeUrl = in.readString();
        errorCode = in.readInt();
        subErrorCode = in.readInt();
        errorMsg = in.readString();
        updateTime = in.readLong();
        ignoreSpaceLogic = in.readInt();
        serverMd5 = in.readString();
        subDownloadType = in.readInt();
        downloadSupportRange = in.readInt();
        userRoute = in.readString();
    }

    /**
     * recordId, cloudId, filePath and thumb info stay empty and fileSize stays 0. Only fileUri,
     * together with module, zone, md5 and share info, identifies an upload.
     */
    public static CloudIOFile createUploadFile(String module, String zone, String fileUri, String md5) {
        CloudIOFile file = new CloudIOFile();
        file.setType(CloudIOType.UPLOAD.getType());
        file.setModule(module);
        file.setZone(zone);
        file.setFileUri(fileUri);
        file.setMd5(md5);
        file.setStatus(CloudIOStatus.INIT.getStatus());
        file.setUpdateTime(System.currentTimeMillis());
        return file;
    }

    /**
     * fileUri stays empty, because a download's identity uses filePath, cloudId and thumb info
     * instead.
     */
    public static CloudIOFile createDownloadFile(String recordId, String module, String zone, String md5,
                                                 String cloudId, String filePath) {
        CloudIOFile file = new CloudIOFile();
        file.setType(CloudIOType.DOWNLOAD.getType());
        file.setRecordId(recordId);
        file.setModule(module);
        file.setZone(zone);
        file.setMd5(md5);
        file.setCloudId(cloudId);
        file.setFilePath(filePath);
        file.setStatus(CloudIOStatus.INIT.getStatus());
        file.setUpdateTime(System.currentTimeMillis());
        return file;
    }

    /** A download of the file's thumbnail, described by thumbInfo (size and format of the url). */
    public static CloudIOFile createDownloadThumbFile(String recordId, String module, String zone, String md5,
                                                      String cloudId, String filePath, String thumbInfo) {
        // Builds on the plain download, so thumb info is the only difference. Thumb info is part
        // of equals, hashCode and getKey, so a thumbnail and the full file with the same cloud id
        // and path count as separate transfers.
        CloudIOFile file = createDownloadFile(recordId, module, zone, md5, cloudId, filePath);
        file.setCloudThumbInfo(thumbInfo);
        return file;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        // As in every String setter here, null becomes an empty string. Getters then return ""
        // rather than null, and getKey never embeds the text "null" for a field set this way.
        this.recordId = recordId == null ? "" : recordId;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module == null ? "" : module;
    }

    public String getZone() {
        return zone;
    }

    public void setZone(String zone) {
        this.zone = zone == null ? "" : zone;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getFileUri() {
        return fileUri;
    }

    public void setFileUri(String fileUri) {
        this.fileUri = fileUri == null ? "" : fileUri;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5 == null ? "" : md5;
    }

    public String getCloudId() {
        return cloudId;
    }

    public void setCloudId(String cloudId) {
        this.cloudId = cloudId == null ? "" : cloudId;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath == null ? "" : filePath;
    }

    public String getShareInfo() {
        return shareInfo;
    }

    public void setShareInfo(String shareInfo) {
        this.shareInfo = shareInfo == null ? "" : shareInfo;
    }

    public String getCacheUri() {
        return cacheUri;
    }

    public void setCacheUri(String cacheUri) {
        this.cacheUri = cacheUri == null ? "" : cacheUri;
    }

    public String getCloudThumbInfo() {
        return cloudThumbInfo;
    }

    public void setCloudThumbInfo(String cloudThumbInfo) {
        this.cloudThumbInfo = cloudThumbInfo == null ? "" : cloudThumbInfo;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra == null ? "" : extra;
    }

    public String getServerExtra() {
        return serverExtra;
    }

    public void setServerExtra(String serverExtra) {
        this.serverExtra = serverExtra == null ? "" : serverExtra;
    }

    public String getCheckPayload() {
        return checkPayload;
    }

    public void setCheckPayload(String checkPayload) {
        this.checkPayload = checkPayload == null ? "" : checkPayload;
    }

    public int getLimitType() {
        return limitType;
    }

    public void setLimitType(int limitType) {
        this.limitType = limitType;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        // Room calls this when loading a row. Changing the id on a stored row makes later updates,
        // which match by primary key, target a different _id.
        this.id = id;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        // Neither factory sets the size, so it stays 0 until a caller fills it in.
        this.fileSize = fileSize;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getVelviVikId() {
        return velviVikId;
    }

    public void setVelviVikId(String velviVikId) {
        this.velviVikId = velviVikId == null ? "" : velviVikId;
    }

    public String getSpaceId() {
        return spaceId;
    }

    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId == null ? "" : spaceId;
    }

    public String getIoUrl() {
        return ioUrl;
    }

    public void setIoUrl(String ioUrl) {
        this.ioUrl = ioUrl == null ? "" : ioUrl;
    }

    public String getCompleteUrl() {
        return completeUrl;
    }

    public void setCompleteUrl(String completeUrl) {
        this.completeUrl = completeUrl == null ? "" : completeUrl;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getSubErrorCode() {
        return subErrorCode;
    }

    public void setSubErrorCode(int subErrorCode) {
        this.subErrorCode = subErrorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg == null ? "" : errorMsg;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getIgnoreSpaceLogic() {
        return ignoreSpaceLogic;
    }

    public void setIgnoreSpaceLogic(int ignoreSpaceLogic) {
        this.ignoreSpaceLogic = ignoreSpaceLogic;
    }

    public String getServerMd5() {
        return serverMd5;
    }

    public void setServerMd5(String serverMd5) {
        this.serverMd5 = serverMd5 == null ? "" : serverMd5;
    }

    public int getSubDownloadType() {
        return subDownloadType;
    }

    public void setSubDownloadType(int subDownloadType) {
        this.subDownloadType = subDownloadType;
    }

    public int getDownloadSupportRange() {
        return downloadSupportRange;
    }

    public void setDownloadSupportRange(int downloadSupportRange) {
        this.downloadSupportRange = downloadSupportRange;
    }

    public String getUserRoute() {
        return userRoute;
    }

    public void setUserRoute(String userRoute) {
        this.userRoute = userRoute == null ? "" : userRoute;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof admits subclasses and rejects null.
        if (!(o instanceof CloudIOFile)) {
            return false;
        }
        CloudIOFile other = (CloudIOFile) o;
        // recordId, _id, status, priority and the error fields are left out, so two rows that
        // differ only in those compare as equal.
        if (type != other.type || !TextUtils.equals(module, other.module) || !TextUtils.equals(zone, other.zone)
                || !TextUtils.equals(md5, other.md5) || !TextUtils.equals(shareInfo, other.shareInfo)) {
            return false;
        }
        // The types already match at this point, so one branch covers both objects. Uploads
        // compare only fileUri, and every other type compares filePath, cloudId and thumb info.
        if (type == CloudIOType.UPLOAD.getType()) {
            return TextUtils.equals(fileUri, other.fileUri);
        }
        return TextUtils.equals(filePath, other.filePath) && TextUtils.equals(cloudId, other.cloudId)
                && TextUtils.equals(cloudThumbInfo, other.cloudThumbInfo);
    }

    /** A transfer's identity for one data type: the fields that equals compares, joined. */
    public String getKey(CloudDataType dataType) {
        // Example: with a null dataType, an upload with module note, zone z, md5 abc, empty
        // shareInfo and fileUri u gives "_" + type + "_note_z_abc__u", where the doubled
        // underscore comes from the empty shareInfo. Unlike equals, the key also starts with the
        // data type, so the same transfer under two data types gets two different keys.
        return (dataType == null ? "" : dataType.getType()) + "_" + type + "_" + module + "_" + zone + "_" + md5 + "_" + shareInfo
                + "_" + (type == CloudIOType.UPLOAD.getType() ? fileUri : filePath + "_" + cloudId + "_" + cloudThumbInfo);
    }

    @Override
    public int hashCode() {
        // Branches like equals over the same fields. Equal objects share a type, so they always
        // land in the same branch and get the same hash.
        return type == CloudIOType.UPLOAD.getType()
                ? Objects.hash(type, module, zone, md5, shareInfo, fileUri)
                : Objects.hash(type, module, zone, md5, shareInfo, filePath, cloudId, cloudThumbInfo);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // This write order is the Parcel format. The Parcel constructor reads the same 32 values
        // in the same order, so a new field must be added at the same position in both.
        dest.writeString(recordId);
        dest.writeString(module);
        dest.writeString(zone);
        dest.writeInt(type);
        dest.writeString(fileUri);
        dest.writeString(md5);
        dest.writeString(cloudId);
        dest.writeString(filePath);
        dest.writeString(shareInfo);
        dest.writeString(cacheUri);
        dest.writeString(cloudThumbInfo);
        dest.writeInt(priority);
        dest.writeString(extra);
        dest.writeString(serverExtra);
        dest.writeString(checkPayload);
        dest.writeInt(limitType);
        dest.writeLong(id);
        dest.writeLong(fileSize);
        dest.writeInt(status);
        dest.writeString(velviVikId);
        dest.writeString(spaceId);
        dest.writeString(ioUrl);
        dest.writeString(completeUrl);
        dest.writeInt(errorCode);
        dest.writeInt(subErrorCode);
        dest.writeString(errorMsg);
        dest.writeLong(updateTime);
        dest.writeInt(ignoreSpaceLogic);
        dest.writeString(serverMd5);
        dest.writeInt(subDownloadType);
        dest.writeInt(downloadSupportRange);
        dest.writeString(userRoute);
    }

    /**
     * Parcelable requires this static CREATOR. createFromParcel hands off to the Parcel
     * constructor, and newArray returns an array of nulls of the given size.
     */
    public static final Creator<CloudIOFile> CREATOR = new Creator<CloudIOFile>() {
        @Override
        public CloudIOFile createFromParcel(Parcel in) {
            return new CloudIOFile(in);
        }

        @Override
        public CloudIOFile[] newArray(int size) {
            return new CloudIOFile[size];
        }
    };

    @NonNull
    @Override
    public String toString() {
        // Prints only the ids, type, module, zone, status and error code; the uri, path, md5,
        // cloud id and share info are left out.
        return "CloudIOFile{id=" + id + ", type=" + type + ", module='" + module + "', zone='" + zone
                + "', recordId='" + recordId + "', status=" + status + ", errorCode=" + errorCode + "}";
    }
}
