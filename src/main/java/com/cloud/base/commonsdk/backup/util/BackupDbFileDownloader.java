/*
 * Downloads one remote backup database file for a single sub-module through a data source from
 * AldaTorProvider, then moves the downloaded cache file to the app's database path for the backup
 * name of dbName. downloadDbFile creates the data source and keeps it in downloader so that cancel
 * and pause can reach it. It returns the result field, which the download callback overwrites with
 * a failure code when the transfer, the cache URI or the move fails. cancel and pause set stopped,
 * which downloadDbFile checks before starting; nothing in this class resets it, so once either is
 * called this instance never starts another download.
 */
package com.cloud.base.commonsdk.backup.util;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.cloud.base.commonsdk.backup.data.db.bean.FileMetaBean;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.backuprestore.module.filetrans.aldator.AldaTorModule;
import com.heytap.cloud.backuprestore.util.ThirdAppConstants;
import com.heytap.cloud.commonbase.utils.FileUtil;
import aldator.module.AldaTorProvider;
import transfer.BackupDataSource;
import transfer.DownloadCallback;
import download.FileDownloadData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 备份过程中远程备份DB文件下载，下载产生的临时文件
 * 通过CloudKitProvider创建的数据源下载
 * 备份DB文件绑定业务和具体任务ID（通过fileId和packageId），
 * 只下载一个文件，一个下载实例即可
 */
public class BackupDbFileDownloader {
    private static final String TAG = "BackupDbFileDownloader";
    /**
     * Assigned just before download() and cleared at the start of onResult, so cancel and pause
     * forward to the data source only between those two points.
     */
    private BackupDataSource downloader;
    /**
     * Starts as success and is only ever replaced by error codes from the callback, so a later
     * call on the same instance still returns an earlier failure.
     */
    private BackupRestoreCode result = BackupRestoreCode.CREATOR.success();
    private boolean stopped = false;

    public void cancel() {
        stopped = true;
        if (downloader != null) {
            downloader.cancel();
        }
    }

    /**
     * 下载远程备份的备份文件
     *
     * @param subModule 子模块，数据源业务标识
     * @param fileId    备份文件ID
     * @param packageId 备份任务ID
     * @param gainId    数据源业务标识细项
     * @param dbName    DB名称，用于生成备份DB文件名
     * @return 下载结果码
     */
    @NonNull
    public BackupRestoreCode downloadDbFile(@NonNull String subModule, @NonNull String fileId,
                                            @NonNull String packageId, @NonNull String gainId,
                                            @NonNull String dbName) {
        // The request's file path points into the full-backup download cache for subModule and
        // gainId, with the name from getBackupDbName; for example, dbName "com.app.notes" gives
        // com_app_notes_backup.db.
        File cacheDir = new File(ThirdAppConstants.PackCachePaths.fullBackupDownloadFile(subModule, gainId));
        File backupDbFile = new File(cacheDir, BackupDbFiles.getBackupDbName(dbName));
        FileMetaBean item = new FileMetaBean();
        item.setSubModule(subModule);
        item.setPackageId(packageId);
        item.setFileId(fileId);
        item.setFileMD5("");
        item.setFilePath(backupDbFile.getAbsolutePath());

        List<FileMetaBean> items = new ArrayList<>();
        items.add(item);
        // Checked after the request is built but before a data source exists, so a cancel or pause
        // issued earlier returns the current result without starting any transfer.
        if (stopped) {
            return result;
        }

        downloader = AldaTorProvider.INSTANCE.createAldaTorDataSource(AldaTorModule.NORMAL);
        downloader.download(items, new DownloadCallback() {
            @Override
            public void onProgress(double progress, @NonNull FileMetaBean item) {
                // 无需上报下载进度。
            }

            @Override
            public void onResult(@NonNull FileDownloadData result) {
                // Cleared first so that a cancel or pause arriving while the result is handled no
                // longer reaches a finished data source.
                downloader = null;
                BackupRestoreLog.debug(TAG, "download result code is: "
                        + result.getCode() + ", download cache uri is: "
                        + result.getDownloadCacheUri());

                // Any non-success code from the transfer becomes the method's result as is, and
                // nothing is moved or deleted.
                if (result.getCode() != BackupRestoreCode.CREATOR.success()) {
                    BackupDbFileDownloader.this.result = result.getCode();
                    return;
                }

                if (TextUtils.isEmpty(result.getDownloadCacheUri())) {
                    BackupDbFileDownloader.this.result = BackupRestoreCode.CREATOR
                            .thirdDataDownloadDatabaseCacheUriNullError();
                    return;
                }
                // Only the path part of the cache URI is used, so it is read as a local file path;
                // the move target is the database-directory file from BackupDbFiles.getBackupFile,
                // not the cache path placed in the request.
                Uri downloadUri = Uri.parse(result.getDownloadCacheUri());
                File downloadCacheFile = new File(downloadUri.getPath());
                if (!FileUtil.moveFile(downloadCacheFile,
                        BackupDbFiles.getBackupFile(dbName))) {
                    BackupRestoreLog.error(TAG, "download db file rename failed");
                    BackupDbFileDownloader.this.result = BackupRestoreCode.CREATOR
                            .thirdDataDownloadDatabaseRenameFailed();
                }
                // 不论成功与否都删除原始下载数据缓存
                FileUtil.deletePath(downloadUri.getPath());
            }

            @Override
            public void onDownloading(@NonNull FileMetaBean item) {
                // 只负责一个文件的下载，不需要处理。
            }

        });
        // Returns whatever the field holds when download() returns; the failure codes set above
        // reach the caller through this field only if onResult has already run by then.
        return result;
    }

    public void pause() {
        stopped = true;
        if (downloader != null) {
            downloader.pause();
        }
    }
}
