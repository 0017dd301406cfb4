/*
 * Adds one atlas id to AtlasReq; the only constructor takes that id, so Java supplies no
 * no-argument constructor.
 */
package com.cloud.base.commonsdk.atlas.model.response;

import androidx.annotation.Keep;

import com.cloud.base.commonsdk.atlas.model.request.AtlasReq;

@Keep
public class QuitReq extends AtlasReq {
    private String atlasId;

    public QuitReq(String atlasId) {
        this.atlasId = atlasId;
    }

    public String getAtlasId() {
        return atlasId;
    }

    public void setAtlasId(String atlasId) {
        this.atlasId = atlasId;
    }
}
