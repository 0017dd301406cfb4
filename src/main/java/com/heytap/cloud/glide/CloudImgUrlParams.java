/*
 * Immutable holder of image resize, quality and format settings, which toUrlString turns into a
 * path-like parameter string.
 */
package com.heytap.cloud.glide;

public class CloudImgUrlParams {

    private final int width;
    private final int height;
    private final CloudImgQualityType quality;
    private final String format;
    private final CloudFileType fileType;

    public CloudImgUrlParams(int width, int height, CloudImgQualityType quality, String format, CloudFileType type) {
        this.width = width;
        this.height = height;
        this.quality = quality;
        this.format = format;
        this.fileType = type;
    }

    /**
     * Example: width 200 and height 100 give
     * "<fileType>/resize,w_200,h_100/quality,<q>/format,<format>"; a null param, fileType or
     * quality throws NullPointerException, while a null format prints as null.
     */
    public static String toUrlString(CloudImgUrlParams param) {
        return String.format("%s/resize,w_%s,h_%s/quality,%s/format,%s", param.fileType.getFileType(),
                param.width, param.height, param.quality.getQualityType(), param.format);
    }
}
