/*
 * Uploads one third-party module's backup database to the cloud and records where it was stored.
 * uploadDatabase drives the whole path. It drops the saved record and closes the module database,
 * then hashes the backup file and sends it through the FileUploadHandler built in the constructor.
 * It then submits metadata for the uploaded file via uploadMetaData and finally saves a
 * BackupDbInfo with the returned file id. stopUpload and cancelUpload may be called from another
 * thread; they set the shared cancelled flag and pause or cancel the handler.
 */
package com.cloud.base.commonsdk.backup.util;

import androidx.annotation.NonNull;

import com.cloud.base.commonsdk.backup.data.bean.BackupDbInfo;
import com.cloud.base.commonsdk.backup.data.bean.GlobalFileIdMapper;
import com.cloud.base.commonsdk.backup.data.db.ThirdDataBackupDatabase;
import com.cloud.base.commonsdk.backup.data.db.bean.FileMetaBean;
import com.cloud.base.commonsdk.backup.data.db.bean.ThirdAppBean;
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreThirdDataModuleInfo;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.backuprestore.module.filetrans.aldator.AldaTorModule;
import com.heytap.cloud.backuprestore.module.filetrans.upload.bean.FileResult;
import com.heytap.cloud.commonbase.utils.Md5Utils;
import com.heytap.cloudkit.libsync.service.CloudDataType;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backup.sync2.FileUploadHandler;
import backup.sync2.MetaDataUploader;
import backup.upload.BackupMetadataResult;
import backup.upload.FileUploadResult;
import backup.upload.FileUploadWrapperBean;
import aldator.module.AldaTorProvider;
import filetrans.callback.FileIdMapCallback;
import filetrans.callback.FileTransferCallback;

public class BackupDbUploader {
    private static final String TAG = "BackupDbUploader";
    private FileUploadHandler uploader;
    /**
     * Volatile so that a stop or cancel from another thread is seen by uploadDatabase. It is only
     * read before hashing and before the metadata step, so a transfer already running is
     * interrupted through the handler, not through this flag.
     */
    private volatile boolean cancelled = false;
    private final BackupRestoreThirdDataModuleInfo moduleInfo;

    public BackupDbUploader(BackupRestoreThirdDataModuleInfo moduleInfo) {
        this.moduleInfo = moduleInfo;
        uploader = new FileUploadHandler(AldaTorProvider.INSTANCE.createAldaTorRepository(AldaTorModule.NORMAL));
    }

    /**
     * Pauses rather than cancels the handler, but uploadDatabase still returns the cancel code at
     * its next check because the same flag is set.
     */
    public void stopUpload() {
        cancelled = true;
        // Reads the field once into a local so the null check and the call use the same reference.
        FileUploadHandler uploader = this.uploader;
        if (uploader != null) {
            uploader.pause();
        }
    }

    public void cancelUpload() {
        cancelled = true;
        FileUploadHandler uploader = this.uploader;
        if (uploader != null) {
            uploader.cancel();
        }
    }

    /**
     * Uploads the given items with an empty first list and a callback that ignores per-file
     * progress and results, so the outcome is read only from the returned FileUploadResult.
     */
    private FileUploadResult uploadFiles(String module, String packageId, List<FileUploadWrapperBean> fileItems) {
        return uploader.upload(module, packageId, new ArrayList<>(), fileItems, new FileTransferCallback() {
            @Override
            public void onFileProgress(@NonNull FileMetaBean fileMetaBean, double v) {
            }

            @Override
            public void onFileResult(@NonNull FileMetaBean fileMetaBean, @NonNull FileResult fileResult) {
            }
        });
    }

