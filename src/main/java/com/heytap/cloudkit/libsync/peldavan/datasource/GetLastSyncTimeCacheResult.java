package com.heytap.cloudkit.libsync.peldavan.datasource;

/** Result of reading a stored last sync/backup time; errorMsg is empty on success. */
public class GetLastSyncTimeCacheResult {

    public final boolean isSuccess;

    public final String errorMsg;

    public final long lastSyncTime;

    public GetLastSyncTimeCacheResult(boolean isSuccess, long lastSyncTime) {
        this(isSuccess, "", lastSyncTime);
    }

    public GetLastSyncTimeCacheResult(boolean isSuccess, String errorMsg, long lastSyncTime) {
        this.isSuccess = isSuccess;
        this.errorMsg = errorMsg;
        this.lastSyncTime = lastSyncTime;
    }
}
