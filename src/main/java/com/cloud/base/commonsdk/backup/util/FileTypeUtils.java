/*
 * Maps a path to a coarse media type code through MediaFileUtil.
 */
package com.cloud.base.commonsdk.backup.util;

import android.text.TextUtils;

public class FileTypeUtils {
    // Returns 3 for video, 1 for image and 0 for anything else
    public static int getFileType(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return 0;
        }

        int type = MediaFileUtil.getFileType(filePath);
        // Video is checked before image, so video wins when both checks would pass.
        if (MediaFileUtil.isVideoFileType(type)) {
            return 3;
        } else if (MediaFileUtil.isImageFileType(type)) {
            return 1;
        }
        return 0;
    }
}
