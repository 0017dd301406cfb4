/*
 * Request naming an atlas and the set of item ids, delGids, to remove from it. Because a Set is
 * used, duplicate ids are dropped before sending.
 */
package com.cloud.base.commonsdk.atlas.model.request;

import androidx.annotation.Keep;

import java.util.Set;

@Keep
public class DeleteItemReq extends AtlasReq {

  private String atlasId;

  private Set<String> delGids;

  public DeleteItemReq() {}

  /**
   * Returns the stored set itself, so changes made by a caller show up in this request.
   */
  public Set<String> getDelGids() {
    return delGids;
  }

  public String getatlasId() {
    return atlasId;
  }

  public void setDelGids(Set<String> delGids) {
    this.delGids = delGids;
  }

  public void setatlasId(String atlasId) {
    this.atlasId = atlasId;
  }

  /**
   * Only atlasId and delGids are printed; the inherited uniqueId and source are left out.
   */
  @Override
  public String toString() {
    return "DeleteItemReq{" +
        "atlasId='" + atlasId + '\'' +
        ", delGids=" + delGids +
        '}';
  }

  public DeleteItemReq(String atlasId, Set<String> delGids) {
    this.atlasId = atlasId;
    this.delGids = delGids;
  }
}
