/*
 * Works with app data through a service proxy singleton. It checks the service, lists files either
 * through the service or by walking the folder with FuseUtils, and looks up one file's metadata.
 * It also clears an app's data and restores it from an archive. Restoring runs in a fixed order:
 * prune the archive's folder, kill the app process, clear its data, then restore, with retries and
 * enabled-state toggling on failure. Failed or specially typed listings are sent to tracking as
 * JSON built from the service result.
 */
package com.heytap.cloud.backuprestore.module.thirdapp.common.datakit;

import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.cloud.base.commonsdk.backup.util.BackupTrackUtil;
import com.cloud.base.commonsdk.backup.util.CloudBackupRestoreSupportUtils;
import com.cloud.base.commonsdk.backup.util.EnableAppUtils;
import com.cloud.base.commonsdk.backup.util.FileSortUtils;
import app.context.GlobalContext;
import app.proxy.AppDataManagerProxy;
import backup.files.FuseUtils;
import backup.files.ThirdAppUtils;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.backuprestore.util.ThirdAppConstants;
import com.heytap.cloud.commonbase.utils.ThirdAppInfoHelper;
import com.heytap.cloud.pure.file.FileWrapper;
import com.heytap.cloud.pure.file.FileWrapperCompat;
import com.heytap.cloud.pure.thirdapp.AppDataFileCompactListResult;
import com.heytap.cloud.pure.thirdapp.AppDataFileListResult;
import com.heytap.cloud.backuprestore.module.thirdapp.common.datakit.IDataKit.DataResult;

import java.io.File;
import java.util.Arrays;

import org.json.JSONObject;

public class AdsOperateManager {

    /**
     * Maps the proxy's service check to a code: success when the new data service is available,
     * otherwise the service-start failure code.
     */
    public static BackupRestoreCode checkDataService() {
        if (!AppDataManagerProxy.INSTANCE.checkNewDataService()) {
            // 标记失败-appdataService启动失败
            return BackupRestoreCode.CREATOR.appdataServiceStartFail();
        }
        return BackupRestoreCode.CREATOR.success();
    }

    /**
     * 清理app数据
     */
    public static BackupRestoreCode clearAppUserData(String packageName, boolean isRetry) {
        // Clears the app's data in two ways. It first asks the proxy to clear the package, and
        // that result is only logged. It then deletes every entry the service lists under the
        // app's resolved data path, stopping at the first delete that returns -1. With isRetry
        // true, a failed delete pass is repeated once with isRetry false, so there are at most two
        // passes. A failure to get the list returns at once and is not retried.
        BackupRestoreLog.info("AdsOperateManager", "clearAppUserData: " + packageName + ", needRetry: " + isRetry);
        BackupRestoreCode backupRestoreCode;
        final AppDataManagerProxy instance = AppDataManagerProxy.INSTANCE;
        BackupRestoreLog.debug("AdsOperateManager", "clearAppUserData by am: " + instance.clearAppUserData(packageName));
        instance.checkNewDataService();
        AppDataFileListResult dataFileListResult = instance.getAppDataFileList(GlobalContext.getContext(), ThirdAppConstants.resolvePath(packageName));
        // A listing failure keeps the service's own message when it has one, otherwise a generic
        // text.
        if (!dataFileListResult.success) {
            String errorMsg = "get app data file list failed";
            if (!TextUtils.isEmpty(dataFileListResult.errorMsg)) {
                errorMsg = dataFileListResult.errorMsg;
            }
            return BackupRestoreCode.CREATOR.copyWithErrorMsg(BackupRestoreCode.CREATOR.thirdAppCleanAppDataFailed(),
                    errorMsg);
        } else {
            backupRestoreCode = BackupRestoreCode.CREATOR.success();
            FileWrapper fileWrapper;
            // A null list means there is nothing to delete, and the result stays success.
            if (dataFileListResult.fileWrapperCompatList != null) {
                BackupRestoreLog.debug("AdsOperateManager", "clearAppUserData file list size: " + dataFileListResult.fileWrapperCompatList.size());
                for (FileWrapperCompat fileWrapperCompat : dataFileListResult.fileWrapperCompatList) {
                    fileWrapper = fileWrapperCompat;
                    BackupRestoreLog.debug("AdsOperateManager", "clearAppUserData delete file: " + fileWrapper.path);
                    if (AppDataManagerProxy.INSTANCE.deleteFileOrFolder(fileWrapper.path) == -1) {
                        String errorMsg = "delete file failed: " + fileWrapper.path;
                        BackupRestoreLog.error("AdsOperateManager", errorMsg);
                        backupRestoreCode = BackupRestoreCode.CREATOR.copyWithErrorMsg(BackupRestoreCode.CREATOR.thirdAppCleanAppDataFailed(),
                                errorMsg);
                        break;
                    }
                }
            }
        }

        if (!backupRestoreCode.isSuccessCode() && isRetry) {
            backupRestoreCode = clearAppUserData(packageName, false);
            BackupRestoreLog.info("AdsOperateManager", "clearAppUserData retry result: " + backupRestoreCode);
        }

        BackupRestoreLog.debug("AdsOperateManager", "clearAppUserData final result: " + backupRestoreCode);
        return backupRestoreCode;
    }

