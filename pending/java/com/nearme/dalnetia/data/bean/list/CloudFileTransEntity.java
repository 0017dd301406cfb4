/*
 * Describes one transfer or link-collect item: server file metadata plus local progress fields
 * (percentage, netSpeed, status, fail reason) and link-collect state. Gson maps it to and from
 * JSON through the @SerializedName keys. It moves between Android components as a Parcelable whose
 * writeToParcel and Parcel constructor must list fields in the same order. Callers pass
 * transferType, linkUrl, linkId, collectStatus, fileType and module through the is… predicates to
 * decide how an item is handled. buildExtraInfo turns bucket, transferType, _id and thumbId into
 * the JSON extra-info string.
 */
package com.nearme.dalnetia.data.bean.list;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.cloud.base.commonsdk.baseutils.FileUtils;
import com.cloud.base.commonsdk.baseutils.JsonUtils;
import com.cloud.base.commonsdk.protocol.sync.ExtraInfoDalneTia;
import com.google.gson.annotations.SerializedName;
import com.nearme.dalnetia.module.collection.CollectModule;

public class CloudFileTransEntity implements Parcelable, Cloneable {
  /**
   * Same format as in the list entity: base "base" with 300 px gives "base&w=300&h=300".
   */
  private static final String THUMB_URL_BASE = "%s&w=%s&h=%s";

  /**
   * Local numeric id; buildExtraInfo sends it as dalneTiaId in decimal text.
   */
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
  @SerializedName("fileMD5")
  private String md5;
  /**
   * The JSON key thumbNail lands here, not in thumbUrl, which has no annotation and is read from
   * the key thumbUrl.
   */
  @SerializedName("thumbNail")
  private String imageUrl;
  @SerializedName("bucket")
  private String bucket;
  @SerializedName("fileId")
  private String fileId;
  /**
   * The predicates below compare this with 0 (isLikeUploadType) and with 2 (isNotCollect,
   * isCollectLink, isCollectLinkAndSuccess).
   */
  @SerializedName("transferType")
  private int transferType;
  @SerializedName("transferStatus")
  private int transferStatus;
  @SerializedName("failReason")
  private int failReason;
  @SerializedName("localPath")
  private String localPath;
  @SerializedName("uri")
  private Uri uri;
  @SerializedName("netSpeed")
  private String netSpeed;
  /**
   * Starts as "0" for new objects; objects rebuilt from a parcel take whatever string was written,
   * which may be null.
   */
  @SerializedName("percentage")
  private String percentage = "0";
  @SerializedName("chooseType")
  private int chooseType;
  @SerializedName("isChoose")
  private int isChoose;
  @SerializedName("lastPercentage")
  private String lastPercentage;
  /**
   * Gson matches the exact key ladtUpdateTime, so the field name lastUpdateTime never appears in
   * the JSON.
   */
  @SerializedName("ladtUpdateTime")
  private long lastUpdateTime;
  @SerializedName("applyId")
  private String applyId;
  @SerializedName("unique")
  private String uniqueId;
  @SerializedName("failReasonStr")
  private String failReasonStr;
  /**
   * Base thumbnail URL without size parameters; getThumbUrlBase returns it raw and getThumbUrl
   * appends width and height.
   */
  private String thumbUrl;
  private int collectStatus; // 链接转存状态，3：创建链接转存成功
  private String linkId; // 链接id
  private String linkUrl; //分享链接
  private String collectId; //转存上传的collectId
  /**
   * Checked by CollectModule.isUploadModule in isLikeUploadType.
   */
  private String module;
  private int moduleFileState; //分享的文件状态
  /**
   * When non-empty, buildExtraInfo sends it as the original gid and marks the extra info as a
   * thumbnail.
   */
  private String thumbId;


  private static final int FILE_TYPE_SERVER_IMAGE = 1;
  private static final int FILE_TYPE_SERVER_VIDEO = 3;

  /**
   * Lets Gson create instances with the field defaults (fileType 1, percentage "0") before filling
   * the keys present in the JSON.
   */
  public CloudFileTransEntity() {
  }

  public CloudFileTransEntity(String globalId, String title) {
    this.id = globalId;
    this.title = title;
  }

