/*
 * Moves or copies a file to its restore location, then sets its modified time and asks the media
 * scanner to index it. restoreFile validates the paths, then skips the work when an identical file
 * is already at the destination or picks a copy name when a different one is there. It then
 * renames temp files and copies the others. When the target directory cannot be made, or the
 * restore fails on a path outside primary external storage, it maps the path onto primary external
 * storage and retries once through itself.
 */
package com.cloud.base.commonsdk.backup.util;

import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.cloud.base.commonsdk.backup.util.track.ModuleOtherTrackID;
import com.google.gson.Gson;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.commonbase.utils.FileCopyNameUtils;
import com.heytap.cloud.commonbase.utils.FileUtil;
import com.heytap.cloud.commonbase.utils.MediaUtils;
import com.heytap.cloud.commonbase.utils.Md5Utils;

import analytics.events.BackupEventReport;
import app.context.GlobalContext;
import app.file.FileTimeUtils;
import track.CloudTrackManagerV3;
import utils.CloudLog;

import java.io.File;

public final class FileRestoreHelper {
    private static final String TAG = "FileRestoreHelper";

    /**
     * Returns success with an empty message when both paths are non-empty and the source exists;
     * the destination may be absent.
     */
    private static RestoreResult checkRestoreArgs(String sourceFilePath, String destFilePath) {
        if (TextUtils.isEmpty(sourceFilePath)) {
            String errorMsg = "restoreFile..source file path is null";
            BackupRestoreLog.debug(TAG, errorMsg);
            return new RestoreResult(false, errorMsg);
        }
        if (TextUtils.isEmpty(destFilePath)) {
            String errorMsg = "restoreFile..source = " + sourceFilePath + ",dest file path is null";
            BackupRestoreLog.debug(TAG, errorMsg);
            return new RestoreResult(false, errorMsg);
        }

        File sourceFile = new File(sourceFilePath);
        if (!sourceFile.exists()) {
            String errorMsg = "restoreFile..dest = " + destFilePath + ", source file not exists";
            BackupRestoreLog.debug(TAG, errorMsg);
            return new RestoreResult(false, errorMsg);
        }
        return new RestoreResult(true, "");
    }

    public static RestoreResult copyFileAndUpdateInfo(File sourceFile, File destFile, long modifiedTime) {
        File destDir = destFile.getParentFile();
        if (!FileUtil.ensureDirectory(destDir)) {
            String errorMsg = "copyFileAndUpdateFileInfo ensureParent fail,path:" + destFile.getAbsolutePath();
            CloudLog.error(TAG, errorMsg);
            return new RestoreResult(false, errorMsg);
        }

        try {
            // Later steps use the file reported by the copy result, not destFile.
            FileUtil.CopyResult copyResult = FileUtil.copyFile(sourceFile, destFile);
            File copyFile = copyResult.getDstFile();
            // A nonzero status is sent to tracking, yet success is still decided only by whether
            // the reported file exists.
            if (copyResult.getStatus() != 0) {
                CloudTrackManagerV3.getInstance().upload(BackupEventReport.INSTANCE.moduleOthersTrack(ModuleOtherTrackID.MediaRestore209.getKey(), new Gson().toJson(copyResult)));
            }
            if (copyFile.exists()) {
                CloudLog.debug(TAG, "restore file destFile " + copyFile.getAbsolutePath() + " copy success...");
                updateFileInfo(copyFile.getAbsolutePath(), modifiedTime);
                scanFile(copyFile.getAbsolutePath());
                return new RestoreResult(true, "");
            } else {
                String message = "copy file failed,filePath:" + copyFile.getAbsolutePath() + ", fail reason:" + copyResult.getMsg();
                return new RestoreResult(false, message);
            }
        } catch (Exception e) {
            String errorMsg = "restore error: " + e.getMessage();
            CloudLog.error(TAG, errorMsg);
            return new RestoreResult(false, errorMsg);
        }
    }

    /**
     * Rename is tried first. When it fails, for example across file systems, the file is copied
     * instead, and the source is deleted only after a successful copy.
     */
    private static RestoreResult renameFileAndUpdateInfo(File sourceFile, File destFile, long modifiedTime) {
        File destDir = destFile.getParentFile();
        // The result is ignored here; a missing directory then shows up as a failed rename
        // followed by a failed copy.
        FileUtil.ensureDirectory(destDir);
        if (sourceFile.renameTo(destFile)) {
            CloudLog.debug(TAG, "restore file destFile " + destFile.getAbsolutePath() + ",success");
            updateFileInfo(destFile.getAbsolutePath(), modifiedTime);
            scanFile(destFile.getAbsolutePath());
            return new RestoreResult(true, "");
        } else {
            RestoreResult restoreResult = copyFileAndUpdateInfo(sourceFile, destFile, modifiedTime);
            if (restoreResult.success) {
                sourceFile.delete();
            }
            return restoreResult;
        }
    }

