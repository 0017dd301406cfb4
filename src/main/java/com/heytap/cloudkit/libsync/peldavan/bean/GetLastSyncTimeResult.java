package com.heytap.cloudkit.libsync.peldavan.bean;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;

/** The last sync or backup time (millis, 0 when none) read for the caller, with the error of the read. */
public class GetLastSyncTimeResult {
    public final CloudKitError aldaTorError;
    public final long lastSyncTime;

    public GetLastSyncTimeResult(CloudKitError aldaTorError) {
        this(aldaTorError, 0L);
    }

    public GetLastSyncTimeResult(CloudKitError aldaTorError, long lastSyncTime) {
        this.aldaTorError = aldaTorError;
        this.lastSyncTime = lastSyncTime;
    }

    public CloudKitError getAldaTorError() {
        return aldaTorError;
    }

    public long getLastSyncTime() {
        return lastSyncTime;
    }

    @Override
    public String toString() {
        return "GetLastSyncTimeResult{aldaTorError=" + aldaTorError + ", lastSyncTime=" + lastSyncTime + '}';
    }
}
