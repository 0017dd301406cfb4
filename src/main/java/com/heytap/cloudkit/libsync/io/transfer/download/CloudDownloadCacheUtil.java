/*
 * Creates a fresh, empty cache file for one download. It picks internal or external storage by
 * module and refuses when the known file size exceeds the usable space. On failure, the result
 * says whether the cause was space or something else.
 */
package com.heytap.cloudkit.libsync.io.transfer.download;

import android.content.Context;

import com.heytap.cloudkit.libcommon.config.CloudConfig;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

import java.io.File;
import java.io.IOException;

import cloud.talrolor.CloudAppContext;

/**
 * Download cache files live under aldator_file/download/<module>/ in the app's external files dir,
 * or in its internal files dir for the modules the config keeps internal (and when there is no
 * external storage).
 */
class CloudDownloadCacheUtil {

    static final String DOWNLOAD_DIR = "aldator_file/download";

    private CloudDownloadCacheUtil() {
    }

    static GetDownloadCacheFileResult newDownloadCacheFile(Context context, CloudIOFile cloudIOFile) {
        File root = null;
        CloudConfig config = CloudAppContext.getCloudConfig();
        // A null config means every module goes to external storage.
        boolean internal = config != null && config.getModuleStorageInternalDirs().contains(cloudIOFile.getModule());
        if (!internal) {
            root = context.getExternalFilesDir(DOWNLOAD_DIR);
        }
        // getExternalFilesDir returns null when external storage is unavailable, so that case also
        // falls back to the internal files dir.
        if (root == null) {
            root = new File(context.getFilesDir(), DOWNLOAD_DIR);
        }
        File dir = new File(root, cloudIOFile.getModule());
        // mkdirs returns false when the directory already exists, so only a path that still isn't
        // a directory fails.
        if (!dir.mkdirs() && !dir.isDirectory()) {
            return GetDownloadCacheFileResult.fail(false, "mkdirs fail " + dir);
        }
        // Space is checked only when the size is known (above zero). For example, a
        // 10,000,000-byte file in a dir with 4,000,000 usable bytes fails as no space.
        if (cloudIOFile.getFileSize() > 0 && dir.getUsableSpace() < cloudIOFile.getFileSize()) {
            return GetDownloadCacheFileResult.fail(true, "usable " + dir.getUsableSpace() + " < " + cloudIOFile.getFileSize());
        }
        // The cloud id, or the md5 when the id is empty, followed by the current millis, puts
        // repeated downloads of one file in distinct files.
        String name = (cloudIOFile.getCloudId().isEmpty() ? cloudIOFile.getMd5() : cloudIOFile.getCloudId())
                + "_" + System.currentTimeMillis();
        // Characters other than letters, digits, dot, underscore and dash become underscores; for
        // example, id a/b:c gives a_b_c_ followed by the millis.
        File file = new File(dir, name.replaceAll("[^A-Za-z0-9._-]", "_"));
        try {
            // createNewFile returns false for an existing file, and that still counts as success
            // when the path is a regular file.
            if (!file.createNewFile() && !file.isFile()) {
                return GetDownloadCacheFileResult.fail(false, "create fail " + file);
            }
        } catch (IOException e) {
            return GetDownloadCacheFileResult.fail(false, "create exception " + e.getMessage());
        }
        return GetDownloadCacheFileResult.success(file);
    }
}
