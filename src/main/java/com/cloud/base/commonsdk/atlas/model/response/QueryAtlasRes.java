/*
 * Carries one page of AtlasRes entries plus the paging values the response reports: page size,
 * index, a page session string, a count and a complete flag. It is a plain holder; nothing here
 * checks that count or pageSize matches the size of the atlas list.
 */
package com.cloud.base.commonsdk.atlas.model.response;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class QueryAtlasRes {

    private int pageSize;
    /**
     * complete is only stored; the class does not derive it from index or count.
     */
    private boolean complete;
    private int index;
    private String pageSession;
    private int count;
    private List<AtlasRes> atlas;

    public List<AtlasRes> getAtlas() {
        return atlas;
    }

    public int getCount() {
        return count;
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

    public boolean isComplete() {
        return complete;
    }

    public void setAtlas(List<AtlasRes> atlas) {
        this.atlas = atlas;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public void setCount(int count) {
        this.count = count;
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

    @Override
    public String toString() {
        // Prints each atlas through AtlasRes.toString, so a long list gives a long string.
        return "QueryAtlasRes{" +
                "pageSize=" + pageSize +
                ", complete=" + complete +
                ", index=" + index +
                ", pageSession='" + pageSession + '\'' +
                ", count=" + count +
                ", atlas=" + atlas +
                '}';
    }
}
