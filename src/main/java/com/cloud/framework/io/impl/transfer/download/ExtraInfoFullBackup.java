/*
 * Extra information for a full-backup file, kept as JSON through GsonUtil. The static build fills
 * in subModule and tag, sets a fixed text/plain mime type, and returns the JSON. resolve parses
 * the JSON back into an object. The static build never sets batch, so it is 0 there.
 */
package com.cloud.framework.io.impl.transfer.download;

import com.google.gson.annotations.SerializedName;
import com.heytap.cloud.commonbase.utils.GsonUtil;

import java.io.Serializable;

public class ExtraInfoFullBackup implements Serializable {
  @SerializedName("subModule")
  public String subModule;
  @SerializedName("tag")
  public String tag;
  @SerializedName("mimeType")
  public String mimeType;
  @SerializedName("batch")
  public long batch;
  /**
   * A static field, so Gson leaves it out of the JSON. Only mimeType carries the value.
   */
  private static String MIME_TYPE = "text/plain";

  /**
   * batch is a long, but it is printed in quotes just like the string fields.
   */
  @Override
  public String toString() {
    return new StringBuilder("ExtraInfoFullBackup{")
            .append("subModule='")
            .append(subModule)
            .append('\'')
            .append(", tag='")
            .append(tag)
            .append('\'')
            .append(", mimeType='")
            .append(mimeType)
            .append('\'')
            .append(", batch='")
            .append(batch)
            .append('\'')
            .append('}')
            .toString();
  }

  /**
   * For example, build("a", "b") gives JSON with subModule a, tag b, mimeType text/plain and batch
   * 0.
   */
  public static String build(String subModule, String tag) {
    ExtraInfoFullBackup extraInfoFullBackup = new ExtraInfoFullBackup();
    extraInfoFullBackup.subModule = subModule;
    extraInfoFullBackup.mimeType = MIME_TYPE;
    extraInfoFullBackup.tag = tag;
    return extraInfoFullBackup.build();
  }

  public static ExtraInfoFullBackup resolve(String extraInfo) {
    return GsonUtil.fromJson2(extraInfo, ExtraInfoFullBackup.class);
  }

  public String build() {
    return GsonUtil.toJson2(this);
  }
}
