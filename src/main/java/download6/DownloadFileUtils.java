/*
 * Finishes a download on disk. It decides whether an existing file already satisfies a download
 * record. It moves or copies a finished file into place, restores its modification time from
 * seconds, and asks the media scanner to index it. It also walks up to a named ancestor directory
 * and gives the storage root path.
 */
package download6;

import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.heytap.cloud.commonbase.utils.ExifUtils;
import com.heytap.cloud.commonbase.utils.FileUtil;
import com.heytap.cloud.commonbase.utils.Md5Utils;
import com.heytap.cloud.commonbase.utils.MediaUtils;
import com.heytap.cloud.storage.db.entity.SyncDownloadInfo;

import app.context.GlobalContext;
import utils.CloudLog;

import java.io.File;

public class DownloadFileUtils {

    public static boolean isDownloadComplete(SyncDownloadInfo dl) {
        final File file = new File(dl.getFilePath());
        // A missing file never counts as complete; the checks below are tried in order, and the
        // first one that matches returns true.
        if(!file.exists()) return false;

        // 文件md5 == dl.getFileMd5()，表示下载完成
        if(Md5Utils.md5OfFile(file).equals(dl.getFileMD5())) return true;
        // 下载大小 < 文件总大小，但文件修改时间 == 记录的文件修改时间，也表示下载完成
        if(file.length() < dl.getFileSize() && file.lastModified() == dl.getFileModifyTime() * 1000L) return true;
        // 解析文件的exif信息里面globalId字段，和dl的globalId相等，表示下载完成
        String fileExifGlobalId = ExifUtils.readGlobalIdFromExif(dl.getFilePath());
        // This is the last fallback; a null exif result gives false as long as the record's
        // globalId is set.
        return dl.getGlobalId().equals(fileExifGlobalId);
    }

    public static boolean copyFileAndUpdateInfo(File srcFile, File destFile, long fileModifyTime) {
        boolean copyFileSuccess = false;
        try {
            // The copy helper may change the destination name, so the returned destination file,
            // not destFile, is stamped and scanned.
            File copyFile = FileUtil.copyFileWithSanitizedName(srcFile, destFile).getDstFile();
            if (copyFile.exists()) {
                CloudLog.warn("DownloadFileUtils", "copyFileAndUpdateFileInfo(), copy file to " + copyFile.getAbsolutePath() + " success");
                copyFileSuccess = true;
                setFileModifyTime(copyFile.getAbsolutePath(), fileModifyTime);
                notifyMediaDb(copyFile.getAbsolutePath());
            } else {
                CloudLog.error("DownloadFileUtils", "copyFileAndUpdateFileInfo(), copy file failed");
            }
        } catch (Exception e) {
            CloudLog.error("DownloadFileUtils", "copyFileAndUpdateFileInfo, copy file failed, exception = " + e);
            copyFileSuccess = false;
        }
        if (copyFileSuccess) {
            // The source is deleted only after a confirmed copy, so a failed copy keeps the
            // original; the result of the delete is not checked.
            srcFile.delete();
        }
        return copyFileSuccess;
    }

    public static File findAncestor(File file, String ancestorPath) {
        // Absolute path strings are compared exactly, so a trailing separator or another spelling
        // of the same directory will not match; the result is null when no ancestor matches.
        while (file != null && !ancestorPath.equals(file.getAbsolutePath())) {
            file = file.getParentFile();
        }
        return file;
    }

    /**
     * 获取存储根目录
     */
    public static String getStorageRoot() {
        // Before R the root is the fixed string "/storage".
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                ? Environment.getStorageDirectory().getAbsolutePath()
                : "/storage";
    }

    private static void onMediaScanned(String path, Uri uri) {
        CloudLog.warn("DownloadFileUtils","notifySystemMediaDb, onScanCompleted path: " + path + ", uri: " + uri);
    }

    private static void notifyMediaDb(String path) {
        // Scan results go to onMediaScanned, which only logs them.
        MediaUtils.scanFiles(GlobalContext.getContext(), new String[]{path}, DownloadFileUtils::onMediaScanned);
    }

    /**
     * 重命名文件，并恢复文件的修改时间和通知媒体库
     */
    public static boolean renameFileAndUpdateInfo(File srcFile, File destFile, long fileModifyTime) {
        // renameTo reports failure by returning false rather than throwing, and the file time and
        // scan are then skipped.
        boolean renameResult = srcFile.renameTo(destFile);
        if (renameResult) {
            CloudLog.warn("DownloadFileUtils", "renameFileAndUpdateFileInfo(), rename file to " + destFile.getAbsolutePath() + " success");
            setFileModifyTime(destFile.getAbsolutePath(), fileModifyTime);
            notifyMediaDb(destFile.getAbsolutePath());
        } else {
            CloudLog.error("DownloadFileUtils", "renameFileAndUpdateFileInfo(), rename file failed");
        }
        return renameResult;
    }

    private static void setFileModifyTime(String path, long lastModifyTimeSeconds) {
        // Empty paths and negative times are ignored without any log.
        if (TextUtils.isEmpty(path) || lastModifyTimeSeconds < 0) {
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        // Records keep seconds while File uses milliseconds, so 1600 seconds becomes 1600000 ms.
        file.setLastModified(lastModifyTimeSeconds * 1000);
    }
}
