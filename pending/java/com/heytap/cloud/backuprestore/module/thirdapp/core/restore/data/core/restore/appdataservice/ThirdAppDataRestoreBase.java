/*
 * Restores one third-party app's data from a downloaded backup package through the shared app data
 * service client. restoreWithRetry drives the flow: it prepares the package's directory, readies
 * the app, and wipes the app's existing data with clearAppUserData. It then checks the flag set by
 * stop() and asks the service to restore the package onto the root path, calling itself again on
 * failure. Subclasses build on this and share the volatile stopped flag.
 */
package com.heytap.cloud.backuprestore.module.thirdapp.core.restore.data.core.restore.appdataservice;

import appdata.AppDataServiceClient;

import android.text.TextUtils;

import com.cloud.base.commonsdk.backup.module.thirdapp.ThirdAppConstants;
import com.cloud.base.commonsdk.backup.util.RestoreRetryRecorder;
import com.cloud.base.commonsdk.baseutils.AppProcessUtil;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import app.backup.util.BRLog;
import com.heytap.cloud.pure.file.FileWrapperCompat;

import app.support.AppContextHolder;

import java.io.File;
import java.util.Arrays;

import fileutil.DirectoryUtil;

/**
 * App Data Restore Util
 * 应用数据恢复
 */
public abstract class ThirdAppDataRestoreBase implements task.Stoppable {

    /**
     * ads返回结果
     */
    private enum Result {
        // 失败
        RESULT_FAIL(-1),
        // ads返回成功码
        RESULT_OK(0),
        // ads服务启动失败
        APPDATA_SERVICE_START_FAIL(-256),
        ;
        /**
         * Status values compared against integers returned by the service; only RESULT_FAIL is
         * checked in this class.
         */
        int code;

        Result(int code) {
            this.code = code;
        }
    }

    /**
     * Volatile so a stop() call from another thread is seen by the restoring thread. It is checked
     * once per attempt, after the data wipe, so a stop requested later is seen only at the next
     * retry's check.
     */
    protected volatile boolean stopped = false;

    /**
     * 取消任务
     */
    @Override
    public void stop() {
        stopped = true;
    }

    /**
     * 准备下载包路径
     */
    private void prepareDownloadedFile(File downloadFile) {
        // A null or missing package is only logged; the restore still goes ahead with the same
        // path.
        if (downloadFile != null && downloadFile.exists()) {
            File parentFile = downloadFile.getParentFile();
            DirectoryUtil.prepareChild(parentFile, downloadFile.getName());
            if (parentFile != null && parentFile.exists()) {
                BRLog.debug("ThirdAppDataRestoreUtil", "restoreDataFiles cache parent file list = " + Arrays.toString(parentFile.list()));
            }
        } else {
            BRLog.error("ThirdAppDataRestoreUtil", "restoreDataFiles download file not exists");
        }
    }

    /**
     * 清除应用数据
     */
    protected BackupRestoreCode clearAppUserData(String packageName, boolean needRetry) {
        BRLog.debug("ThirdAppDataRestoreUtil", "clearAppUserData pkgName：" + packageName + " needRetry：" + needRetry);
        BackupRestoreCode errorCode = BackupRestoreCode.CREATOR.success();
        // The result of this first wipe call is only logged; success is decided by the file
        // listing and the per-file deletes that follow.
        BRLog.verbose("ThirdAppDataRestoreUtil", "clearAppUserData by am：" + AppDataServiceClient.INSTANCE.clearAppUserData(packageName));
        // The boolean result is not used here, unlike in restoreWithRetry.
        AppDataServiceClient.INSTANCE.checkNewDataService();
        com.heytap.cloud.pure.thirdapp.AppDataFileQueryResult appDataFileListResult = AppDataServiceClient.INSTANCE.getAppDataFileList(AppContextHolder.getContext(), ThirdAppConstants.getAppDataDir(packageName));
        // query ads 失败，直接报错
        if (!appDataFileListResult.success) {
            String message = appDataFileListResult.errorMsg;
            // A null or empty error message falls back to the plain clear-data failure code.
            if (!TextUtils.isEmpty(message)) {
                return BackupRestoreCode.CREATOR.withMessage(BackupRestoreCode.CREATOR.clearDataFailed(), message);
            } else {
                return BackupRestoreCode.CREATOR.clearDataFailed();
            }
        } else {
            BRLog.verbose("ThirdAppDataRestoreUtil", "clearAppUserData appDataFileList：" + appDataFileListResult);
            // A null list deletes nothing, and the clear counts as successful.
            if (appDataFileListResult.fileList != null) {
                BRLog.verbose("ThirdAppDataRestoreUtil", "clearAppUserData appDataFileList size：" + appDataFileListResult.fileList.size());
                for (FileWrapperCompat fileWrapperCompat : appDataFileListResult.fileList) {
                    BRLog.verbose("ThirdAppDataRestoreUtil", "clearAppUserData delete file：" + fileWrapperCompat.path);
                    int resultCode = AppDataServiceClient.INSTANCE.deleteFileOrFolder(fileWrapperCompat.path);
                    // Only -1 stops the loop; any other return code is treated as deleted. The
                    // first failing path goes into the message, and the remaining files are left
                    // in place.
                    if (resultCode == Result.RESULT_FAIL.code) {
                        String message = "clearAppUserData delete file fail：" + fileWrapperCompat.path;
                        BRLog.error("ThirdAppDataRestoreUtil", message);
                        errorCode = BackupRestoreCode.CREATOR.withMessage(BackupRestoreCode.CREATOR.clearDataFailed(), message);
                        break;
                    }
                }
            }
        }
        //如果清除数据失败，尝试再清一次
        if (errorCode != BackupRestoreCode.CREATOR.success() && needRetry) {
            // needRetry is passed as false, so there is at most one retry. For example, a first
            // pass failing on one file leads to one more full list-and-delete pass, and that
            // pass's result replaces the first.
            errorCode = clearAppUserData(packageName, false);
            BRLog.debug("ThirdAppDataRestoreUtil", "clearAppUserData retry result：" + errorCode);
        }
        BRLog.verbose("ThirdAppDataRestoreUtil", "clearAppUserData result：" + errorCode);
        return errorCode;
    }

