/*
 * Memory tracking settings with the same seven field names as BackupConfigBean's memory fields.
 * CloudAppConfig reads this from its memoryTrack key, and with no @SerializedName each field maps
 * from the JSON key of its own name. Keys that are absent leave false or 0.
 */
package com.heytap.cloud.netrequest.cloudconfig;

import androidx.annotation.Keep;

@Keep
public class MemoryTrack {
    public boolean enableMemoryTrack;
    public boolean enableTrackJavaHeap;
    public boolean enableTrackNativeHeap;
    public float heapThreshold;
    public long loopInterval;
    public int analysisMaxTimesPerVersion;
    public int analysisPeriodPerVersion;

    @Override
    public String toString() {
        return "MemoryTrack{" +
                "enableMemoryTrack=" + enableMemoryTrack +
                ", enableTrackJavaHeap=" + enableTrackJavaHeap +
                ", enableTrackNativeHeap=" + enableTrackNativeHeap +
                ", heapThreshold=" + heapThreshold +
                ", loopInterval=" + loopInterval +
                ", analysisMaxTimesPerVersion=" + analysisMaxTimesPerVersion +
                ", analysisPeriodPerVersion=" + analysisPeriodPerVersion +
                '}';
    }
}
