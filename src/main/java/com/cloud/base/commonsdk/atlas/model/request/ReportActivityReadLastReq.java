/*
 * Request carrying a set of atlas ids and a long value named last. There is no explicit
 * constructor, so AtlasReq() supplies a uniqueId, and atlasIds stays null until set.
 */
package com.cloud.base.commonsdk.atlas.model.request;

import androidx.annotation.Keep;

import java.util.Set;

@Keep
public class ReportActivityReadLastReq extends AtlasReq {

    private Set<String> atlasIds;

    private long last;

    public Set<String> getAtlasIds() {
        return atlasIds;
    }

    public long getLast() {
        return last;
    }

    public void setAtlasIds(Set<String> atlasIds) {
        this.atlasIds = atlasIds;
    }

    public void setLast(long last) {
        this.last = last;
    }
}