    /**
     * 获取解压路径
     *
     * @param packageName 包名
     * @return 解压路径
     */
    String getUnzipPath(String packageName, String subName) {
        // The mkdirs result is only logged, so the path is returned even if creating the directory
        // failed.
        File dir = new File(ThirdAppConstants.Path.getUnzipDir(packageName, subName));
        if (!dir.exists()) {
            BRLog.verbose("ThirdAppDataRestoreUtil", "getDataDataUnzipPath  cacheFile mkdirs res=" + dir.mkdirs());
        }
        String path = dir.getAbsolutePath();
        BRLog.info("ThirdAppDataRestoreUtil", "getDataDataUnzipPath  path =" + path);
        return path;
    }

    /**
     * 带重试的应用数据恢复，最多重试3次
     *
     * @param srcPath     备份包路径
     * @param restoreTime 当前恢复次数
     * @param pkgName     包名
     * @return 恢复结果
     */
    protected BackupRestoreCode restoreWithRetry(String srcPath, int restoreTime, String pkgName) {
        BRLog.info("ThirdAppDataRestoreUtil", "restore srcPath = " + srcPath + " retryTime = " + restoreTime);
        BackupRestoreCode errorCode = BackupRestoreCode.CREATOR.success();
        // Both preparation steps run again on every retry, since each retry re-enters this method
        // from the top.
        prepareDownloadedFile(new File(srcPath));
        AppProcessUtil.prepareAppForRestore(AppContextHolder.getAppContext(), pkgName);
        // 清除应用数据
        errorCode = clearAppUserData(pkgName, true);
        // A failed clear returns at once, without retrying the restore; the clear itself has
        // already retried once.
        if (errorCode != BackupRestoreCode.CREATOR.success()) {
            BRLog.debug("ThirdAppDataRestoreUtil", "clear app data failed " + errorCode);
            return errorCode;
        }
        if (stopped) {
            // Only a retry attempt, with restoreTime above 0, had the retrying flag set by its
            // caller, so only then is the flag cleared.
            if (restoreTime > 0) {
                RestoreRetryRecorder.INSTANCE.setRetrying(pkgName, false);
            }
            BRLog.error("ThirdAppDataRestoreUtil", "restore return by task stop");
            return BackupRestoreCode.CREATOR.taskStopped();
        }
        if (AppDataServiceClient.INSTANCE.checkNewDataService()) {
            errorCode = BackupRestoreCode.CREATOR.success();
            // Any negative return from the service counts as a failed restore.
            if (AppDataServiceClient.INSTANCE.restore(srcPath, "/") < 0) {
                errorCode = BackupRestoreCode.CREATOR.restoreFailed();
            }
        } else {
            errorCode = BackupRestoreCode.CREATOR.dataServiceUnavailable();
        }
        BRLog.info("ThirdAppDataRestoreUtil", "restore errorCode = " + errorCode);
        if (errorCode == BackupRestoreCode.CREATOR.success()) {
            BRLog.info("ThirdAppDataRestoreUtil", "restore success");
        } else {
            // With a first call at restoreTime 0, failures recurse with 1, 2 and 3, so up to four
            // attempts run in total. The deepest attempt's result is what every level returns.
            if (restoreTime < 3) {
                RestoreRetryRecorder.INSTANCE.setRetrying(pkgName, true);
                restoreTime++;
                errorCode = restoreWithRetry(srcPath, restoreTime, pkgName);
            }
        }
        // After a retry the local count is above 0, so each level that recursed clears the
        // retrying flag again once the nested call returns.
        if (restoreTime > 0) {
            RestoreRetryRecorder.INSTANCE.setRetrying(pkgName, false);
        }
        return errorCode;
    }
}
