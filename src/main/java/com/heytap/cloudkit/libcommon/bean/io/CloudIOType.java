package com.heytap.cloudkit.libcommon.bean.io;

/** Direction of a cloud IO file: stored in CloudIOFile's type column. */
public enum CloudIOType {
    UPLOAD(1),
    DOWNLOAD(2);

    private final int type;

    CloudIOType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
