/*
 * Defines two image quality levels, each carrying the same text as its constant name.
 */
package com.heytap.cloud.glide;

public enum CloudImgQualityType {
    Q_65("Q_65"),
    Q_90("Q_90");

    private final String qualityType;

    private CloudImgQualityType(String qualityType) {
        this.qualityType = qualityType;
    }

    public String getQualityType() {
        return this.qualityType;
    }
}
