/*
 * Classifies a path as image, video or other by looking up its last extension in the platform's
 * MIME table; the two is-methods compare the returned constant.
 */
package com.cloud.base.commonsdk.backup.util;

import android.webkit.MimeTypeMap;

import java.util.Locale;

/**
 * Media type of a file, read from its extension's MIME type.
 */
public class MediaFileUtil {
    public static final int FILE_TYPE_OTHER = 0;
    public static final int FILE_TYPE_IMAGE = 1;
    public static final int FILE_TYPE_VIDEO = 3;

    public static int getFileType(String filePath) {
        int dot = filePath.lastIndexOf('.');
        // A path with no dot, or one ending in a dot such as "photo.", has no extension; a null
        // path throws here.
        if (dot < 0 || dot == filePath.length() - 1) {
            return FILE_TYPE_OTHER;
        }
        // Only the part after the last dot counts, so "a.tar.gz" is looked up as "gz"; lowercasing
        // lets "IMG.JPG" match.
        String extension = filePath.substring(dot + 1).toLowerCase(Locale.ROOT);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (mimeType == null) {
            return FILE_TYPE_OTHER;
        }
        if (mimeType.startsWith("video/")) {
            return FILE_TYPE_VIDEO;
        }
        if (mimeType.startsWith("image/")) {
            return FILE_TYPE_IMAGE;
        }
        return FILE_TYPE_OTHER;
    }

    public static boolean isVideoFileType(int fileType) {
        return fileType == FILE_TYPE_VIDEO;
    }

    public static boolean isImageFileType(int fileType) {
        return fileType == FILE_TYPE_IMAGE;
    }
}
