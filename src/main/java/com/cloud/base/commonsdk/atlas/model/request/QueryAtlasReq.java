/*
 * Paged request for listing atlases. The no-argument form sets a page size of 20, an empty session
 * string and index 0.
 */
package com.cloud.base.commonsdk.atlas.model.request;

import androidx.annotation.Keep;

@Keep
public class QueryAtlasReq extends AtlasReq {
    private int pageSize;
    private String pageSession;
    private int index;

    public QueryAtlasReq() {
        pageSize = 20;
        pageSession = "";
        index = 0;
    }

    public int getIndex() {
        return index;
    }

    public String getPageSession() {
        return pageSession;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setPageSession(String pageSession) {
        this.pageSession = pageSession;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Sets all three paging fields explicitly; AtlasReq() still runs implicitly and assigns a
     * uniqueId.
     */
    public QueryAtlasReq(int pageSize, String pageSession, int index) {
        this.pageSize = pageSize;
        this.pageSession = pageSession;
        this.index = index;
    }
}
