package com.heytap.cloudkit.libsync.peldavan.bean;

/**
 * Whether the last switch change reached the server: NO_SYNC while an upload is due, SYNCED after
 * it succeeded. No stored value (0) means neither.
 */
public enum PeldaVanSyncType {
    NO_SYNC(1),
    SYNCED(2);

    private final int syncType;

    PeldaVanSyncType(int syncType) {
        this.syncType = syncType;
    }

    public int getSyncType() {
        return syncType;
    }
}
