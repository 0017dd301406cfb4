package com.heytap.cloudkit.libsync.push;

import androidx.annotation.Keep;

/**
 * A push message of the kit (channel "aldator"); op names what the module must do, which
 * CloudSyncManager.parsePushMessage turns into a {@link HandleType}.
 */
@Keep
public class CloudPushMessage {

    public enum HandleType {
        SYNC,
        FULL_SYNC,
        FULL_CLEAR_SYNC_ALL,
        INC_CLEAR_SYNC
    }

    private String op;
    private transient HandleType handleType;

    public String getOp() {
        return op;
    }

    public void setHandleType(HandleType handleType) {
        this.handleType = handleType;
    }
}
