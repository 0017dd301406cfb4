/*
 * Lets another package reach this app's per-module sync directories through FileProvider URIs.
 * grantSyncUriPermission validates its arguments, ensures filesDir/sync_data/<appId> exists,
 * builds a content URI for it and one for the module directory from getModuleDirPath, and grants
 * the package each URI that could be built. The boolean result reflects only the sync_data URI.
 * The directory helpers create what they return.
 */
package com.cloud.framework.agent.common;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import app.context.GlobalContext;
import utils.CloudLog;
import com.heytap.cloud.commonbase.utils.UriPermissionUtils;

import java.io.File;

public class SyncUriPermissionHelper {
    private static final String TAG = "SyncUriPermissionHelper";
    private static final String SYNC_DATA = "sync_data";
    private static final String DOWNLOAD_FILE = "download_file";
    /**
     * Must match a FileProvider declared for this app, or URI building throws and is caught below.
     */
    private static final String FILE_AUTHORITY = "com.heytap.cloud.FileProvider";
    private static final String PRIVATESAFE = "privatesafe";

    private static String getFilesDirPath() {
        Context context = GlobalContext.getContext();
        if (context != null) {
            File filesDir = context.getFilesDir();
            // Trailing separator lets callers append a name; empty means no global context.
            return filesDir.getAbsolutePath() + File.separator;
        }
        return "";
    }

    private static String getModuleDirPath(String module) {
        // Module "privatesafe" goes under cacheDir/download_file/, any other under filesDir, e.g.
        // module "notes" gives <filesDir>/notes/; the directory is created if missing and the
        // mkdirs result ignored.
        if (TextUtils.equals(PRIVATESAFE, module)) {
            String moduleDirPath = getDownloadFileDirPath() + module + File.separator;
            File file = new File(moduleDirPath);
            if (!file.exists()) {
                file.mkdirs();
            }
            return moduleDirPath;
        } else {
            if (TextUtils.isEmpty(getFilesDirPath())) {
                return "";
            }
            String moduleDirPath = getFilesDirPath() + module + File.separator;
            File file = new File(moduleDirPath);
            if (!file.exists()) {
                file.mkdirs();
            }
            return moduleDirPath;
        }
    }

    private static String getDownloadFileDirPath() {
        Context context = GlobalContext.getContext();
        if (context != null) {
            // cacheDir/download_file/ with trailing separator, created when missing; empty without
            // a global context.
            String downloadFileDirPath = context.getCacheDir().getAbsolutePath() + File.separator + DOWNLOAD_FILE + File.separator;
            File file = new File(downloadFileDirPath);
            if (!file.exists()) {
                file.mkdirs();
            }
            return downloadFileDirPath;
        }
        return "";
    }

    /**
     * 获取指定模块下指定类型本地文件目录路径
     */
    private static synchronized String getSyncDataDirPath(Context context, String appId, String subDirName) {
        // 同步文件存储空间为filesDir目录下{subDir}/appId/
        if (TextUtils.isEmpty(appId)) {
            CloudLog.error(TAG, "getSyncDataDirPath module is empty");
            return null;
        }
        // Synchronized on the class, so concurrent grants do not race creating the two
        // directories.
        if (context == null) {
            return null;
        }
        File filesDir = context.getFilesDir();
        if (filesDir == null || !filesDir.exists() || !filesDir.isDirectory()) {
            return null;
        }
        // 创建存放同步文件的目录
        File syncDataDir = new File(filesDir.getAbsolutePath(), subDirName);
        if (!syncDataDir.exists()) {
            // 该目录不存在，需要创建
            boolean mkDir = syncDataDir.mkdir();
            if (!mkDir) {
                // 创建失败
                CloudLog.error(TAG, "getSyncDataDirPath make sync dir failed, filesDir = " + filesDir);
                return null;
            }
        }
        // 创建应用下的同步文件目录
        File moduleSyncDataDir = new File(syncDataDir.getAbsolutePath(), appId);
        if (!moduleSyncDataDir.exists()) {
            // 该目录不存在，需要创建
            boolean mkDir = moduleSyncDataDir.mkdir();
            if (!mkDir) {
                // 创建失败
                CloudLog.error(TAG, "getSyncDataDirPath make module sync dir failed, moduleSyncDataDir = " + moduleSyncDataDir);
                return null;
            }
        }
        // No trailing separator, unlike the module paths.
        return moduleSyncDataDir.getAbsolutePath();
    }

