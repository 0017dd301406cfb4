/*
 * Holds one cloud file or folder record, filled by Gson from server JSON under the @SerializedName
 * keys and passed between Android components as a Parcelable. Identity is the global id alone:
 * equals and hashCode look only at id, so list and set lookups ignore every other field. Type
 * checks read fileType. createBaseDirEntity builds a folder record that isDir() recognises, and
 * getServerThumbFileType and getThumbUrl derive the values used for thumbnail requests.
 */
package com.nearme.dalnetia.data.bean.list;

import android.os.Parcel;
import android.os.Parcelable;

import com.cloud.base.commonsdk.baseutils.FileUtils;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class CloudFileEntity implements Parcelable, Cloneable {
  /**
   * Appends the same pixel size as width and height to the stored thumbnail URL; base "base" with
   * 200 px gives "base&w=200&h=200".
   */
  private static final String THUMB_URL_BASE = "%s&w=%s&h=%s";

  private int _id;
  @SerializedName("globalId")
  private String id;
  @SerializedName("parentId")
  private String pageId;
  @SerializedName("name")
  private String title;
  @SerializedName("size")
  private long size;
  @SerializedName("fileType")
  private int fileType = FILE_TYPE_SERVER_IMAGE;
  @SerializedName("createTime")
  private long createTime;
  @SerializedName("updateTime")
  private long updateTime;

  @SerializedName("deleteTime")
  private long deleteTime;
  @SerializedName("fileMD5")
  private String md5;
  private String thumbUrl;
  @SerializedName("fileId")
  private String fileId;
  @SerializedName("bucket")
  private String bucket;

  /**
   * Parcelled as a byte but not consulted by isDir(), which tests fileType instead.
   */
  @SerializedName("itemIsDir")
  private boolean isDir;

  @SerializedName("remainDays")
  private String remainDays;

  @SerializedName("roof")
  private int roof;

  @SerializedName("mask")
  private long mask = 14;

  private static final int FILE_TYPE_SERVER_IMAGE = 1;
  private static final int FILE_TYPE_SERVER_VIDEO = 3;

  /**
   * 创建基本的文件夹的Entity
   */
  public static CloudFileEntity createBaseDirEntity(String title, String pageId, String globalId,
      long createTime, long updateTime) {
    CloudFileEntity cloudFileEntity = new CloudFileEntity();
    cloudFileEntity.setTitle(title);
    cloudFileEntity.setSize(0);
    cloudFileEntity.setPageId(pageId);
    cloudFileEntity.setId(globalId);
    cloudFileEntity.setMask(14);
    cloudFileEntity.setCreateTime(createTime);
    cloudFileEntity.setUpdateTime(updateTime);
    // fileType 2 is the value isDir() tests, so the result reports itself as a folder; size is
    // forced to 0 and bucket, md5 and thumbUrl stay null.
    cloudFileEntity.setFileType(2);
    return cloudFileEntity;
  }

  /**
   * Object.clone makes a shallow field copy, and because the class is Cloneable it does not throw
   * here; String fields are shared with the original.
   */
  @Override
  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  /**
   * Only id is compared, so two entities whose ids are both null are equal, and an entity with a
   * changed title still matches its older copy.
   */
  @Override
  public boolean equals(Object obj) {
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }
    CloudFileEntity that = (CloudFileEntity) obj;
    return Objects.equals(id, that.id);
  }

  /**
   * Hashes id alone to stay consistent with equals; changing id while the entity is a HashSet
   * member or HashMap key leaves it under the old hash.
   */
  @Override
  public int hashCode() {
    return Objects.hash(id);
  }


  public CloudFileEntity() {
  }

  /**
   * @param globalId 全局id
   * @param name     文件名
   * @param format   文件类型
   */
  public CloudFileEntity(String globalId, String name, int format) {
    this.id = globalId;
    this.title = name;
    // format is stored as fileType, so it drives isDir(), isImg() and getServerThumbFileType().
    this.fileType = format;
  }

  public String getBucket() {
    return bucket;
  }

  public void setBucket(String bucket) {
    this.bucket = bucket;
  }

  public long getCreateTime() {
    return createTime;
  }

  public void setCreateTime(long createTime) {
    this.createTime = createTime;
  }

  public long getDeleteTime() {
    return deleteTime;
  }

  public void setDeleteTime(long deleteTime) {
    this.deleteTime = deleteTime;
  }

  public String getFileId() {
    return fileId;
  }

  public void setFileId(String fileId) {
    this.fileId = fileId;
  }

  public int getFileType() {
    return fileType;
  }

  public void setFileType(int fileType) {
    this.fileType = fileType;
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public long getMask() {
    return mask;
  }

  public void setMask(long mask) {
    this.mask = mask;
  }

  public String getMd5() {
    return md5;
  }

  public void setMd5(String md5) {
    this.md5 = md5;
  }

  public String getPageId() {
    return pageId;
  }

  public void setPageId(String pageId) {
    this.pageId = pageId;
  }

  public String getRemainDays() {
    return remainDays;
  }

  public void setRemainDays(String remainDays) {
    this.remainDays = remainDays;
  }

  public int getRoof() {
    return roof;
  }

  public void setRoof(int roof) {
    this.roof = roof;
  }

  /**
   * fileType 16 maps to FILE_TYPE_SERVER_VIDEO (3); every other value, including the default 1,
   * maps to FILE_TYPE_SERVER_IMAGE (1).
   */
  public int getServerThumbFileType() {
    if (fileType != 16) {
      return FILE_TYPE_SERVER_IMAGE;
    }
    return FILE_TYPE_SERVER_VIDEO;
  }

  public long getSize() {
    return size;
  }

  public void setSize(long size) {
    this.size = size;
  }

  public String getThumbUrl(int thumbPx) {
    // A null base yields null instead of a URL that starts with the text "null".
    if (thumbUrl == null) {
      return null;
    }
    return String.format(THUMB_URL_BASE, thumbUrl, thumbPx, thumbPx);
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public long getUpdateTime() {
    return updateTime;
  }

  public void setUpdateTime(long updateTime) {
    this.updateTime = updateTime;
  }

  public void setThumbUrl(String thumbUrl) {
    this.thumbUrl = thumbUrl;
  }

  public int get_id() {
    return _id;
  }

  public void set_id(int _id) {
    this._id = _id;
  }

  public boolean isDir() {
    return this.fileType == 2;
  }

  public boolean isImg() {
    return 4 == this.fileType;
  }

  /**
   * 是否是gif图
   */
  public boolean isGif() {
    // Only fileType 4 reaches the extension check, and the extension is taken from title.
    return isImg() && FileUtils.isGifExtension(FileUtils.getFileExtension(this.title));
  }

  @Override
  public String toString() {
    return "Entity{" +
        "id='" + id + '\'' +
        ", title='" + title + '\'' +
        ", bucket='" + bucket + '\'' +
        ", fileId='" + fileId + '\'' +
        '}';
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Write order must match the Parcel constructor exactly; a field added on one side only shifts
    // every later read. isDir travels as one byte, 1 for true and 0 for false.
    dest.writeInt(this._id);
    dest.writeString(this.id);
    dest.writeString(this.pageId);
    dest.writeString(this.title);
    dest.writeLong(this.size);
    dest.writeInt(this.fileType);
    dest.writeLong(this.createTime);
    dest.writeLong(this.updateTime);
    dest.writeLong(this.deleteTime);
    dest.writeString(this.md5);
    dest.writeString(this.thumbUrl);
    dest.writeString(this.fileId);
    dest.writeString(this.bucket);
    dest.writeByte(this.isDir ? (byte) 1 : (byte) 0);
    dest.writeString(this.remainDays);
    dest.writeInt(this.roof);
    dest.writeLong(this.mask);
  }

  protected CloudFileEntity(Parcel in) {
    this._id = in.readInt();
    this.id = in.readString();
    this.pageId = in.readString();
    this.title = in.readString();
    this.size = in.readLong();
    this.fileType = in.readInt();
    this.createTime = in.readLong();
    this.updateTime = in.readLong();
    this.deleteTime = in.readLong();
    this.md5 = in.readString();
    this.thumbUrl = in.readString();
    this.fileId = in.readString();
    this.bucket = in.readString();
    this.isDir = in.readByte() != 0;
    this.remainDays = in.readString();
    this.roof = in.readInt();
    this.mask = in.readLong();
  }

  /**
   * Android calls this to rebuild entities through the protected Parcel constructor and to
   * allocate typed arrays.
   */
  public static final Creator<CloudFileEntity> CREATOR = new Creator<CloudFileEntity>() {
    @Override
    public CloudFileEntity createFromParcel(Parcel source) {
      return new CloudFileEntity(source);
    }

    @Override
    public CloudFileEntity[] newArray(int size) {
      return new CloudFileEntity[size];
    }
  };
}
