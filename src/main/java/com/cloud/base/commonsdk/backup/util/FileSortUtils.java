/*
 * Lists a directory's direct children, optionally ordered oldest first by last-modified time. When
 * the path cannot be accessed through FUSE, it first applies file permissions for the given
 * package's uid, then checks existence and type.
 */
package com.cloud.base.commonsdk.backup.util;

import app.context.GlobalContext;
import backup.files.FuseUtils;
import com.heytap.cloud.commonbase.utils.ThirdAppInfoHelper;
import utils.CloudLog;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

public class FileSortUtils {
    private static final String TAG = "FileSortUtils";

    public static File[] listFilesByDate(File filePath, String packageName, boolean isSortLastModify) {
        CloudLog.debug(TAG, "listFileByDate getAbsolutePath = " + filePath.getAbsolutePath());
        long startTime = System.currentTimeMillis();
        // Runs before the exists and isFile checks, so those checks see the path with the
        // permission applied.
        if (!FuseUtils.canAccessWithFuse(filePath)) {
            CloudLog.error(TAG, "listFileByDate setFilePermission ");
            FuseUtils.applyFilePermission(filePath.getAbsolutePath(),
                    ThirdAppInfoHelper.getPackageUid2(GlobalContext.getContext(), packageName));
        }
        if (!filePath.exists()) {
            CloudLog.info(TAG, "listFileByDate filePath is not exists");
            // Returns null for a missing path or a plain file. An empty directory returns the
            // empty array, or null if listing fails.
            return null;
        }
        if (filePath.isFile()) {
            CloudLog.info(TAG, "listFileByDate filePath is an file");
            return null;
        }
        File[] filesPaths = filePath.listFiles();
        if (filesPaths == null || filesPaths.length == 0) {
            CloudLog.info(TAG, "listFileByDate filePath is an empty folder");
            return filesPaths;
        }
        if (isSortLastModify) {
            // These hold the last pair passed to the comparator so the catch block can log them.
            AtomicReference<File> file1 = new AtomicReference<>();
            AtomicReference<File> file2 = new AtomicReference<>();
            try {
                // 排序
                Arrays.sort(filesPaths, (o1, o2) -> {
                    file1.set(o1);
                    file2.set(o2);
                    // lastModified is read on every compare. If a file changes during the sort,
                    // the order can become inconsistent and Arrays.sort may throw, and the array
                    // is then returned in whatever order it reached.
                    return Long.compare(o1.lastModified(), o2.lastModified());
                });
            } catch (Exception e) {
                File file11 = file1.get();
                File file22 = file2.get();
                CloudLog.error(TAG, "file1:" + file11 + ",lastModified1:"
                        + file11.lastModified() + ",file2:" + file22 + ",lastModified2:"
                        + file22.lastModified() + "sort err:" + e.getMessage());
            }
        }

        CloudLog.debug(TAG, "listFileByDate end" + " time3 = "
                + (System.currentTimeMillis() - startTime)
                + " path = " + filePath.getAbsolutePath() + ",isSortByDate="
                + isSortLastModify);
        return filesPaths;
    }
}
