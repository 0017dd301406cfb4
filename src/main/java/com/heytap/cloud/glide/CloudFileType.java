/*
 * Defines image and video file types, each with a lowercase string value.
 */
package com.heytap.cloud.glide;

public enum CloudFileType {
    IMAGE("image"),
    VIDEO("video");

    private final String fileType;

    private CloudFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getFileType() {
        return this.fileType;
    }
}
