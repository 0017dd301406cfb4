package com.heytap.cloudkit.libsync.metadata.helper;

/**
 * Who asks for metadata records by id; sent to the server as its type.
 */
public enum CloudCommRequestSource {
    HAS_DATA("has_data");

    private final String type;

    CloudCommRequestSource(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
