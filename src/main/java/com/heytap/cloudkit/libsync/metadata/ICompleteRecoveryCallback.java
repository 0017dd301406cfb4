package com.heytap.cloudkit.libsync.metadata;

/**
 * Hears the server's answer to the sys version reported when a recovery completes.
 */
public interface ICompleteRecoveryCallback {

    void onSuccess(boolean needSyncAll, boolean needRepairData);
}