    /**
     * 针对应用的sync_data目录，为应用包名授权。
     */
    public static boolean grantSyncUriPermission(Context context, String packageName, String appId) {
        return makeUriWithPermission2(context, packageName, appId, SYNC_DATA);
    }

    /**
     * Each argument is checked in turn and a null or empty one returns false; the only caller
     * passes SYNC_DATA as subDirName.
     */
    private static boolean makeUriWithPermission2(Context context, String packageName, String appId, String subDirName) {
        if (context == null) {
            CloudLog.error(TAG, "makeUriWithPermission, context is null");
            return false;
        }
        if (TextUtils.isEmpty(packageName)) {
            CloudLog.error(TAG, "makeUriWithPermission, packageName is empty");
            return false;
        }
        if (TextUtils.isEmpty(appId)) {
            CloudLog.error(TAG, "makeUriWithPermission, module is empty");
            return false;
        }
        if (TextUtils.isEmpty(subDirName)) {
            CloudLog.error(TAG, "makeUriWithPermission, OpType is empty");
            return false;
        }
        if (CloudLog.printLogEnabled) {
            CloudLog.info(TAG, "makeUriWithPermission() packageName = " + packageName + ", module = " + appId + ", opType =" + subDirName);
        }
        // Creates filesDir/<subDirName>/<appId> when needed; empty means that failed and nothing
        // is granted.
        String filePath = getSyncDataDirPath(context, appId, subDirName);
        if (TextUtils.isEmpty(filePath)) {
            CloudLog.error(TAG, "makeUriWithPermission, filePath is empty module = " + appId);
            return false;
        }
        Uri uri1 = null;
        try {
            // FileProvider throws when the directory is outside the paths configured for the
            // authority; the error is logged and uri1 stays null, so the method returns false.
            uri1 = FileProvider.getUriForFile(context, FILE_AUTHORITY, new File(filePath));
            CloudLog.debug(TAG, "makeUriWithPermission, 1 uri = " + uri1);
            CloudLog.debug(TAG, "makeUriWithPermission, 2 uri = " + new File(filePath).getAbsolutePath());
            // getModuleDirPath also creates the module directory here, before the second URI is
            // built.
            CloudLog.debug(TAG, "makeUriWithPermission, 3 path = " + getModuleDirPath(appId));
        } catch (Exception e) {
            CloudLog.error(TAG, "makeUriWithPermission e = " + e);
        }
        Uri uri = null;
        try {
            // A failure here leaves uri null, skipping only the module-directory grant without
            // changing the result.
            uri = FileProvider.getUriForFile(context, FILE_AUTHORITY, new File(getModuleDirPath(appId)));
            CloudLog.debug(TAG, "makeUriWithPermission, uri1 = " + uri);
        } catch (Exception e) {
            CloudLog.error(TAG, "makeUriWithPermission uri1 e = " + e);
        }

        if (uri != null) {
            try {
                UriPermissionUtils.grantUriPermission(context, packageName, uri);
            } catch (Exception e) {
                CloudLog.error(TAG, "uri1'==========================" + e);
            }
        }
        // The result is true once uri1 was built, even if the grant threw and was only logged.
        if (uri1 != null) {
            try {
                UriPermissionUtils.grantUriPermission(context, packageName, uri1);
            } catch (Exception e) {
                CloudLog.error(TAG, "'==========================" + e);
            }
            CloudLog.debug(TAG, "makeUriWithPermission uri uri1 success ");
            return true;
        }
        return false;
    }
}
