/*
 * Bundles a stored sync state with a success flag and a message. The short constructor passes an
 * empty message to the full one, and neither constructor checks that the flag, message and state
 * agree or that the state is non-null.
 */
package com.heytap.cloudkit.libsync.peldavan.datasource;

import com.heytap.cloud.homepage.model.CloudSyncState;

/** Result of reading a stored sync/backup state; errorMsg is empty on success. */
public class GetSyncStateCacheResult {

    public final boolean isSuccess;

    public final String errorMsg;

    public final CloudSyncState cloudSyncState;

    public GetSyncStateCacheResult(boolean isSuccess, CloudSyncState cloudSyncState) {
        this(isSuccess, "", cloudSyncState);
    }

    public GetSyncStateCacheResult(boolean isSuccess, String errorMsg, CloudSyncState cloudSyncState) {
        this.isSuccess = isSuccess;
        this.errorMsg = errorMsg;
        this.cloudSyncState = cloudSyncState;
    }
}
