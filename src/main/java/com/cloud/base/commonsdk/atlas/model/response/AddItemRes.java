/*
 * Holds two results with plain accessors: failIds, a list of id strings, and matchIds, a
 * String-to-String map; both stay null until their setters run.
 */
package com.cloud.base.commonsdk.atlas.model.response;

import androidx.annotation.Keep;

import java.util.List;
import java.util.Map;

@Keep
public class AddItemRes {

    private List<String> failIds;

    private Map<String, String> matchIds;

    public List<String> getFailIds() {
        return failIds;
    }

    public Map<String, String> getMatchIds() {
        return matchIds;
    }

    public void setFailIds(List<String> failIds) {
        this.failIds = failIds;
    }

    public void setMatchIds(Map<String, String> matchIds) {
        this.matchIds = matchIds;
    }
}