    /**
     * Builds the tracking payload: package, error, success flag, file count (0 when the list is
     * null), cost time, query type and original path, plus each extra map entry whose value is not
     * empty. It returns null only for a null input. An exception part-way is logged, and the
     * partly filled object is still returned.
     */
    private static JSONObject buildTrackJson(String packageName, AppDataFileCompactListResult fileCompactListResult) {
        if (fileCompactListResult == null) {
            return null;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("pkg_id", packageName);
            jsonObject.putOpt("error_msg", fileCompactListResult.errorMsg);
            jsonObject.putOpt("is_success", fileCompactListResult.success);
            jsonObject.putOpt("file_count", fileCompactListResult.fileWrapperCompatList != null ? fileCompactListResult.fileWrapperCompatList.size() : 0);
            jsonObject.putOpt("cost_time", fileCompactListResult.costTime);
            jsonObject.putOpt("query_type", fileCompactListResult.queryType);
            jsonObject.putOpt("original_path", fileCompactListResult.originalPath);
            if (fileCompactListResult.extraMap.keySet() != null) {
                for (String key : fileCompactListResult.extraMap.keySet()) {
                    if (!TextUtils.isEmpty(fileCompactListResult.extraMap.get(key))) {
                        jsonObject.putOpt(key, fileCompactListResult.extraMap.get(key));
                    }
                }
            }
        } catch (Exception e) {
            BackupRestoreLog.debug("AdsOperateManager", "convertAppDataFileCompactListResult2Json fail:" + e.getMessage());
        }

        return jsonObject;
    }

    /**
     * Deletes every sibling of the given file in its parent folder, keeping the file itself, then
     * logs what remains; a null or missing file only logs an error.
     */
    public static void clearCache(java.io.File file) {
        if (file != null && file.exists()) {
            java.io.File parentFile = file.getParentFile();
            ThirdAppUtils.deleteFilesExcept(parentFile, file.getName());
            if (parentFile != null && parentFile.exists()) {
                BackupRestoreLog.info("AdsOperateManager", "cache parent file list: " + Arrays.toString(parentFile.list()));
            }
        } else {
            BackupRestoreLog.error("AdsOperateManager", "download file not exists");
        }
    }

    /**
     * Picks the service call by version: when incremental app data is supported for that version,
     * the listing includes last-modified times, otherwise the plain listing is used; both go
     * through toDataResult.
     */
    private static DataResult queryFileList(String packageName, String path, String version) {
        if (CloudBackupRestoreSupportUtils.isAppDataIncrementSupported(version)) {
            final AppDataFileCompactListResult compactListResult = AppDataManagerProxy.INSTANCE.getAppDataFileListContainLastModified(GlobalContext.getContext(), path);
            return toDataResult(packageName, compactListResult);
        } else {
            final AppDataFileCompactListResult compactListResult = AppDataManagerProxy.INSTANCE.getAppDataFileList(GlobalContext.getContext(), path);
            return toDataResult(packageName, compactListResult);
        }
    }

