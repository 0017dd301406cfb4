/*
 * Sets a file's modification time from a value given in seconds and reports whether the change
 * succeeded.
 */
package app.file;

import android.text.TextUtils;

import java.io.File;

import utils.CloudLog;

public class FileTimeUtils {
    /**
     * 设置文件修改时间，modifyTime 以秒为单位
     */
    public static boolean setFileModifiedTime(String path, long modifyTime) {
        // Non-positive times, empty paths and missing files return false without any change.
        if (modifyTime <= 0 || TextUtils.isEmpty(path) || !new File(path).exists()) {
            return false;
        }

        // Converted to milliseconds: 5 becomes 5000 for File.setLastModified.
        boolean result = new File(path).setLastModified(modifyTime * 1000L);
        CloudLog.debug("GalleryHelper", "modifyFileTime, path=" + path + ", modifyTime=" + modifyTime + " result: " + result);
        return result;
    }
}
