package com.cloud.base.commonsdk.syncmanager;

/**
 * The network type that automatic sync may use, as SyncStateInfoManager last applied it; manual
 * sync requests are scheduled with it.
 */
public final class SyncStateHolder {
    private static final SyncStateHolder INSTANCE = new SyncStateHolder();

    private volatile int state;

    private SyncStateHolder() {
    }

    public static SyncStateHolder getInstance() {
        return INSTANCE;
    }

    public void setState(int networkType) {
        state = networkType;
    }

    public int getState() {
        return state;
    }
}
