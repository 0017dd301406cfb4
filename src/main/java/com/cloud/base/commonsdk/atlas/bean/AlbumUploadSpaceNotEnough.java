/*
 * Holds one mutable atlas id string; @Keep retains the class and its member names through code
 * shrinking.
 */
package com.cloud.base.commonsdk.atlas.bean;

import androidx.annotation.Keep;

@Keep
public class AlbumUploadSpaceNotEnough {

    private String atlasId;

    public AlbumUploadSpaceNotEnough(String atlasId) {
        this.atlasId = atlasId;
    }

    public String getAtlasId() {
        return atlasId;
    }

    public void setAtlasId(String atlasId) {
        this.atlasId = atlasId;
    }
}
