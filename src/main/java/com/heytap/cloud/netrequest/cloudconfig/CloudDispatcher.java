/*
 * A holder filled by Gson, whose JSON key full fills one BackupDispatcher. That object is a set of
 * scheduling values: a scheduled flag, start and end time offsets, an exceedable flag, an expiry
 * delay in milliseconds and an invalidTime value.
 */
package com.heytap.cloud.netrequest.cloudconfig;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class CloudDispatcher {

    @SerializedName("full")
    public BackupDispatcher backupDispatcher;

    /**
     * JSON keys that are missing leave the Java defaults: false for the flags and 0 for the
     * numbers.
     */
    @Keep
    public static class BackupDispatcher {
        @SerializedName("scheduled")
        public boolean scheduled;

        @SerializedName("startTimeOffset")
        public long startTimeOffset;

        @SerializedName("endTimeOffset")
        public long endTimeOffset;

        @SerializedName("exceedable")
        public boolean exceedable;

        @SerializedName("expireDelayMs")
        public long expireDelayMs;

        @SerializedName("invalidTime")
        public long invalidTime;

        @Override
        public String toString() {
            return "BackupDispatcher{" +
                    "scheduled=" + scheduled +
                    ", startTimeOffset=" + startTimeOffset +
                    ", endTimeOffset=" + endTimeOffset +
                    ", exceedable=" + exceedable +
                    ", expireDelayMs=" + expireDelayMs +
                    ", invalidTime=" + invalidTime +
                    '}';
        }
    }
}
