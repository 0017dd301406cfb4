package com.heytap.cloudkit.libcommon.bean.io;

/**
 * State of one slice of a file transfer, stored as an int.
 */
public enum CloudSliceStatus {
    INIT(0),
    SUCCESS(1),
    FAIL(2);

    private final int status;

    CloudSliceStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
