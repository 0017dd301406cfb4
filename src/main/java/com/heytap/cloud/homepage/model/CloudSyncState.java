package com.heytap.cloud.homepage.model;

/**
 * Each state carries a fixed int code: DEFAULT 0, START 1, FINISH 2.
 */
public enum CloudSyncState {
    DEFAULT(0), // 正常
    START(1), // 开始同步
    FINISH(2); // 完成同步

    public final int state;

    private CloudSyncState(int state) {
        this.state = state;
    }

    /** The state with this code; an unknown code reads as DEFAULT. */
    public static CloudSyncState getCloudSyncState(int state) {
        for (CloudSyncState value : values()) {
            if (value.state == state) {
                return value;
            }
        }
        return DEFAULT;
    }
}
