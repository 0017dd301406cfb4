/*
 * Pairs each delete outcome with whether deletion is allowed and the string resource id of its
 * toast. Callers read both values from one constant.
 */
package com.heytap.cloud.backup.util;

import com.heytap.cloud.R;

public enum BackupPacketDeleteStatus {
    CAN_DELETE(true, R.string.cloud_zenvevia_delete_package_success),
    CAN_NOT_DELETE(false, R.string.cloud_zenvevia_delete_failed);

    private boolean mStatus;
    private int mToastResId;

    BackupPacketDeleteStatus(boolean status, int resId) {
        this.mStatus = status;
        this.mToastResId = resId;
    }

    public boolean getStatus() {
        return mStatus;
    }

    public int getToastResId() {
        return mToastResId;
    }
}
