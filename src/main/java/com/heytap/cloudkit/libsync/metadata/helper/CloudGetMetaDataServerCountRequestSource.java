package com.heytap.cloudkit.libsync.metadata.helper;

/**
 * Who asks for the server's metadata record count; sent to the server as its type.
 */
public enum CloudGetMetaDataServerCountRequestSource {
    HAS_DATA("has_data");

    private final String type;

    CloudGetMetaDataServerCountRequestSource(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
