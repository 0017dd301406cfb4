/*
 * Holder mapped by Gson from a JSON object with the keys endTime, lastBackupsThirtyDay,
 * lastTimeTodayFrom and spaceFull. toString lists all four values.
 */
package com.heytap.cloud.operation.recommend;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep

public class GetSpaceAndLastBackupsTimeResult {

    /**
     * endTime and lastTimeTodayFrom are boxed types, so they stay null when their keys are
     * missing, while the two booleans default to false.
     */
    @SerializedName("endTime")
    public Long endTime;

    @SerializedName("lastBackupsThirtyDay")
    public boolean lastBackupsThirtyDay;

    // 可空
    @SerializedName("lastTimeTodayFrom")
    public Integer lastTimeTodayFrom;

      //空间是否满了
    @SerializedName("spaceFull")
    public boolean spaceFull;

    @Override
    public String toString() {
        return "GetSpaceAndLastBackupsTimeResult{" +
                "spaceFull=" + spaceFull +
                ", lastBackupsThirtyDay=" + lastBackupsThirtyDay +
                ", endTime=" + endTime +
                ", lastTimeTodayFrom=" + lastTimeTodayFrom +
                '}';
    }
}
