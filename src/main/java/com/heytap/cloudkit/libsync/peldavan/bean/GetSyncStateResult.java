package com.heytap.cloudkit.libsync.peldavan.bean;

import com.heytap.cloud.homepage.model.CloudSyncState;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;

/** A sync or backup state (a {@link CloudSyncState} value) read for the caller, with the error of the read. */
public class GetSyncStateResult {
    public final CloudKitError aldaTorError;
    public final int syncState;

    public GetSyncStateResult(CloudKitError aldaTorError) {
        this(aldaTorError, CloudSyncState.DEFAULT.state);
    }

    public GetSyncStateResult(CloudKitError aldaTorError, int syncState) {
        this.aldaTorError = aldaTorError;
        this.syncState = syncState;
    }

    public CloudKitError getAldaTorError() {
        return aldaTorError;
    }

    public int getSyncState() {
        return syncState;
    }

    @Override
    public String toString() {
        return "GetSyncStateResult{aldaTorError=" + aldaTorError + ", syncState=" + syncState + '}';
    }
}