    /**
     * Returns whether setting the time worked, but callers ignore it, so a failed time update does
     * not fail the restore.
     */
    private static boolean updateFileInfo(String path, long modifiedTime) {
        return FileTimeUtils.setFileModifiedTime(path, modifiedTime);
    }

    private static void scanFile(String path) {
        // The completion callback only logs the path and uri, so nothing waits on the scan.
        MediaUtils.scanFiles(GlobalContext.getContext(), new String[]{path}, (path1, uri) -> {
            onScanCompleted(path1, uri);
        });
    }

    private static void onScanCompleted(String savePath, Uri uri) {
        CloudLog.debug(TAG, "updateFile onScanCompleted path: " + savePath + " uri: " + uri);
    }

    public static class RestoreResult {
        public boolean success;
        public String message;
        public String filePath;

        public RestoreResult(boolean success, String message) {
            this.success = success;
            this.message = message;
        }
    }

    public static RestoreResult restoreFile(String sourceFilePath, String destFilePath,
                                            String fileMd5, long lastModified, boolean isTempFile) {
        RestoreResult restoreResult = checkRestoreArgs(sourceFilePath, destFilePath);
        if (!restoreResult.success) {
            return restoreResult;
        }

        File sourceFile = new File(sourceFilePath);
        File destFile = new File(destFilePath);

        // If the destination already exists with the expected MD5, the restore counts as done and
        // the source is left untouched. A different file there makes the restore write to a copy
        // name instead of overwriting it.
        if (destFile.exists()) {
            String md5OfFile = Md5Utils.md5OfFile(destFile);
            if (TextUtils.equals(md5OfFile, fileMd5)) {
                return new RestoreResult(true, "");
            } else {
                destFilePath = FileCopyNameUtils.makeCopyName(destFilePath);
                destFile = new File(destFilePath);
            }
        }

        // Root of primary external storage; paths under it are never remapped.
        String externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        File destFileDir = destFile.getParentFile();
        boolean isEnsureSuccess = FileUtil.ensureDirectory(destFileDir);
        if (isEnsureSuccess) {
            if (isTempFile) {
                // rename
                restoreResult = renameFileAndUpdateInfo(sourceFile, destFile, lastModified);
            } else {
                // copy
                restoreResult = copyFileAndUpdateInfo(sourceFile, destFile, lastModified);
            }

            // Returns here on success, and also on failure for paths under primary storage, since
            // remapping would not change them.
            if (restoreResult.success || destFilePath.startsWith(externalStoragePath)) {
                return restoreResult;
            }
        }

        //可能存在sdcard或/storage/conUsb路径放在/storage/emulated/0路径上
        if (destFilePath.startsWith(externalStoragePath)) {
            // For a path on primary storage, only a directory that could not be made reaches this
            // branch, because a failed copy there already returned above.
            String errorMsg = "Destination " + destFileDir.getAbsolutePath() +
                    ", directory cannot be created," +
                    "destFilePath:" + destFilePath;
            CloudLog.error(TAG, errorMsg);
            return new RestoreResult(false, errorMsg);
        } else {
            String storageDir = getStorageRoot();
            CloudLog.debug(TAG, "restore storageDir=" + storageDir);
            // For /storage/ABCD-1234/DCIM/a.jpg the parent found is /storage/ABCD-1234, so the
            // retry targets <external root>/DCIM/a.jpg. That new path starts with the external
            // root, which stops any further recursion.
            File parentDir = findParentDir(destFileDir, storageDir);
            if (parentDir != null) {
                String path = destFilePath.replace(parentDir.getAbsolutePath(), externalStoragePath);
                restoreResult = restoreFile(sourceFilePath, path, fileMd5, lastModified, isTempFile);
                return restoreResult;
            } else {
                String errorMsg = "get parent dir error:" + storageDir;
                return new RestoreResult(false, errorMsg);
            }
        }
    }

    @NonNull
    private static String getStorageRoot() {
        String storageDir = "/storage";
        // Before API 30 (Android 11) the storage root is taken as the literal /storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            File storageRoot = Environment.getStorageDirectory();
            storageDir = storageRoot.getAbsolutePath();
        }
        return storageDir;
    }

    /**
     * Walks up from destFileDir and returns the ancestor whose parent equals storageDir, which is
     * the volume directory. If no ancestor has that parent, the walk reaches the file-system root
     * and returns null.
     */
    private static File findParentDir(File destFileDir, String storageDir) {
        File p = null;
        File tmpDir = destFileDir;
        do {
            p = tmpDir.getParentFile();
            CloudLog.debug(TAG, "restore p=" + p);
            if (p != null && TextUtils.equals(storageDir, p.getAbsolutePath())) {
                break;
            }
            tmpDir = p;
        } while (p != null);
        CloudLog.warn(TAG, "restore parent=" + tmpDir);
        destFileDir = tmpDir;
        return destFileDir;
    }
}