    private BackupMetadataResult uploadMetaData(FileUploadResult uploadResult) {
        List<FileMetaBean> successList = uploadResult.getSuccessList();
        MetaDataUploader metaDataUploader = new MetaDataUploader();
        // Passes the success-list size as both counts, so with the single database file both are
        // 1. Only skipped files are logged; queued and mapped events are ignored, and the outcome
        // is read from the returned result's error code.
        return metaDataUploader.uploadMetaData(moduleInfo.getModule(), moduleInfo.getPackageId(), successList.size(),
                successList.size(), successList, new FileIdMapCallback() {
                    @Override
                    public void onFileSkipped(@NonNull FileMetaBean fileMetaBean) {
                        BackupRestoreLog.error(TAG, "submit metaData Failed, metadata: " + fileMetaBean.toString());
                    }

                    @Override
                    public void onFileQueued(@NonNull FileMetaBean fileMetaBean) {
                    }

                    @Override
                    public void onFileIdMapped(@NonNull FileMetaBean fileMetaBean, @NonNull GlobalFileIdMapper globalFileIdMapper) {
                    }
                });
    }

    public BackupRestoreCode uploadDatabase() {
        String moduleName = moduleInfo.getModule();
        String packageId = moduleInfo.getPackageId();
        // The saved record is removed first, so any failure or cancel below leaves the module with
        // no stored database info rather than a stale one.
        BackupDbInfoManager.removeBackupDbInfoByModule(moduleName);
        // The module database is closed before the file is hashed and sent, so no open connection
        // changes it while it is read.
        ThirdDataBackupDatabase.closeDataBase(moduleName);
        File backupFile = BackupDbFiles.getBackupFile(moduleName);
        if (!backupFile.exists()) {
            BackupRestoreLog.error(TAG, "upload third data database, find mainDatabase is not exist");
            return BackupRestoreCode.CREATOR.thirdDataDatabaseNotExist();
        }

        if (cancelled) {
            return BackupRestoreCode.CREATOR.returnByCancel();
        }

        // The hash is computed once and used both in the uploaded metadata bean and in the saved
        // record, so both describe the same bytes.
        String md5 = Md5Utils.md5OfFile(backupFile);
        ThirdAppBean fileBean = ThirdAppBean.buildBaseDbMetaData(moduleInfo.getPkgName(), moduleName,
                packageId, backupFile, md5);
        List<FileUploadWrapperBean> fileUploadBeans = Arrays.asList(new FileUploadWrapperBean(fileBean, null,
                null, null, 2, CloudDataType.PRIVATE, false));
        FileUploadResult uploadResult = uploadFiles(moduleName, packageId, fileUploadBeans);
        // A success code with an empty success list still counts as failure, and in either case
        // the handler's code is returned unchanged.
        if (uploadResult.getErrorCode() != BackupRestoreCode.CREATOR.success() ||
                uploadResult.getSuccessList().size() == 0) {
            BackupRestoreLog.error(TAG, "upload third data database, upload failed, error code: "
                    + uploadResult.getErrorCode().getErrorCode() + " error msg: "
                    + uploadResult.getErrorCode().getErrorMsg());
            return uploadResult.getErrorCode();
        }

        // Only one file was submitted, so the first success entry is the database; its file id and
        // check payload are kept for the saved record.
        FileMetaBean successFile = uploadResult.getSuccessList().get(0);

        if (cancelled) {
            return BackupRestoreCode.CREATOR.returnByCancel();
        }

        BackupMetadataResult result = uploadMetaData(uploadResult);
        if (result.getError() != BackupRestoreCode.CREATOR.success()) {
            BackupRestoreLog.error(TAG, "upload db metadata failed, code = " + result.getError());
            return result.getError();
        }

        BackupRestoreLog.debug(TAG, "upload db file and metadata success");
        BackupDbInfo dbInfo = new BackupDbInfo();
        dbInfo.setModuleName(moduleInfo.getModule());
        dbInfo.setFileId(successFile.getFileId());
        dbInfo.setFileMd5(md5);
        dbInfo.setCheckPayload(successFile.getCheckPayload());
        dbInfo.setDbVersion(2);
        // Saving happens only after both the file upload and its metadata succeeded; this is the
        // only place this method stores the info.
        BackupDbInfoManager.saveBackupDbInfo(dbInfo);

        return BackupRestoreCode.CREATOR.success();
    }
}