    /**
     * ads query file
     */
    public static DataResult queryFiles(String packageName, String path, String version,
        boolean viaAppDataFileList) {
        // The flag chooses the source: true lists through the data service, and false walks the
        // folder directly via FuseUtils, where packageName plays no part.
        if (viaAppDataFileList) {
            return queryFileList(packageName, path, version);
        }

        return listDirectory(path, version);
    }

    public static ParcelFileDescriptor openFile(String path) {
        return AppDataManagerProxy.INSTANCE.openAppDataFile(path);
    }

    /**
     * With forceUse, the parent folder of pathSrc is listed through the service and the entry
     * whose path equals pathSrc exactly is returned. For example, pathSrc /x/y/a.db lists /x/y and
     * matches /x/y/a.db; no match gives fileNotExist. pathSrc must have a parent folder. Without
     * forceUse, the file is read through FuseUtils and wrapped with its length and modified time,
     * and the code stays at its default success.
     */
    public static FileResult2 getFileInfo(String packageName, String pathSrc, String extendInfo, boolean forceUse) {
        FileResult2 fileResult2 = new FileResult2();
        if (forceUse) {
            DataResult fileWrapperCompatResult = queryFiles(packageName, new File(pathSrc).getParentFile().getAbsolutePath(), extendInfo, true);
            BackupRestoreLog.debug("AdsOperateManager", "getFileWrapperCompatInfoByParent, fileWrapperCompatResult=" + fileWrapperCompatResult);
            if (fileWrapperCompatResult.code != BackupRestoreCode.CREATOR.success()) {
                fileResult2.code = fileWrapperCompatResult.code;
                return fileResult2;
            }
            if (fileWrapperCompatResult.files != null && !fileWrapperCompatResult.files.isEmpty()) {
                for (FileWrapperCompat fileWrapperCompat : fileWrapperCompatResult.files) {
                    if (!TextUtils.isEmpty(fileWrapperCompat.path) && fileWrapperCompat.path.equals(pathSrc)) {
                        BackupRestoreLog.debug("AdsOperateManager", "getFileWrapperCompatInfoByParent path=" + pathSrc + ", fileWrapperCompat=" + fileWrapperCompat);
                        fileResult2.file = fileWrapperCompat;
                        return fileResult2;
                    }
                }
            }
            fileResult2.code = BackupRestoreCode.CREATOR.fileNotExist();
        } else {
            File file = FuseUtils.getFile(pathSrc, extendInfo);
            // Type is 8 when the path is a regular file and 4 otherwise; listDirectory uses the
            // same rule.
            int type = file.isFile() ? 8 : 4;
            FileWrapperCompat fileWrapperCompat = new FileWrapperCompat(type, file.getAbsolutePath(), file.length(), file.lastModified());
            fileResult2.file = fileWrapperCompat;
        }
        return fileResult2;
    }

    /**
     * Lists a folder directly. Entries come back in the order given by
     * FileSortUtils.listFilesByDate, and each one is re-resolved through FuseUtils with the same
     * version before its type, length and modified time are read. A null array yields an empty
     * list with the default success code.
     */
    private static DataResult listDirectory(String path, String version) {
        DataResult fileWrapperCompatResult = new DataResult();
        File file = FuseUtils.getFile(path, version);
        File[] fileArr = FileSortUtils.listFilesByDate(file, version, false);
        if (fileArr == null) {
            return fileWrapperCompatResult;
        }
        for (File name : fileArr) {
            File append = FuseUtils.getFile(name.getAbsolutePath(), version);
            int type = append.isFile() ? 8 : 4;
            FileWrapperCompat fileWrapperCompat = new FileWrapperCompat(type, append.getAbsolutePath(), append.length(), append.lastModified());
            fileWrapperCompatResult.files.add(fileWrapperCompat);
        }
        return fileWrapperCompatResult;
    }

