/*
 * Request that sets the name of the atlas identified by atlasId.
 */
package com.cloud.base.commonsdk.atlas.model.request;

import androidx.annotation.Keep;

@Keep
public class ChangeAtlasAttributeReq extends AtlasReq{

    private String atlasId;
    private String atlasName;

    public ChangeAtlasAttributeReq() {}

    public String getAtlasId() {
        return atlasId;
    }

    public String getAtlasName() {
        return atlasName;
    }

    public void setAtlasId(String atlasId) {
        this.atlasId = atlasId;
    }

    public void setAtlasName(String atlasName) {
        this.atlasName = atlasName;
    }

    /**
     * Like the no-argument form, this constructor implicitly calls AtlasReq(), which assigns a
     * fresh uniqueId.
     */
    public ChangeAtlasAttributeReq(String atlasId, String atlasName) {
        this.atlasId = atlasId;
        this.atlasName = atlasName;
    }
}
