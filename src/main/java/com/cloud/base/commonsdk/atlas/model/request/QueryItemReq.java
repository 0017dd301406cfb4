/*
 * Paged request for the items of a single atlas. There is no no-argument constructor, so every
 * instance is created with an atlasId.
 */
package com.cloud.base.commonsdk.atlas.model.request;

import androidx.annotation.Keep;

@Keep
public class QueryItemReq extends AtlasReq {
    private String atlasId;
    private String pageSession;
    private int index;

    /**
     * Starts paging from an empty session string and index 0, the same starting values
     * QueryAtlasReq uses. Unlike that class, it has no page size field.
     */
    public QueryItemReq(String atlasId) {
        this.atlasId = atlasId;
        this.pageSession = "";
        this.index = 0;
    }

    public String getAtlasId() {
        return atlasId;
    }

    public int getIndex() {
        return index;
    }

    public String getPageSession() {
        return pageSession;
    }

    public void setAtlasId(String atlasId) {
        this.atlasId = atlasId;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setPageSession(String pageSession) {
        this.pageSession = pageSession;
    }

    /**
     * AtlasReq() runs implicitly here as well, so each instance still gets a random uniqueId.
     */
    public QueryItemReq(String atlasId, String pageSession, int index) {
        this.atlasId = atlasId;
        this.pageSession = pageSession;
        this.index = index;
    }
}
