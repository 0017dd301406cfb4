/*
 * Prepares upload and download batches, drops the files that need no transfer, and submits the
 * rest to TransferManager. preFastUpload asks CommonFileNetHelper.getAllocInfo which MD5s the
 * server already holds, then writes result 2 and server file ids onto the matching
 * StreamSyncFileParams. newUploadFiles later treats any file with a non-empty file id as done. It
 * reports those files straight to the module's TransferListener and submits the remainder as one
 * upload TransferTask. downloadFile likewise reports files already present on the device, using a
 * sub-module-specific check, and submits the others as a download task. Input errors are signalled
 * by returnFailed; otherwise an empty Bundle is returned.
 */
package com.cloud.base.commonsdk.backup.data.net;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import c2.FullBackupConfig;

import com.cloud.base.commonsdk.backup.data.bean.AllocData;
import com.cloud.base.commonsdk.backup.data.bean.AllocResponse;
import com.cloud.base.commonsdk.backup.data.db.BackupDatabaseHelper;
import com.cloud.base.commonsdk.backup.data.db.MediaDatabaseHelper;
import com.cloud.base.commonsdk.backup.data.db.bean.FileMetaBean;
import com.cloud.base.commonsdk.backup.data.db.bean.MediaFileDownloadBean;
import com.cloud.base.commonsdk.backup.data.sp.BackupSharePrefUtil;
import com.cloud.base.commonsdk.backup.module.ExtraInfoFullBackup;
import com.cloud.base.commonsdk.backup.module.wx.WxAppUtils;
import com.cloud.base.commonsdk.backup.module.wx.WxBackupConstants;
import com.cloud.base.commonsdk.baseutils.FileHashUtils;
import com.cloud.framework.io.api.IOTransferType;
import com.heytap.cloud.sdk.stream.StreamSyncFileParams;

import ipc.callbacks.TransferListener;
import e5.TransferOptions;
import transfer4.TransferTask;

import f5.TransferManager;

import logging.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import m2.CurrentUserIdProvider;
import m2.FileDownloadChecker;

import app.support.AppContextHolder;

import r1.LocalFileChecker;

/**
 * 封装了文件上传下载的接口
 **/

public class FileTransfer {
    private static final String TAG = "FileTransfer";

    /**
     * Sends one request for the whole batch; files with an empty MD5 are left out of it. Only
     * entries flagged exist touch the list. Every file sharing such an MD5 gets the server fileId,
     * and result 2 is set only when alloc is false. A null or unsuccessful response, or empty
     * data, leaves every file unchanged.
     */
    public static void preFastUpload(String module, String subModule, List<StreamSyncFileParams> fileList) {
        Logger.debug(TAG, "preFastUpload module=" + module + " subModule=" + subModule);
        // The set collapses duplicates, so three files with the same hash produce a single md5s
        // entry.
        Set<String> md5Set = new HashSet<>();
        for (StreamSyncFileParams file : fileList) {
            if (!TextUtils.isEmpty(file.getFileMD5())) {
                md5Set.add(file.getFileMD5());
            }
        }
        List<String> md5List = new ArrayList<>(md5Set);
        AllocResponse allocResponse = CommonFileNetHelper.getAllocInfo(module, subModule, md5List);
        if (allocResponse != null && allocResponse.isSuccessful()) {
            List<AllocData> allocDataList = allocResponse.getData();
            if (allocDataList != null && !allocDataList.isEmpty()) {
                for (AllocData allocData : allocDataList) {
                    if (allocData.exist) {
                        // Scans the whole list rather than stopping at the first match, because
                        // several files may share one MD5.
                        for (StreamSyncFileParams file : fileList) {
                            if (TextUtils.equals(allocData.md5, file.getFileMD5())) {
                                if (!allocData.alloc) {
                                    Logger.debug(TAG, "秒传 = " + allocData.toString());
                                    file.setResult(2);
                                } else {
                                    Logger.debug(TAG, "需要申请空间 = " + allocData.toString());
                                }
                                file.setFileId(allocData.fileId);
                            }
                        }
                    }
                }
            }
        }
    }

    public static Bundle uploadFiles(Bundle inBundle) {
        return newUploadFiles(inBundle);
    }