  /**
   * Fields not passed keep their defaults: percentage "0", link and collect fields null or 0, and
   * _id 0, which buildExtraInfo would send as "0".
   */
  public CloudFileTransEntity(String globalId, String pageId, String title, long size,
      int fileType, String md5, String bucket, String fileId, int transferType,
      int transferStatus, String localPath, Uri uri) {
    this.id = globalId;
    this.pageId = pageId;
    this.title = title;
    this.size = size;
    this.fileType = fileType;
    this.md5 = md5;
    this.bucket = bucket;
    this.fileId = fileId;
    this.transferType = transferType;
    this.transferStatus = transferStatus;
    this.localPath = localPath;
    this.uri = uri;
  }


  /**
   * Object.clone copies every field by value or reference; nothing is deep-copied, so the Uri and
   * strings are shared with the original.
   */
  @Override
  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  /**
   * 构建转存或者上传的其他信息
   */
  public String buildExtraInfo() {
    boolean thumb = false;
    // Starts from a text/plain, non-thumbnail extra info, then sets mimeType again to the same
    // value and fills in bucket, transferType and the local id.
    ExtraInfoDalneTia extraInfo = new ExtraInfoDalneTia(0, "text/plain", thumb);
    extraInfo.mimeType = "text/plain";
    extraInfo.bucket = bucket;
    extraInfo.transferType = transferType;
    // _id 42 becomes "42"; an entity that never had set_id called sends "0".
    extraInfo.dalneTiaId = String.valueOf(_id);
    // A null or empty thumbId leaves thumb false and original gid unset.
    if (!TextUtils.isEmpty(thumbId)) {
      extraInfo.setOriginal_gid(thumbId);
      extraInfo.setThumb(true);
    }
    // The returned JSON carries no fields of this entity other than bucket, transferType, _id and
    // thumbId.
    String infoStr = JsonUtils.toJson(extraInfo);
    return infoStr;
  }

  /**
   * True for every transferType other than 2, including 0 and any unrecognised value.
   */
  public boolean isNotCollect() {
    return 2 != getTransferType();
  }

  public String getGlobalId() {
    return id;
  }

  public void setGlobalId(String globalId) {
    this.id = globalId;
  }

  public String getPageId() {
    return pageId;
  }

  public void setPageId(String pageId) {
    this.pageId = pageId;
  }

  public int get_id() {
    return _id;
  }

