/*
 * Mutable event holding an atlas id, an int sync result and an uploading flag; until they are set,
 * these read as null, 0 and false.
 */
package com.cloud.base.commonsdk.atlas.bean;

import androidx.annotation.Keep;

@Keep
public class UploadSyncStateEvent {
    private String atlasId;
    /**
     * The value is not interpreted here, and 0 is also what callers see if it was never set.
     */
    private int syncResult;
    private boolean isUploading;

    public String getAtlasId() {
        return atlasId;
    }

    public int getSyncResult() {
        return syncResult;
    }

    public boolean isUploading() {
        return isUploading;
    }

    public void setAtlasId(String atlasId) {
        this.atlasId = atlasId;
    }

    public void setSyncResult(int syncResult) {
        this.syncResult = syncResult;
    }

    public void setUploading(boolean uploading) {
        isUploading = uploading;
    }
}
