/*
 * Gson maps this result of a gallery space or sync query, and each field takes its value from the
 * JSON key named in its SerializedName.
 */
package com.heytap.cloud.homepage.net;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class GallerySpaceSyncResult {
    @SerializedName("spaceFull")
    public boolean spaceFull;
    @SerializedName("lastBackupsThirtyDay")
    public boolean lastBackupsThirtyDay;
    /**
     * The boxed Long and Integer stay null when their key is absent, while the two booleans
     * default to false.
     */
    @SerializedName("endTime")
    public Long endTime;
    @SerializedName("lastTimeTodayFrom")
    public Integer lastTimeTodayFrom;

    @Override
    public String toString() {
        return "GallerySpaceSyncResult{"
            + "spaceFull="
            + spaceFull
            + ", lastBackupsThirtyDay="
            + lastBackupsThirtyDay
            + ", endTime="
            + endTime
            + ", lastTimeTodayFrom="
            + lastTimeTodayFrom
            + '}';
    }
}
