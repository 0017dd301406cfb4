/*
 * Types the response that says whether cloud space is full and when the last backup happened, all
 * inside GetSpaceAndLastBackupsTimeResult.
 */
package com.cloud.base.commonsdk.protocol.operation;

import com.cloud.base.commonsdk.protocol.CommonGalleryResponse;
import com.google.gson.annotations.SerializedName;

/**
 * SDK get空间以及查询上次备份时间结果
 */
public class GetSpaceAndLastBackupsTimeResponse extends
    CommonGalleryResponse<GetSpaceAndLastBackupsTimeResponse.GetSpaceAndLastBackupsTimeResult> {


    /**
     * The two booleans stay false when their keys are absent; endTime and lastTimeTodayFrom are
     * boxed, so they stay null instead.
     */
    public static class GetSpaceAndLastBackupsTimeResult {
        //云空间是否满了
        @SerializedName("spaceFull")
        public boolean spaceFull;
        //上次备份时间是否在30天内
        @SerializedName("lastBackupsThirtyDay")
        public boolean lastBackupsThirtyDay;
        //结束时间
        @SerializedName("endTime")
        public Long endTime;
        @SerializedName("lastTimeTodayFrom")
        public Integer lastTimeTodayFrom;

        @Override
        public String toString() {
            // Boxed nulls print as "null": a body with only spaceFull true gives
            // "GetSpaceAndLastBackupsTimeResult{spaceFull=true, lastBackupsThirtyDay=false,
            // endTime=null, lastTimeTodayFrom=null}".
            return "GetSpaceAndLastBackupsTimeResult{" +
                "spaceFull=" + spaceFull +
                ", lastBackupsThirtyDay=" + lastBackupsThirtyDay +
                ", endTime=" + endTime +
                ", lastTimeTodayFrom=" + lastTimeTodayFrom +
                '}';
        }
    }
}
