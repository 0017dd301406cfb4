/*
 * Describes one file of a stream sync transfer as a plain parcelable holder. Callers fill it with
 * the twelve-argument constructor or with setters. CREATOR rebuilds it on the other side through
 * the Parcel constructor, which reads the twenty fields in exactly the order writeToParcel writes
 * them. The class holds no logic beyond storage, so that shared order is the main rule to keep.
 * The twelve-argument constructor leaves sceneType, the four error codes, force, ssoid and groupid
 * at null or 0.
 */
package com.heytap.cloud.sdk.stream;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One file of a stream sync transfer (upload or download): where it is, its cloud id and size,
 * and how the transfer ended (result, error codes). Parcelable, since the files travel in bundles
 * between the app and a data-owning app's sync agent.
 */
public class StreamSyncFileParams implements Parcelable {
    private String moduleName;
    /**
     * filePath and fileUri, like cachePath and cacheUri, are independent strings. Nothing here
     * derives one from the other or checks that any is set.
     */
    private String filePath;
    private String cachePath;
    /**
     * The only long field. It crosses as writeLong and readLong; mixing int and long calls for it
     * would shift every field after it.
     */
    private long size;
    private String fileId;
    private int priority;
    private int result;
    private String fileMD5;
    private String extraInfo;
    private String spaceId;
    private String fileUri;
    private String cacheUri;
    private String sceneType;
    private int subErrorCode;
    private int ioErrorCode;
    private int httpCode;
    private int serverErrorCode;
    private int force;
    private String ssoid;
    private String groupid;

    /**
     * Leaves all twenty fields at null or 0, for callers that fill them by setters. CREATOR does
     * not use this constructor.
     */
    public StreamSyncFileParams() {
    }

    /**
     * Sets the first twelve fields, in their parcel order. The fields after cacheUri keep their
     * defaults until a setter or the parcel fills them.
     */
    public StreamSyncFileParams(String moduleName, String filePath, String cachePath, long size, String fileId, int priority, int result, String fileMD5, String extraInfo, String spaceId, String fileUri, String cacheUri) {
        this.moduleName = moduleName;
        this.filePath = filePath;
        this.cachePath = cachePath;
        this.size = size;
        this.fileId = fileId;
        this.priority = priority;
        this.result = result;
        this.fileMD5 = fileMD5;
        this.extraInfo = extraInfo;
        this.spaceId = spaceId;
        this.fileUri = fileUri;
        this.cacheUri = cacheUri;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getCachePath() {
        return cachePath;
    }

    public void setCachePath(String cachePath) {
        this.cachePath = cachePath;
    }

    public long getSize() {
        return size;
    }

    /**
     * Setters store values exactly as given with no checks, so a negative size or priority passes
     * through unchanged.
     */
    public void setSize(long size) {
        this.size = size;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getFileMD5() {
        return fileMD5;
    }

    public void setFileMD5(String fileMD5) {
        this.fileMD5 = fileMD5;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getSpaceId() {
        return spaceId;
    }

    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
    }

    public String getFileUri() {
        return fileUri;
    }

    public void setFileUri(String fileUri) {
        this.fileUri = fileUri;
    }

    public String getCacheUri() {
        return cacheUri;
    }

    public void setCacheUri(String cacheUri) {
        this.cacheUri = cacheUri;
    }

    public String getSceneType() {
        return sceneType;
    }

    public void setSceneType(String sceneType) {
        this.sceneType = sceneType;
    }

    public int getSubErrorCode() {
        return subErrorCode;
    }

    public void setSubErrorCode(int subErrorCode) {
        this.subErrorCode = subErrorCode;
    }

    public int getIoErrorCode() {
        return ioErrorCode;
    }

    public void setIoErrorCode(int ioErrorCode) {
        this.ioErrorCode = ioErrorCode;
    }

    public int gethttpCode() {
        return httpCode;
    }

    public void setHttpCode(int httpCode) {
        this.httpCode = httpCode;
    }

    public int getServerErrorCode() {
        return serverErrorCode;
    }

    public void setServerErrorCode(int serverErrorCode) {
        this.serverErrorCode = serverErrorCode;
    }

    public int getForce() {
        return force;
    }

    public void setForce(int force) {
        this.force = force;
    }

    public String getSsoid() {
        return ssoid;
    }

    public void setSsoid(String ssoid) {
        this.ssoid = ssoid;
    }

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    /**
     * Reads the twenty fields in the exact order and types writeToParcel writes them. For example,
     * if writeToParcel put sceneType after subErrorCode while this stayed the same, sceneType
     * would be read from an int slot and every later field would come out wrong.
     */
    protected StreamSyncFileParams(Parcel in) {
        moduleName = in.readString();
        filePath = in.readString();
        cachePath = in.readString();
        size = in.readLong();
        fileId = in.readString();
        priority = in.readInt();
        result = in.readInt();
        fileMD5 = in.readString();
        extraInfo = in.readString();
        spaceId = in.readString();
        fileUri = in.readString();
        cacheUri = in.readString();
        // The eight fields from here on are not set by the twelve-argument constructor, but they
        // still always cross the parcel.
        sceneType = in.readString();
        subErrorCode = in.readInt();
        ioErrorCode = in.readInt();
        httpCode = in.readInt();
        serverErrorCode = in.readInt();
        force = in.readInt();
        ssoid = in.readString();
        groupid = in.readString();
    }

    /**
     * Writes all twenty fields, nulls included: writeString accepts null and readString gives it
     * back. Reading and writing therefore stay in step whatever is set. Any new field must be
     * added at the same position here and in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(moduleName);
        dest.writeString(filePath);
        dest.writeString(cachePath);
        dest.writeLong(size);
        dest.writeString(fileId);
        dest.writeInt(priority);
        dest.writeInt(result);
        dest.writeString(fileMD5);
        dest.writeString(extraInfo);
        dest.writeString(spaceId);
        dest.writeString(fileUri);
        dest.writeString(cacheUri);
        dest.writeString(sceneType);
        dest.writeInt(subErrorCode);
        dest.writeInt(ioErrorCode);
        dest.writeInt(httpCode);
        dest.writeInt(serverErrorCode);
        dest.writeInt(force);
        dest.writeString(ssoid);
        dest.writeString(groupid);
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * createFromParcel delegates to the protected Parcel constructor; newArray only allocates the
     * array.
     */
    public static final Creator<StreamSyncFileParams> CREATOR = new Creator<StreamSyncFileParams>() {
        @Override
        public StreamSyncFileParams createFromParcel(Parcel in) {
            return new StreamSyncFileParams(in);
        }

        @Override
        public StreamSyncFileParams[] newArray(int size) {
            return new StreamSyncFileParams[size];
        }
    };

    @Override
    public String toString() {
        // Logs only a subset of the fields. It leaves out cachePath, fileMD5, extraInfo, spaceId,
        // both uris, subErrorCode, force, ssoid and groupid.
        return "StreamSyncFileParams{module=" + moduleName + ", fileId=" + fileId + ", filePath=" + filePath
                + ", size=" + size + ", priority=" + priority + ", result=" + result + ", sceneType=" + sceneType
                + ", httpCode=" + httpCode + ", serverErrorCode=" + serverErrorCode + ", ioErrorCode=" + ioErrorCode + "}";
    }
}
