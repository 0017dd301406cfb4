package com.heytap.cloud.commonbase.utils;

import android.webkit.MimeTypeMap;

public class MimeTypeUtils {

    /**
     * If there is an extension, try to get the MimeType using MimeTypeMap;
     * if there is no extension or it is not known, return a generic MimeType.
     *
     * @param file file
     * @return mime type
     */
    public static String getMimeType(String file) {
        // Used for a null name, no dot, or an extension MimeTypeMap does not know.
        String mimeType = "unknown/unknown";
        if (file == null) {
            return mimeType;
        }
        int lastDot = file.lastIndexOf('.');
        if (lastDot != -1) {
            // MimeTypeMap takes the extension without the dot; lowercasing lets "IMG.JPG" match
            // "jpg".
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    file.substring(lastDot + 1).toLowerCase());
            if (mimeType == null) {
                mimeType = "unknown/unknown";
            }
        }
        return mimeType;
    }

    public static boolean isVideo(String mimeType) {
        return mimeType != null && mimeType.startsWith("video");
    }

    public static boolean isImage(String mimeType) {
        return mimeType != null && mimeType.startsWith("image");
    }

    public static boolean isGif(String mimeType) {
        // Checks the subtype end, so "image/gif" matches.
        return mimeType != null && mimeType.endsWith("gif");
    }

    public static boolean isBmp(String mimeType) {
        return mimeType != null && mimeType.endsWith("bmp");
    }


}