    /**
     * Converts a service listing into a DataResult. A failed listing is always reported to
     * tracking and comes back with an empty list. A successful one is reported only when queryType
     * is 2, and its list is passed through as is, so files is whatever list the service returned.
     */
    private static DataResult toDataResult(String packageName, AppDataFileCompactListResult compactListResult) {
        DataResult fileWrapperCompatResult = new DataResult();
        if (!compactListResult.success) {
            final JSONObject jsonObject = buildTrackJson(packageName, compactListResult);
            // 报错
            if (jsonObject != null) {
                BackupTrackUtil.trackFileGetResult(jsonObject.toString());
            }
        } else {
            if (compactListResult.queryType == 2) {
                // 上报
                final JSONObject jsonObject = buildTrackJson(packageName, compactListResult);
                if (jsonObject != null) {
                    BackupTrackUtil.trackFileGetResult(jsonObject.toString());
                }
            }
            fileWrapperCompatResult.code = BackupRestoreCode.CREATOR.success();
            fileWrapperCompatResult.files = compactListResult.fileWrapperCompatList;
        }
        return fileWrapperCompatResult;
    }

    /**
     * When isApp is true, the item counts as present when the service opens a descriptor for the
     * value passed as packageName. That descriptor is closed at once, and a close error is only
     * logged and still counts as present. Otherwise the check is exists() on the FuseUtils file
     * built from packageName and path.
     */
    public static boolean exists2(String packageName, String path, boolean isApp) {
        if (isApp) {
            ParcelFileDescriptor parcelFileDescriptor = openFile(packageName);
            if (parcelFileDescriptor != null) {
                try {
                    parcelFileDescriptor.close();
                } catch (Exception e) {
                    BackupRestoreLog.debug("AdsOperateManager", "close parcelFileDescriptor error: " + e.getMessage());
                }
                return true;
            }
            return false;
        }

        return FuseUtils.getFile(packageName, path).exists();
    }

    /**
     * Each attempt prunes the archive's folder down to the archive, kills the app process and
     * clears its data (with one retry inside) before the service restores to /. A data-clear
     * failure ends the call without further retries. A failed restore is retried while times is
     * below 3, re-enabling the app first, so a call starting at times 0 makes at most four
     * attempts.
     */
    public static BackupRestoreCode recoverData(String srcPath, int times, String pkgName) {
        BackupRestoreLog.warn("AdsOperateManager", "recoverData srcPath: " + srcPath + ", retryTime: " + times);
        // 清楚缓存目录中的文件
        clearCache(new java.io.File(srcPath));
        // 结束应用进程
        ThirdAppInfoHelper.sendKillProcessRequest(GlobalContext.getContext(), pkgName);

        // 清理目录
        BackupRestoreCode clearCode = clearAppUserData(pkgName, true);
        if (!clearCode.isSuccessCode()) {
            BackupRestoreLog.error("AdsOperateManager", "clear app data failed: " + clearCode);
            return clearCode;
        }

        BackupRestoreCode restoreResult;
        final AppDataManagerProxy instance = AppDataManagerProxy.INSTANCE;
        if (instance.checkNewDataService()) {
            // A negative result from the restore call is a failure; zero or more is success.
            int result = instance.restore(srcPath, "/");
            if (result < 0) {
                restoreResult = BackupRestoreCode.CREATOR.appdataRestoreFail();
            } else {
                restoreResult = BackupRestoreCode.CREATOR.success();
            }
        } else {
            restoreResult = BackupRestoreCode.CREATOR.appdataServiceStartFail();
        }

        BackupRestoreLog.warn("AdsOperateManager", "restore result: " + restoreResult);
        if (restoreResult.isSuccessCode()) {
            BackupRestoreLog.warn("AdsOperateManager", "recoverData success");
        } else if (times < 3) {
            // 重试
            EnableAppUtils.INSTANCE.setAppEnabled(pkgName, true);
            restoreResult = recoverData(srcPath, ++times, pkgName);
        }

        // Because ++times updates the local, every level that retried, and any call that began
        // with times above 0, disables the app before returning. A first-try success at times 0
        // leaves the enabled state alone. For example, start at 0 and fail, then retry at 1 and
        // succeed: the inner call and the outer call both disable.
        if (times > 0) {
            EnableAppUtils.INSTANCE.setAppEnabled(pkgName, false);
        }
        return restoreResult;
    }

    public static void exit() {
        AppDataManagerProxy.INSTANCE.exit();
    }
}
