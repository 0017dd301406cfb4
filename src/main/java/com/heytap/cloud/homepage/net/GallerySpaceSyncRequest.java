package com.heytap.cloud.homepage.net;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/** Asks the operation server for the space state and the last backup time of one kind of data (SpaceSyncType's code). */
@Keep
public class GallerySpaceSyncRequest {
    @SerializedName("type")
    public final String type;

    public GallerySpaceSyncRequest(String type) {
        this.type = type;
    }
}
