/*
 * Helpers for third-party app backup. They disable again the apps stored as disabled, check
 * through an IDataKit whether a directory tree holds any non-empty file, and prune every split
 * folder except one. They also build MD5 file keys from path, size and modify time, filter strings
 * through the shared matcher cache, and update a FileDetailBean when its size on disk has changed.
 * buildFileKey ties the key helpers together: a key changes whenever any of its three inputs
 * changes.
 */
package backup.files;

import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.cloud.base.commonsdk.backup.data.db.bean.FileDetailBean;
import com.cloud.base.commonsdk.backup.data.sp.BackupSharePrefUtil;
import com.cloud.base.commonsdk.backup.util.BackupTrackUtil;
import com.cloud.base.commonsdk.backup.util.EnableAppUtils;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.backuprestore.module.thirdapp.common.datakit.FileResult2;
import com.heytap.cloud.backuprestore.module.thirdapp.common.datakit.IDataKit;
import com.heytap.cloud.commonbase.utils.FileUtil;
import com.heytap.cloud.commonbase.utils.Md5Utils;
import com.heytap.cloud.pure.file.FileWrapperCompat;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ThirdAppUtils {
    private static final String TAG = "ThirdAppUtils";

    @WorkerThread
    public static void checkThirdAppDisable() {
        JSONObject disableJson = BackupSharePrefUtil.getThirdAppDisableJson();
        if (disableJson == null) {
            return;
        }
        // Each key is a package name. Only values that optBoolean reads as true cause the app to
        // be disabled; other entries are logged and left as they are, not enabled again.
        Iterator<String> iterator = disableJson.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            boolean isDisable = disableJson.optBoolean(key);
            BackupRestoreLog.warn(TAG, "checkDisable pkg=" + key + ",isDisable=" + isDisable);
            if (isDisable) {
                EnableAppUtils.INSTANCE.setAppEnabled(key, false);
            }
        }
    }

    /**
     * Depth-first search that stops at the first file longer than 0 bytes. Directories are listed
     * through dataKit and searched recursively, so a tree holding only empty files and folders
     * yields false. A null or empty listing also yields false, and the flag true is passed
     * unchanged to every listFiles call.
     */
    public static boolean hasNonEmptyData(String packageName, String path, String splitPackType, IDataKit dataKit) {
        List<FileWrapperCompat> files = dataKit.listFiles(packageName, path, splitPackType, true).files;
        if (files == null || files.isEmpty()) {
            return false;
        }
        for (FileWrapperCompat file : files) {
            if (file.isDirectory()) {
                if (hasNonEmptyData(packageName, file.path, splitPackType, dataKit)) {
                    BackupRestoreLog.debug(TAG, "dataDataNotEmpty path 1 = " + file.path);
                    return true;
                }
            } else {
                if (file.length > 0) {
                    BackupRestoreLog.debug(TAG, "dataDataNotEmpty path 2 = " + file.path);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Keeps only the child named exactly splitId and deletes every other file or folder under
     * packCheckDir; a null splitId deletes every child. A missing directory or a null listing does
     * nothing.
     */
    public static void deleteFilesExcept(File packCheckDir, String splitId) {
        if (packCheckDir == null || !packCheckDir.exists()) {
            return;
        }
        File[] files = packCheckDir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (!TextUtils.equals(file.getName(), splitId)) {
                FileUtil.deleteDirectoryByPath(file.getAbsolutePath());
            }
        }
    }

    public static String computeFileKey(FileWrapperCompat file) {
        return buildFileKey(file.path, file.length, file.lastModifiedTime);
    }

    /**
     * The key is the MD5 of path, size and time joined with no separator. For example, path /a,
     * size 12 and time 345 hash the text /a12345.
     */
    public static String buildFileKey(String path, long size, long lastModifyTime) {
        StringBuilder builder = new StringBuilder();
        builder.append(path).append(size).append(lastModifyTime);
        return Md5Utils.md5OfString(builder.toString());
    }

    /**
     * False for empty input or an empty or null list. Otherwise it returns true at the first
     * pattern, in list order, that finds a match anywhere in the input.
     */
    public static boolean matchesAnyPattern(String input, List<Pattern> patterns) {
        if (TextUtils.isEmpty(input) || patterns == null || patterns.isEmpty()) {
            return false;
        }
        for (Pattern pattern : patterns) {
            if (PatternMatcherCache.getInstance().find(input, pattern)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Any non-success code is returned unchanged. On success, originSize and the modify time of
     * result2.file are taken as the current values, reported to tracking, and written into the
     * bean before its key is recomputed. For example, a stored size of 100 at time T1 becomes 120
     * at T2, with key md5(path + 120 + T2). After the first check the method returns success.
     */
    public static BackupRestoreCode handleFileSizeChange(long originSize, FileDetailBean file, FileResult2 result2) {
        BackupRestoreCode originCode = result2.code;
        if (originCode != BackupRestoreCode.CREATOR.success()) {
            return originCode;
        }
        long originFileSize = file.getFileSize();
        long originLastModifyTime = result2.file.lastModifiedTime;
        long lastModifyTime = file.getFileModifyTime();
        String filePath = file.getFilePath();
        String rootPath = file.getRootPath();
        String groupId = file.getGroupId();
        // Tracking is best effort: an exception is only logged, and the bean update below still
        // runs.
        try {
            JSONObject json = new JSONObject();
            json.put("newSize", originSize);
            json.put("oldSize", originFileSize);
            json.put("newLastModifyTime", originLastModifyTime);
            json.put("oldLastModifyTime", lastModifyTime);
            json.put("filePath", filePath);
            json.put("rootPath", rootPath);
            json.put("groupId", groupId);
            BackupTrackUtil.trackThirdDataChange(json.toString());
        } catch (Exception e) {
            BackupRestoreLog.error(TAG, "gen third data file change info err:" + e.getMessage());
        }
        BackupRestoreLog.error(TAG, file.getFilePath() + " file size changed, new size:" + originSize + ", old size:" + originFileSize + ", new lastModifyTime:" + originLastModifyTime + ", old lastModifyTime:" + lastModifyTime);
        file.setFileSize(originSize);
        if (originLastModifyTime != lastModifyTime) {
            file.setFileModifyTime(originLastModifyTime);
        }
        file.setFileKey(buildFileKey(file.getFilePath(), file.getFileSize(), file.getFileModifyTime()));
        return BackupRestoreCode.CREATOR.success();
    }
}
