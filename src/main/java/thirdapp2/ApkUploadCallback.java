package thirdapp2;

import android.content.Context;

import com.cloud.base.commonsdk.backup.data.bean.GlobalFileIdMapper;
import com.cloud.base.commonsdk.backup.data.db.bean.FileMetaBean;
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.module.thirdapp.common.repository.thirdapp.ThirdAppRepository;

import java.util.Collections;
import java.util.List;

import app.module.FileUploadMetaDataAdapter;
import app.module.UploadDataSource;
import app.thirdapp.upload.ThirdAppSyncHandler;
import app.thirdapp.upload.ThirdAppUploadMetaOpt;
import backup.prepare.ModuleSyncHook;

/**
 * Upload source for one app's APK in a third-party data module. An app the store has goes through
 * ThirdAppSyncHandler, any other through ThirdAppUploadMetaOpt, set up as ThirdAppApkUploader does;
 * metadata whose file is gone is deleted and the hook's afterSync refreshes the module. Progress is
 * handed to onProgress.
 */
public abstract class ApkUploadCallback implements UploadDataSource {

    private final FileUploadMetaDataAdapter source;

    public ApkUploadCallback(Context context, String packageId, String appPkgName, boolean isFromAppStore,
                             ModuleSyncHook configStore) {
        if (isFromAppStore) {
            source = new ThirdAppSyncHandler(context, packageId, Collections.singletonList(appPkgName)) {
                @Override
                public boolean shouldDeleteMetaData(BackupRestoreCode backupRestoreCode) {
                    return isNotFoundError(backupRestoreCode);
                }

                @Override
                public void deleteMetaData(BackupRestoreModuleInfo moduleInfo, List<FileMetaBean> invalidMetaList) {
                    ThirdAppRepository.INSTANCE.delete((List) invalidMetaList);
                    configStore.afterSync(moduleInfo);
                }

                @Override
                public void updateProgress(BackupRestoreModuleInfo moduleInfo, long syncSize, FileMetaBean bean) {
                    onProgress(moduleInfo, syncSize, bean);
                }
            };
        } else {
            source = new ThirdAppUploadMetaOpt(context, packageId, appPkgName, configStore) {
                @Override
                public boolean shouldDeleteMetaData(BackupRestoreCode backupRestoreCode) {
                    return isNotFoundError(backupRestoreCode) || backupRestoreCode.getErrorCode() == BackupRestoreCode.CREATOR.baseApkMetaDataNotFound().getErrorCode();
                }

                @Override
                public void deleteMetaData(BackupRestoreModuleInfo moduleInfo, List<FileMetaBean> invalidMetaList) {
                    ThirdAppRepository.INSTANCE.delete((List) invalidMetaList);
                    configStore.afterSync(moduleInfo);
                }

                @Override
                public void updateProgress(BackupRestoreModuleInfo moduleInfo, long syncSize, FileMetaBean bean) {
                    onProgress(moduleInfo, syncSize, bean);
                }
            };
        }
    }

    public abstract void onProgress(BackupRestoreModuleInfo info, long size, FileMetaBean bean);

    @Override
    public BackupRestoreCode preHandleFileList(BackupRestoreModuleInfo moduleInfo, List<FileMetaBean> fileUploadList) {
        return source.preHandleFileList(moduleInfo, fileUploadList);
    }

    @Override
    public List<FileMetaBean> queryPendingFiles(BackupRestoreModuleInfo moduleInfo) {
        return source.queryPendingFiles(moduleInfo);
    }

    @Override
    public void onUploadSuccess(BackupRestoreModuleInfo moduleInfo, FileMetaBean task) {
        source.onUploadSuccess(moduleInfo, task);
    }

    @Override
    public void saveFileMapping(BackupRestoreModuleInfo moduleInfo, FileMetaBean task, GlobalFileIdMapper fileIdMapper) {
        source.saveFileMapping(moduleInfo, task, fileIdMapper);
    }

    @Override
    public boolean shouldDeleteMetaData(BackupRestoreCode backupRestoreCode) {
        return source.shouldDeleteMetaData(backupRestoreCode);
    }

    @Override
    public void handleUploadError(BackupRestoreModuleInfo moduleInfo, List<FileMetaBean> failedList, BackupRestoreCode code) {
        source.handleUploadError(moduleInfo, failedList, code);
    }

    @Override
    public void deleteMetaData(BackupRestoreModuleInfo moduleInfo, List<FileMetaBean> failedList) {
        source.deleteMetaData(moduleInfo, failedList);
    }

    @Override
    public BackupRestoreCode removeInvalidFiles(BackupRestoreModuleInfo moduleInfo, List<FileMetaBean> fileUploadList) {
        return source.removeInvalidFiles(moduleInfo, fileUploadList);
    }

    @Override
    public List<FileMetaBean> loadMetaDataFromDb(BackupRestoreModuleInfo moduleInfo) {
        return source.loadMetaDataFromDb(moduleInfo);
    }

    @Override
    public void updateProgress(BackupRestoreModuleInfo moduleInfo, long totalProgress, FileMetaBean task) {
        source.updateProgress(moduleInfo, totalProgress, task);
    }

    @Override
    public void applySpaceSuccess(BackupRestoreModuleInfo moduleInfo, FileMetaBean task) {
        source.applySpaceSuccess(moduleInfo, task);
    }

    @Override
    public int updateUnMetadataDefault(BackupRestoreModuleInfo moduleInfo) {
        return source.updateUnMetadataDefault(moduleInfo);
    }

    @Override
    public void resetUploadState(BackupRestoreModuleInfo moduleInfo, FileMetaBean task) {
        source.resetUploadState(moduleInfo, task);
    }

    @Override
    public void recordMetaFail(BackupRestoreModuleInfo moduleInfo, FileMetaBean task) {
        source.recordMetaFail(moduleInfo, task);
    }
}
