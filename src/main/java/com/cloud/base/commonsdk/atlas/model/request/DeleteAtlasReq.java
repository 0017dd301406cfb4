/*
 * Request identifying one atlas to delete by its id; both constructors get a fresh uniqueId
 * through AtlasReq().
 */
package com.cloud.base.commonsdk.atlas.model.request;

import androidx.annotation.Keep;

@Keep
public class DeleteAtlasReq extends AtlasReq {

    private String atlasId;

    public DeleteAtlasReq() {}

    public String getAtlasId() {
        return atlasId;
    }

    public void setAtlasId(String atlasId) {
        this.atlasId = atlasId;
    }

    public DeleteAtlasReq(String atlasId) {
        this.atlasId = atlasId;
    }
}
