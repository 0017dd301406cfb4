/*
 * A bean that carries the extra information for a shared-album file and travels as a JSON string
 * through GsonUtil. The @SerializedName keys fix the JSON names, so fields and accessors can be
 * renamed without changing the wire format. A caller fills an instance through a constructor or
 * the setters and turns it into a string with extraInfoToString. The receiving side rebuilds it
 * with resolve. Any field missing from the JSON keeps its Java default: null, false or 0.
 */
package com.cloud.framework.io.impl.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.heytap.cloud.commonbase.utils.GsonUtil;

import java.io.Serializable;

/**
 * The instance is also Serializable, so all of its fields must stay serializable types.
 */
@Keep
public class ExtraInfoSharedAlbum implements Serializable {

  /** 共享相册的AtlasId. */
  @SerializedName("atlasId")
  private String atlasId;

  /** 文件名. */
  @SerializedName("display_name")
  private String display_name;

  /** 是否原始元数据. */
  @SerializedName("need_original_metadata")
  private boolean need_original_metadata;

  /** 是否为缩略图. */
  @SerializedName("is_thumb")
  private boolean is_thumb;

  /** 共享相册文件的itemid. */
  @SerializedName("itemId")
  private String itemId;

  /** 文件mime_type. */
  @SerializedName("mime_type")
  private String mime_type;

  /** 同步行为. */
  @SerializedName("sync_type")
  private int sync_type;

  /** 封面标记. */
  @SerializedName("cover")
  private boolean isCover;

  /**
   * The JSON key is userId, unlike the snake_case keys used by most other fields.
   */
  @SerializedName("userId")
  private String userId;

  /** 下载标志. */
  @SerializedName("download_foreground")
  private int mDownloadForeground;

  /** 纬度. */
  @SerializedName("latitude")
  private double latitude;

  /** 经度. */
  @SerializedName("longitude")
  private double longitude;

  /** 媒体类型. */
  @SerializedName("media_type")
  private String media_type;

  /** 方向. */
  @SerializedName("orientation")
  private int orientation;

  /**
   * This is held as a String, not a boolean, so the JSON must carry a string value or null here.
   */
  @SerializedName("not_upload")
  private String not_upload;

  /**
   * This is also a String, and it is read back exactly as it was stored.
   */
  @SerializedName("request_file_alloc")
  private String request_file_alloc;
  /**
   * A counter that starts at 0 when the key is missing, and is changed through setFailCount.
   */
  @SerializedName("failCount")
  private int failCount;

  /**
   * This is written under its own key, ori, and is separate from orientation, so the two values
   * can differ.
   */
  @SerializedName("ori")
  private int ori;

  /**
   * An empty instance for callers that fill it through setters, such as before serialization.
   */
  public ExtraInfoSharedAlbum() {}

  /**
   * The only constructor that sets the cover flag, which the JSON writes under the key cover.
   */
  public ExtraInfoSharedAlbum(
      String atlasId, boolean is_thumb, String itemId, String mime_type, boolean isCover) {
    this.atlasId = atlasId;
    this.is_thumb = is_thumb;
    this.itemId = itemId;
    this.mime_type = mime_type;
    this.isCover = isCover;
  }

  /**
   * Same as the five-argument constructor, except that isCover stays false.
   */
  public ExtraInfoSharedAlbum(String atlasId, boolean is_thumb, String itemId, String mime_type) {
    this.atlasId = atlasId;
    this.is_thumb = is_thumb;
    this.itemId = itemId;
    this.mime_type = mime_type;
  }

  /**
   * A static wrapper, so the caller passes the instance to convert.
   */
  public static String extraInfoToString(ExtraInfoSharedAlbum extraInfoSharedAlbum) {
    return GsonUtil.toJson2(extraInfoSharedAlbum);
  }

  /**
   * The inverse of extraInfoToString. The result depends on how GsonUtil.fromJson2 handles the
   * given string.
   */
  public static ExtraInfoSharedAlbum resolve(String extraInfo) {
    return GsonUtil.fromJson2(extraInfo, ExtraInfoSharedAlbum.class);
  }

  public String getAtlasId() {
    return atlasId;
  }

  public String getDisplay_name() {
    return display_name;
  }

  public int getFailCount() {
    return failCount;
  }

  /**
   * The accessor name differs from both the field and its JSON key itemId.
   */
  public String getItem_id() {
    return itemId;
  }

  public double getLatitude() {
    return latitude;
  }

  public double getLongitude() {
    return longitude;
  }

  public String getMedia_type() {
    return media_type;
  }

  public String getMime_type() {
    return mime_type;
  }

  public String getNot_upload() {
    return not_upload;
  }

  public int getOri() {
    return ori;
  }

  public int getOrientation() {
    return orientation;
  }

  public String getRequest_file_alloc() {
    return request_file_alloc;
  }

  public int getSync_type() {
    return sync_type;
  }

  public String getUserId() {
    return userId;
  }

  /**
   * Reads the value stored under the JSON key download_foreground.
   */
  public int getmDownloadForeground() {
    return mDownloadForeground;
  }

  /**
   * Backed by the field isCover, whose JSON key is cover.
   */
  public boolean isCover() {
    return isCover;
  }

  public boolean isIs_thumb() {
    return is_thumb;
  }

  public boolean isNeed_original_metadata() {
    return need_original_metadata;
  }

  public void setAtlasId(String atlasId) {
    this.atlasId = atlasId;
  }

  public void setCover(boolean cover) {
    isCover = cover;
  }

  public void setDisplay_name(String display_name) {
    this.display_name = display_name;
  }

  public void setFailCount(int failCount) {
    this.failCount = failCount;
  }

  public void setIs_thumb(boolean is_thumb) {
    this.is_thumb = is_thumb;
  }

  public void setItem_id(String itemId) {
    this.itemId = itemId;
  }

  public void setLatitude(double latitude) {
    this.latitude = latitude;
  }

  public void setLongitude(double longitude) {
    this.longitude = longitude;
  }

  public void setMedia_type(String media_type) {
    this.media_type = media_type;
  }

  public void setMime_type(String mime_type) {
    this.mime_type = mime_type;
  }

  public void setNeed_original_metadata(boolean need_original_metadata) {
    this.need_original_metadata = need_original_metadata;
  }

  public void setNot_upload(String not_upload) {
    this.not_upload = not_upload;
  }

  public void setOri(int ori) {
    this.ori = ori;
  }

  public void setOrientation(int orientation) {
    this.orientation = orientation;
  }

  public void setRequest_file_alloc(String request_file_alloc) {
    this.request_file_alloc = request_file_alloc;
  }

  public void setSync_type(int sync_type) {
    this.sync_type = sync_type;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }

  public void setmDownloadForeground(int mDownloadForeground) {
    this.mDownloadForeground = mDownloadForeground;
  }
}
