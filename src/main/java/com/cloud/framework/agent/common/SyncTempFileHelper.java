/*
 * Manages temporary and sync files under the app's internal files directory. getTmpRecoveryDirPath
 * creates tmp_recovery on demand, buildTmpRecoveryPath names files there from an app id, type and
 * timestamp, and clearRecoveryData later deletes them by matching that name prefix. deleteSyncData
 * empties sync_data/<appId>. Methods taking a Context do nothing, or return null, when it is null
 * or the files directory is missing.
 */
package com.cloud.framework.agent.common;

import android.content.Context;
import android.text.TextUtils;

import utils.CloudLog;
import com.heytap.cloud.commonbase.utils.DateTimeUtils;

import java.io.File;

public class SyncTempFileHelper {
    private static final String TAG = "SyncTempFileHelper";

    /**
     * Follows the app id in recovery file names; naming and matching both use it and must stay in
     * step.
     */
    private static final String GALLERY_TAG = "_mus";

    private static final String SYNC_DATA = "sync_data";
    private static final String TMP_RECOVERY = "tmp_recovery";

    private static void deleteMatchingRecoveryFiles(String idTag, File fileDir, String[] filePaths) {
        // 只删除文件名包含idTag的文件
        for (int i = 0; i < filePaths.length; i++) {
            String fileName = filePaths[i];
            CloudLog.info(TAG, "deleteRecoveryTmpData fileName =  " + fileName);
            // Matching is by substring anywhere in the name. Delete results are not checked and
            // only top-level entries are visited, so a non-empty subdirectory would stay.
            if (TextUtils.isEmpty(fileName) || !fileName.contains(idTag)) {
                continue;
            }
            File file = new File(fileDir, fileName);
            if (file.exists()) {
                CloudLog.info(TAG, "deleteRecoveryTmpData fileName  delete =  " + fileName);
                file.delete();
            } else {
                CloudLog.warn(TAG, "deleteRecoveryTmpData file not exists");
            }
        }
    }

    /**
     * 清理本地恢复临时目录中属于该应用的文件
     */
    public static void clearRecoveryData(Context context, String appId) {
        // For example, appId "10" gives tag "tmp_recovery_10_mus_", which names from
        // buildTmpRecoveryPath contain ("tmp_recovery_10_mus_...") and names of appId "110" do not.
        String idTag = TMP_RECOVERY + "_" + appId + GALLERY_TAG + "_";
        // Only the flat tmp_recovery directory is searched.
        deleteRecoveryFiles(context, idTag, TMP_RECOVERY);
    }

    /**
     * Lists filesDir/<dirName> and deletes entries whose names contain idTag; a null list, as when
     * listing fails, deletes nothing.
     */
    public static void deleteRecoveryFiles(Context context, String idTag, String dirName) {
        if (context == null) {
            return;
        }
        File filesDir = context.getFilesDir();
        if (filesDir != null && filesDir.exists() && filesDir.isDirectory()) {
            File recoveryDir = new File(filesDir.getAbsolutePath(), dirName);
            if (recoveryDir.exists()) {
                // recoveryDir存在
                String[] filePaths = recoveryDir.list();
                if (filePaths != null) {
                    deleteMatchingRecoveryFiles(idTag, recoveryDir, filePaths);
                }
            } else {
                CloudLog.warn(TAG, "deleteRecoveryTmpData filesDir tmpRecoveryDir.exists() = false");
            }
        }
    }

    public static void deleteSyncData(Context context, String appId) {
        deleteSyncDataInDir(context, appId, SYNC_DATA);
    }

    public static void deleteSyncDataInDir(Context context, String appId, String dirName) {
        if (context == null) {
            return;
        }
        File filesDir = context.getFilesDir();
        if (filesDir != null && filesDir.exists() && filesDir.isDirectory()) {
            // Files live in filesDir/<dirName>/<appId>; they are deleted but the directory itself
            // is kept.
            File dataDir = new File(filesDir.getAbsolutePath() + "/" + dirName, appId);
            if (dataDir.exists()) {
                String[] filePaths = dataDir.list();
                if (filePaths != null) {
                    deleteSyncFiles(dataDir, filePaths);
                }
            } else {
                CloudLog.warn(TAG, "deleteSyncData filesDir syncData.exists() = false");
            }
        }
    }

    /**
     * Deletes every non-empty entry name without recursing; a name gone since listing is only
     * logged.
     */
    private static void deleteSyncFiles(File fileDir, String[] filePaths) {
        for (int i = 0; i < filePaths.length; i++) {
            String fileName = filePaths[i];
            if (TextUtils.isEmpty(fileName)) {
                continue;
            }
            File file = new File(fileDir, fileName);
            if (file.exists()) {
                file.delete();
            } else {
                CloudLog.warn(TAG, "deleteSyncData file not exists fileName = " + fileName);
            }
        }
    }

    /**
     * 获取恢复临时存储目录
     */
    public static synchronized String getTmpRecoveryDirPath(Context context) {
        // Synchronized on the class, like getTmpDirPath, so concurrent callers do not race to
        // create the directory.
        return getTmpDirPath(context, TMP_RECOVERY);
    }

    private static synchronized String getTmpDirPath(Context context, String dirName) {
        if (context != null) {
            File filesDir = context.getFilesDir();
            if (filesDir == null || !filesDir.exists() || !filesDir.isDirectory()) {
                return null;
            }
            // 创建存放tmp_recovery的目录
            File tmpRecoveryDir = new File(filesDir.getAbsolutePath(), dirName);
            // mkdir suffices since the parent was just checked; null means no context, no files
            // directory or a failed create.
            if (tmpRecoveryDir.exists()) {
                return tmpRecoveryDir.getAbsolutePath();
            } else {
                // 该目录不存在，需要创建
                boolean mkDir = tmpRecoveryDir.mkdir();
                if (mkDir) {
                    return tmpRecoveryDir.getAbsolutePath();
                } else {
                    // 创建失败
                    CloudLog.error(TAG, "getTmpDirPath make tmpRecoveryDir failed");
                }
            }
        }
        return null;
    }

    /**
     * 获取指定模块下指定类型本地文件路径
     */
    public static String buildTmpRecoveryPath(String tmpDirPath, String appId, int type) {
        // For example appId "10" and type 2 give tmp_recovery_10_mus_2_ plus the formatted current
        // time, under tmpDirPath; the file is not created, and a null or empty directory yields
        // null.
        if (TextUtils.isEmpty(tmpDirPath)) {
            return null;
        }
        return new File(tmpDirPath, TMP_RECOVERY + "_" + appId + GALLERY_TAG + "_" + type + "_"
                + DateTimeUtils.formatCompactTimestamp(System.currentTimeMillis())).getAbsolutePath();
    }
}
