/*
 * Holds two lists of id strings, authFails and failIds, through plain getters and setters; both
 * stay null until set and nothing here checks or merges them.
 */
package com.cloud.base.commonsdk.atlas.model.response;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class DeleteItemRes {
    private List<String> authFails;
    private List<String> failIds;

    public List<String> getAuthFails() {
        return authFails;
    }

    public List<String> getFailIds() {
        return failIds;
    }

    public void setAuthFails(List<String> authFails) {
        this.authFails = authFails;
    }

    public void setFailIds(List<String> failIds) {
        this.failIds = failIds;
    }
}
