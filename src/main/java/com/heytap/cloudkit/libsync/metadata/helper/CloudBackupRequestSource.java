package com.heytap.cloudkit.libsync.metadata.helper;

/**
 * Why a metadata backup was started; sent to the server as its type.
 */
public enum CloudBackupRequestSource {
    MANUAL("manual");

    private final String type;

    CloudBackupRequestSource(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