    /**
     * Reads the list, sub-module, thumbnail flag and free flag from the bundle. It returns the
     * failed bundle for a null bundle, an empty list, or an empty spaceId when not free.
     */
    private static Bundle newUploadFiles(Bundle inBundle) {
        Bundle outBundle = new Bundle();
        if (inBundle == null) {
            Logger.error(TAG, "uploadFiles error: in bundle is null");
            return returnFailed(outBundle);
        }
        List<StreamSyncFileParams> fileList = inBundle.getParcelableArrayList("extra_data");
        String subModule = inBundle.getString("extra_module");
        boolean isUploadThumb = inBundle.getBoolean("extra_thumb", false);
        boolean isFree = inBundle.getBoolean("extra_is_free");
        if (fileList == null || fileList.isEmpty()) {
            Logger.error(TAG, "uploadFiles error: fileList is empty");
            return returnFailed(outBundle);
        }
        // The listener is looked up once from the first file's module and receives callbacks for
        // every file in the list.
        String module = fileList.get(0).getModuleName();
        TransferListener listener = TransferManager.getListener(module);
        Logger.debug(TAG
                , "uploadFiles subModule: " + subModule + " module: " + module + " fileSize: " + fileList.size());

        String spaceId = BackupSharePrefUtil.getLastSpaceId();
        Logger.debug(TAG, "uploadFiles spaceId = " + spaceId + " isFree = " + isFree);
        // In free mode an empty spaceId is accepted and is then stamped onto each file as is.
        if (!isFree && TextUtils.isEmpty(spaceId)) {
            Logger.error(TAG, "uploadFiles error: spaceId is empty");
            return returnFailed(outBundle);
        }

        // Thumbnail mode submits no transfer. Each file is reported at once, with result 2 if it
        // carries a fileId and 3 otherwise, and the bundle returned carries no failure flag even
        // when every file got 3.
        if (isUploadThumb) {
            for (StreamSyncFileParams encodeInfo : fileList) {
                if (!TextUtils.isEmpty(encodeInfo.getFileId())) {
                    encodeInfo.setResult(2);
                } else {
                    encodeInfo.setResult(3);
                    Logger.error(TAG, "fileId is NULL !");
                }
                if (listener != null) {
                    listener.onFinishResult(encodeInfo, IOTransferType.MSG_UPLOAD);
                }
            }
            return outBundle;
        }

        // Removing through the iterator avoids ConcurrentModificationException and shrinks the
        // list from the bundle, so the task built below gets only files without a fileId.
        for (Iterator<StreamSyncFileParams> iterator = fileList.iterator(); iterator.hasNext(); ) {
            StreamSyncFileParams file = iterator.next();
            // The spaceId is set before the fileId test, so the files reported and removed here
            // also carry it.
            file.setSpaceId(spaceId);
            String fileId = file.getFileId();
            if (!TextUtils.isEmpty(fileId)) {
                file.setResult(2);
                if (listener != null) {
                    listener.onFinishResult(file, IOTransferType.MSG_UPLOAD);
                }
                iterator.remove();
            }
        }
        TransferTask task = new TransferTask();
        task.files = fileList;
        task.type = IOTransferType.MSG_UPLOAD;
        TransferOptions options = new TransferOptions();
        // The task is restricted to unmetered, non-roaming networks; downloadFile sets the same
        // two options.
        options.setAllowMetered(false);
        options.setAllowRoaming(false);
        task.setOptions(options);
        TransferManager.submit(task);
        return outBundle;
    }

    /**
     * Mutates the caller's list. Files found locally get result 2, are reported to the listener
     * and are removed. A task is submitted only if any file remains, and a failure is signalled
     * only for a null or empty input.
     */
    public static Bundle downloadFile(List<StreamSyncFileParams> fileInfos) {
        Bundle outBundle = new Bundle();
        if (fileInfos == null || fileInfos.isEmpty()) {
            return returnFailed(outBundle);
        }
        String module = fileInfos.get(0).getModuleName();
        // The sub-module resolved from the first file's extra info decides the local check for
        // every file in the batch.
        String subModule = ExtraInfoFullBackup.resolveSubModule(fileInfos.get(0).getExtraInfo());
        TransferListener listener = TransferManager.getListener(module);
        for (Iterator<StreamSyncFileParams> iterator = fileInfos.iterator(); iterator.hasNext(); ) {
            StreamSyncFileParams file = iterator.next();
            if (isLocalFileExist(subModule, file)) {
                Logger.debug(TAG, "file is exist：" + file.getFilePath());
                file.setResult(2);
                if (listener != null) {
                    listener.onFinishResult(file, IOTransferType.MSG_DOWNLOAD);
                }
                iterator.remove();
            }
        }
        if (!fileInfos.isEmpty()) {
            TransferTask task = new TransferTask();
            task.files = fileInfos;
            task.type = IOTransferType.MSG_DOWNLOAD;
            TransferOptions options = new TransferOptions();
            options.setAllowMetered(false);
            options.setAllowRoaming(false);
            task.setOptions(options);
            TransferManager.submit(task);
        }
        return outBundle;
    }

