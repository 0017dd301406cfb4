package com.heytap.cloudkit.libcommon.bean.io;

/** Transfer state of a cloud IO file: stored in CloudIOFile's status column. */
public enum CloudIOStatus {
    INIT(0),
    SUCCESS(3);

    private final int status;

    CloudIOStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
