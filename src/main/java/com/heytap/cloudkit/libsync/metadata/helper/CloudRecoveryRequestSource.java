package com.heytap.cloudkit.libsync.metadata.helper;

/**
 * Why a metadata recovery was started; sent to the server as its type.
 */
public enum CloudRecoveryRequestSource {
    MANUAL("manual");

    private final String type;

    CloudRecoveryRequestSource(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
