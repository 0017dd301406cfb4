/*
 * Serializable data bean for an album group's metadata, mapped to JSON with Gson. Each
 * SerializedName ties a JSON key to an m-prefixed field, so renaming a field does not change the
 * wire format. @Keep stops a shrinker from removing or renaming the class and its members.
 * Instances are built either by Gson filling the fields directly or by callers using the setters.
 */
package com.cloud.base.commonsdk.atlas.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Keep
public class AlbumOriginData implements Serializable {

    /**
     * Keep this value unchanged while the field layout stays compatible, or Java deserialization
     * of previously serialized instances fails with an InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Gson reads and writes the field itself, not the getter or setter, so the JSON key comes only
     * from this annotation.
     */
    @SerializedName("backgroundPath") private String mBackgroundPath;

    @SerializedName("createTime") private long mCreateTime;

    @SerializedName("groupClientId") private String mGroupClientId;

    @SerializedName("groupId") private long mGroupId;

    @SerializedName("groupTitle") private String mGroupTitle;

    /**
     * Unlike the other fields, this one is exposed through getmImageSize and setmImageSize; the
     * JSON key is still "imageSize", because the annotation alone sets it.
     */
    @SerializedName("imageSize") private int mImageSize;

    @SerializedName("orientation") private int mOrientation;

    @SerializedName("ownerId") private String mOwnerId;

    @SerializedName("ownerName") private String mOwnerName;

    @SerializedName("ownerPath") private String mOwnerPath;

    @SerializedName("updateTime") private long mUpdateTime;

    public String getBackgroundPath() {
        return mBackgroundPath;
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    public String getGroupClientId() {
        return mGroupClientId;
    }

    public long getGroupId() {
        return mGroupId;
    }

    public String getGroupTitle() {
        return mGroupTitle;
    }

    public int getOrientation() {
        return mOrientation;
    }

    public String getOwnerId() {
        return mOwnerId;
    }

    public String getOwnerName() {
        return mOwnerName;
    }

    public String getOwnerPath() {
        return mOwnerPath;
    }

    public long getUpdateTime() {
        return mUpdateTime;
    }

    public void setBackgroundPath(String backgroundPath) {
        this.mBackgroundPath = backgroundPath;
    }

    public void setCreateTime(long createTime) {
        this.mCreateTime = createTime;
    }

    public void setGroupClientId(String groupClientId) {
        this.mGroupClientId = groupClientId;
    }

    public void setGroupId(long groupId) {
        this.mGroupId = groupId;
    }

    public void setGroupTitle(String groupTitle) {
        this.mGroupTitle = groupTitle;
    }

    public void setOrientation(int orientation) {
        this.mOrientation = orientation;
    }

    public void setOwnerId(String ownerId) {
        this.mOwnerId = ownerId;
    }

    public void setOwnerName(String ownerName) {
        this.mOwnerName = ownerName;
    }

    public void setOwnerPath(String ownerPath) {
        this.mOwnerPath = ownerPath;
    }

    public void setUpdateTime(long updateTime) {
        this.mUpdateTime = updateTime;
    }

    /**
     * Because Gson binds fields directly, the name of this accessor has no effect on
     * serialization.
     */
    public int getmImageSize() {
        return mImageSize;
    }

    public void setmImageSize(int imageSize) {
        this.mImageSize = imageSize;
    }
}
