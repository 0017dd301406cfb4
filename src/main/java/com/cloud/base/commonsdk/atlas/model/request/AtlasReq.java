/*
 * Base for atlas requests, supplying a per-request unique id and a source value that defaults to
 * 1.
 */
package com.cloud.base.commonsdk.atlas.model.request;

import android.text.TextUtils;

import androidx.annotation.Keep;

import java.util.UUID;

@Keep
public class AtlasReq {

  private String uniqueId;

  int source = 1;

  public AtlasReq() {
    // 生成整个请求唯一值字符串
    this.uniqueId = UUID.randomUUID().toString();
  }

  /**
   * This constructor does not generate a UUID, so uniqueId stays null until getUniqueId creates
   * one lazily.
   */
  public AtlasReq(int source) {
    this.source = source;
  }

  public int getSource() {
    return source;
  }

  public String getUniqueId() {
    // A null or empty id, including one set through setUniqueId, is replaced with a new random
    // UUID, so this getter never returns empty.
    if (TextUtils.isEmpty(this.uniqueId)) {
      this.uniqueId = UUID.randomUUID().toString();
    }
    return uniqueId;
  }

  public void setSource(int source) {
    this.source = source;
  }

  public void setUniqueId(String uniqueId) {
    this.uniqueId = uniqueId;
  }
}
