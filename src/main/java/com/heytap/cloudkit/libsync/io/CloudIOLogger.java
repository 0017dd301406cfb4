/*
 * Wraps the log utility so every IO tag carries the IO_ prefix, and builds the one-line file
 * summary that the IO classes append to their messages.
 */
package com.heytap.cloudkit.libsync.io;

import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

import log.AldaTorLogUtil;

/** The IO engine's log lines, with a short description of the file they are about. */
public class CloudIOLogger {

    private static final String PREFIX = "IO_";

    private CloudIOLogger() {
    }

    public static void i(String tag, String msg) {
        AldaTorLogUtil.logInfo(PREFIX + tag, msg);
    }

    public static void e(String tag, String msg) {
        AldaTorLogUtil.logError(PREFIX + tag, msg);
    }

    public static String getPrintLog(CloudIOFile file) {
        // A null file gives a fixed marker instead of throwing, so callers can log before checking
        // the file.
        if (file == null) {
            return " file:null";
        }
        return " file{type:" + file.getType() + ", module:" + file.getModule() + ", zone:" + file.getZone()
                + ", md5:" + file.getMd5() + ", cloudId:" + file.getCloudId() + ", size:" + file.getFileSize()
                + ", status:" + file.getStatus() + "}";
    }

    public static String getPrintLog(CloudDataType dataType, CloudIOFile file) {
        // String.valueOf prints "null" for a missing data type, and the summary starts with a
        // space, so the two parts stay apart.
        return String.valueOf(dataType) + getPrintLog(file);
    }
}