    /**
     * A sub-module that FullBackupConfig marks disabled always yields false, so those files are
     * downloaded. The WeChat sub-module uses its download records and app layout uses only the
     * on-disk check. Every other sub-module falls back to the media download records when the
     * on-disk check fails.
     */
    private static boolean isLocalFileExist(String subModule, StreamSyncFileParams file) {
        if (FullBackupConfig.getInstance().isSubModuleDisabled(subModule)) {
            return false;
        }
        String filePath = file.getFilePath();
        String fileMd5 = file.getFileMD5();
        boolean isExist = false;
        switch (subModule) {
            case "full_third_wechat":
                isExist = checkWxFileExist(filePath, fileMd5);
                break;
            case "full_sys_app_layout":
                isExist = LocalFileChecker.isFileValid(filePath, fileMd5);
                break;
            default:
                isExist = LocalFileChecker.isFileValid(filePath, fileMd5);
                if (!isExist) {
                    isExist = checkFileHasDownLoad(filePath, fileMd5);
                }
                break;
        }
        return isExist;
    }

    /**
     * Looks up the WeChat download record by MD5; with no record the result is false. For media
     * type 6 the stored metadata is parsed as an integer id, and the result is the negation of
     * WxAppUtils.isAppInstalled for the current user. Non-numeric metadata makes Integer.parseInt
     * throw NumberFormatException, which is not caught here. Every other type leaves false.
     */
    private static boolean checkWxFileExist(String filePath, String md5) {
        FileMetaBean fileMetaBean = BackupDatabaseHelper.wxDownloadDao().queryByMd5(md5);
        boolean isExist = false;
        if (fileMetaBean != null) {
            int filetype = fileMetaBean.getFileMediaType();
            switch (filetype) {
                case 7:
                    break;
                case 6:
                    PackageManager packageManager = AppContextHolder.context.getPackageManager();
                    int miniAppId = Integer.parseInt(fileMetaBean.getMetaData());
                    isExist = !WxAppUtils.isAppInstalled(CurrentUserIdProvider.getCurrentUserId(),
                            miniAppId, packageManager);
                    break;
                case 8:
                    if (filePath.startsWith(WxBackupConstants.PathConstants.FILE_PATH_PREFIX)) {

                    }
                    break;
                default:
                    break;
            }
        }
        Logger.debug(TAG, "checkWxFileExist path: " + filePath + " md5: " + md5 + "exist: " + isExist);
        return isExist;
    }

    /**
     * Walks the media download records for this MD5, skipping any whose file is missing or whose
     * content no longer hashes to the recorded MD5. The first record that passes decides the
     * result through FileDownloadChecker, even when that result is false. No usable record gives
     * false.
     */
    private static boolean checkFileHasDownLoad(String filePath, String md5) {
        List<MediaFileDownloadBean> fileList = MediaDatabaseHelper.queryHasDownloadByMd5(md5);
        if (fileList != null && !fileList.isEmpty()) {
            for (MediaFileDownloadBean file : fileList) {
                if (LocalFileChecker.isFileExist(file.getFilePath())) {
                    // Rehashes the file on disk so that a file modified after it was recorded is
                    // not taken as the downloaded copy.
                    String md5Local = FileHashUtils.md5(new File(file.getFilePath()));
                    if (TextUtils.equals(md5Local, file.getFileMD5())) {
                        boolean hasDownload = FileDownloadChecker.checkHasDownloaded(file.getFilePath(),
                                filePath, md5Local);
                        Logger.debug(TAG, "checkFileHasDownLoad hasDownload：" + hasDownload);
                        if (hasDownload) {
                            Logger.debug(TAG, "checkFileHasDownLoad file has download：" + filePath);
                        }
                        return hasDownload;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Writes 1 under extra_file_result into the bundle it is given; each caller passes a fresh,
     * otherwise empty bundle.
     */
    private static Bundle returnFailed(Bundle outBundle) {
        outBundle.putInt("extra_file_result", 1);
        return outBundle;
    }
}