  public void set_id(int _id) {
    this._id = _id;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getBucket() {
    return bucket;
  }

  public String getPercentage() {
    return percentage;
  }

  public void setPercentage(String percentage) {
    this.percentage = percentage;
  }

  public int getTransferStatus() {
    return transferStatus;
  }

  public String getNetSpeed() {
    return netSpeed;
  }

  public void setNetSpeed(String netSpeed) {
    this.netSpeed = netSpeed;
  }

  public String getLocalPath() {
    return localPath;
  }

  public void setLocalPath(String localPath) {
    this.localPath = localPath;
  }

  public int getFailReason() {
    return failReason;
  }

  public void setFailReason(int failReason) {
    this.failReason = failReason;
  }

  public int getTransferType() {
    return transferType;
  }

  public void setTransferType(int transferType) {
    this.transferType = transferType;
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

  public Uri getUri() {
    return uri;
  }

  public void setUri(Uri uri) {
    this.uri = uri;
  }

  public String getMd5() {
    return md5;
  }

  public void setMd5(String md5) {
    this.md5 = md5;
  }

  public long getSize() {
    return size;
  }

  public void setSize(long size) {
    this.size = size;
  }

  public String getThumbUrl(int thumbPx) {
    // Null and empty both pass through unchanged, so callers get null or "" back rather than a
    // string made only of size parameters.
    if (TextUtils.isEmpty(thumbUrl)) {
      return thumbUrl;
    }
    return String.format(THUMB_URL_BASE, thumbUrl, thumbPx, thumbPx);
  }

  public String getThumbUrlBase() {
    return thumbUrl;
  }

  public void setTransferStatus(int transferStatus) {
    this.transferStatus = transferStatus;
  }

  public long getUpdateTime() {
    return updateTime;
  }

  public void setUpdateTime(long updateTime) {
    this.updateTime = updateTime;
  }

  public int getChooseType() {
    return chooseType;
  }

  public void setChooseType(int chooseType) {
    this.chooseType = chooseType;
  }

  public int getIsChoose() {
    return isChoose;
  }

  public void setIsChoose(int isChoose) {
    this.isChoose = isChoose;
  }

  public String getLastPercentage() {
    return lastPercentage;
  }

  public void setLastPercentage(String lastPercentage) {
    this.lastPercentage = lastPercentage;
  }

  public long getLastUpdateTime() {
    return lastUpdateTime;
  }

  public void setLastUpdateTime(long lastUpdateTime) {
    this.lastUpdateTime = lastUpdateTime;
  }

  public String getApplyId() {
    return applyId;
  }

  public void setApplyId(String applyId) {
    this.applyId = applyId;
  }

  public String getUniqueId() {
    return uniqueId;
  }

  public void setUniqueId(String uniqueId) {
    this.uniqueId = uniqueId;
  }

  public String getFailReasonStr() {
    return failReasonStr;
  }

  public void setFailReasonStr(String failReasonStr) {
    this.failReasonStr = failReasonStr;
  }

  public String getImageUrl() {
    return imageUrl;
  }

  public void setImageUrl(String imageUrl) {
    this.imageUrl = imageUrl;
  }

  public void setThumbUrl(String thumbUrl) {
    this.thumbUrl = thumbUrl;
  }

  public int getServerThumbFileType() {
    // fileType 16 maps to FILE_TYPE_SERVER_VIDEO (3); anything else, including the default 1, maps
    // to FILE_TYPE_SERVER_IMAGE (1).
    if (fileType != 16) {
      return FILE_TYPE_SERVER_IMAGE;
    }
    return FILE_TYPE_SERVER_VIDEO;
  }

  public int getCollectStatus() {
    return collectStatus;
  }

  public void setCollectStatus(int collectStatus) {
    this.collectStatus = collectStatus;
  }

  public String getLinkId() {
    return linkId;
  }

  public void setLinkId(String linkId) {
    this.linkId = linkId;
  }

  public String getLinkUrl() {
    return linkUrl;
  }

  /**
   * Requires transferType 2 and at least one of linkUrl or linkId non-empty; a type-2 item with
   * neither is not treated as a link collect.
   */
  public boolean isCollectLink() {
    return transferType == 2 && (!TextUtils.isEmpty(linkUrl) || !TextUtils.isEmpty(linkId));
  }

  /**
   * True for transferType 0 whatever the module, or for any type whose module
   * CollectModule.isUploadModule accepts.
   */
  public boolean isLikeUploadType() {
    return getTransferType() == 0 || CollectModule.isUploadModule(getModule());
  }

  // 链接转存过程完全成功
  public boolean isCollectLinkAndSuccess() {
    // Same test as isCollectLink, with collectStatus also required to equal 3.
    return transferType == 2 && (!TextUtils.isEmpty(linkUrl) || !TextUtils.isEmpty(linkId)) && collectStatus == 3;
  }

  public void setLinkUrl(String linkUrl) {
    this.linkUrl = linkUrl;
  }

  public String getCollectId() {
    return collectId;
  }

  public void setCollectId(String collectId) {
    this.collectId = collectId;
  }

  public String getModule() {
    return module;
  }

  public void setModule(String module) {
    this.module = module;
  }

  public int getModuleFileState() {
    return moduleFileState;
  }

  public void setModuleFileState(int moduleFileState) {
    this.moduleFileState = moduleFileState;
  }

  /**
   * Requires both fileType 16 and isCollectLink, so a non-link item with fileType 16 returns
   * false.
   */
  public boolean isLinkVideo() {
    return getFileType() == 16 && isCollectLink();
  }

  /**
   * 是否是gif图
   */
  public boolean isGif() {
    // Short-circuits on fileType 4 before extracting the extension from title.
    return isImg() && FileUtils.isGifExtension(FileUtils.getFileExtension(this.title));
  }

  public boolean isImg() {
    return 4 == this.fileType;
  }

  public String getThumbId() {
    return thumbId;
  }

  public void setThumbId(String thumbId) {
    this.thumbId = thumbId;
  }

  /**
   * Lists every field except thumbId.
   */
  @Override public String toString() {
    return "CloudFileTransEntity{" +
            "_id=" + _id +
            ", id='" + id + '\'' +
            ", pageId='" + pageId + '\'' +
            ", title='" + title + '\'' +
            ", size=" + size +
            ", fileType=" + fileType +
            ", createTime=" + createTime +
            ", updateTime=" + updateTime +
            ", md5='" + md5 + '\'' +
            ", imageUrl='" + imageUrl + '\'' +
            ", bucket='" + bucket + '\'' +
            ", fileId='" + fileId + '\'' +
            ", transferType=" + transferType +
            ", transferStatus=" + transferStatus +
            ", failReason=" + failReason +
            ", localPath='" + localPath + '\'' +
            ", uri=" + uri +
            ", netSpeed='" + netSpeed + '\'' +
            ", percentage='" + percentage + '\'' +
            ", chooseType=" + chooseType +
            ", isChoose=" + isChoose +
            ", lastPercentage='" + lastPercentage + '\'' +
            ", lastUpdateTime=" + lastUpdateTime +
            ", applyId='" + applyId + '\'' +
            ", uniqueId='" + uniqueId + '\'' +
            ", failReasonStr='" + failReasonStr + '\'' +
            ", thumbUrl='" + thumbUrl + '\'' +
            ", collectStatus=" + collectStatus +
            ", linkId='" + linkId + '\'' +
            ", linkUrl='" + linkUrl + '\'' +
            ", collectId='" + collectId + '\'' +
            ", module='" + module + '\'' +
            ", moduleFileState=" + moduleFileState +
            '}';
  }

  @Override
  public int describeContents() {
    return 0;
  }



  /**
   * Order must match the Parcel constructor field for field; a field added on one side only shifts
   * every later read. thumbId is written last.
   */
  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(this._id);
    dest.writeString(this.id);
    dest.writeString(this.pageId);
    dest.writeString(this.title);
    dest.writeLong(this.size);
    dest.writeInt(this.fileType);
    dest.writeLong(this.createTime);
    dest.writeLong(this.updateTime);
    dest.writeString(this.md5);
    dest.writeString(this.imageUrl);
    dest.writeString(this.bucket);
    dest.writeString(this.fileId);
    dest.writeInt(this.transferType);
    dest.writeInt(this.transferStatus);
    dest.writeInt(this.failReason);
    dest.writeString(this.localPath);
    // The Uri goes through writeParcelable and is read back with Uri's class loader.
    dest.writeParcelable(this.uri, flags);
    dest.writeString(this.netSpeed);
    dest.writeString(this.percentage);
    dest.writeInt(this.chooseType);
    dest.writeInt(this.isChoose);
    dest.writeString(this.lastPercentage);
    dest.writeLong(this.lastUpdateTime);
    dest.writeString(this.applyId);
    dest.writeString(this.uniqueId);
    dest.writeString(this.failReasonStr);
    dest.writeString(this.thumbUrl);
    dest.writeInt(this.collectStatus);
    dest.writeString(this.linkId);
    dest.writeString(this.linkUrl);
    dest.writeString(this.collectId);
    dest.writeString(this.module);
    dest.writeInt(this.moduleFileState);
    dest.writeString(this.thumbId);
  }

  protected CloudFileTransEntity(Parcel in) {
    this._id = in.readInt();
    this.id = in.readString();
    this.pageId = in.readString();
    this.title = in.readString();
    this.size = in.readLong();
    this.fileType = in.readInt();
    this.createTime = in.readLong();
    this.updateTime = in.readLong();
    this.md5 = in.readString();
    this.imageUrl = in.readString();
    this.bucket = in.readString();
    this.fileId = in.readString();
    this.transferType = in.readInt();
    this.transferStatus = in.readInt();
    this.failReason = in.readInt();
    this.localPath = in.readString();
    this.uri = in.readParcelable(Uri.class.getClassLoader());
    this.netSpeed = in.readString();
    this.percentage = in.readString();
    this.chooseType = in.readInt();
    this.isChoose = in.readInt();
    this.lastPercentage = in.readString();
    this.lastUpdateTime = in.readLong();
    this.applyId = in.readString();
    this.uniqueId = in.readString();
    this.failReasonStr = in.readString();
    this.thumbUrl = in.readString();
    this.collectStatus = in.readInt();
    this.linkId = in.readString();
    this.linkUrl = in.readString();
    this.collectId = in.readString();
    this.module = in.readString();
    this.moduleFileState = in.readInt();
    this.thumbId = in.readString();
  }

  /**
   * Android calls this to rebuild instances through the protected Parcel constructor and to
   * allocate typed arrays.
   */
  public static final Creator<CloudFileTransEntity> CREATOR = new Creator<CloudFileTransEntity>() {
    @Override public CloudFileTransEntity createFromParcel(Parcel source) {
      return new CloudFileTransEntity(source);
    }

    @Override public CloudFileTransEntity[] newArray(int size) {
      return new CloudFileTransEntity[size];
    }
  };
}
