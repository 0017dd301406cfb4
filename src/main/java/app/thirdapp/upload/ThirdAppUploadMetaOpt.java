package app.thirdapp.upload;

import android.content.Context;

import androidx.annotation.NonNull;

import com.cloud.base.commonsdk.backup.data.bean.GlobalFileIdMapper;
import com.cloud.base.commonsdk.backup.data.db.bean.FileMetaBean;
import com.cloud.base.commonsdk.backup.data.db.bean.ThirdAppBean;
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo;
import com.heytap.cloud.backuprestore.FileSyncStatus;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.backuprestore.module.thirdapp.common.repository.thirdapp.ThirdAppRepository;

import app.backup.thirdapp.ThirdAppBeanDataOpt;
import app.module.FileUploadMetaDataAdapter;
import backup.prepare.ModuleSyncHook;
import backup.upload.FileUploadData;

import java.util.ArrayList;
import java.util.List;

/**
 * Upload metadata adapter for a single split of a package. Before each upload it runs the APK
 * pre-handling.
 */
public abstract class ThirdAppUploadMetaOpt extends FileUploadMetaDataAdapter {
    private Context context;
    private String packageName;
    private String splitName;
    private ModuleSyncHook listener;

    public ThirdAppUploadMetaOpt(Context context, String packageName, String splitName, ModuleSyncHook listener) {
        this.context = context;
        this.packageName = packageName;
        this.splitName = splitName;
        this.listener = listener;
    }

    /**
     * Persists a single bean through the list update. The cast throws ClassCastException for a
     * bean that is not a ThirdAppBean.
     */
    private void updateRecord(FileMetaBean fileMetaBean){
        List beans = new ArrayList<>();
        beans.add((ThirdAppBean) fileMetaBean);
        ThirdAppRepository.INSTANCE.update(beans);
    }

    @Override
    public void saveFileMapping(BackupRestoreModuleInfo moduleInfo, FileMetaBean fileMetaBean, GlobalFileIdMapper mapper) {
        // 设置本地表
        fileMetaBean.setFileStatus(1);
        fileMetaBean.setGlobalId(mapper.getGlobalId());
        updateRecord(fileMetaBean);
        // 进度处理
        boolean appBackupSuccess = ThirdAppBeanDataOpt.isAppBackupSuccess(moduleInfo.getModuleConfig().getModuleType(), moduleInfo.getModule(), moduleInfo.getPackageId(), ((ThirdAppBean) fileMetaBean).getPackageName());
        if (appBackupSuccess) {
            moduleInfo.setSuccessItemCount(moduleInfo.getSuccessItemCount() + 1);
        }
    }

    @Override
    public List<FileMetaBean> queryPendingFiles(BackupRestoreModuleInfo moduleInfo) {
        // Pending files are looked up by packageName, while the metadata below uses the module's
        // package id.
        return (List<FileMetaBean>) (List) ThirdAppRepository.INSTANCE.getNeedSyncForApk(moduleInfo.getModule(), packageName, splitName);
    }

    @Override
    public BackupRestoreCode removeInvalidFiles(BackupRestoreModuleInfo moduleInfo, List<FileMetaBean> fileList) {
        List<ThirdAppBean> appBeans = ThirdAppBeanDataOpt.filterThirdAppBeans(fileList);

        // 如果没有传base apk的meta data，则不传splits
        boolean baseApkFileMetaExists = ThirdAppBeanDataOpt.findBaseApkBean(moduleInfo, appBeans) != null;
        // When the list holds no base APK bean, every file is marked invalid with baseApkMissing,
        // splits included. The predicate ignores the bean, so it marks all files or none.
        if (!baseApkFileMetaExists) {
            BackupRestoreLog.debug("ThirdApkUnStoreFileUploadMetaDataOpt", "base apk meta data not exist");
        }
        markInvalidFiles(moduleInfo, fileList, bean -> {
            return baseApkFileMetaExists == false;
        }, BackupRestoreCode.CREATOR.baseApkMetaDataNotFound());
        // Files are marked before the base class handles removal.
        return super.removeInvalidFiles(moduleInfo, fileList);
    }

    @Override
    public void resetUploadState(BackupRestoreModuleInfo moduleInfo, FileMetaBean fileMetaBean) {
        fileMetaBean.setFileStatus(0);
        fileMetaBean.setFileId(null);
        fileMetaBean.setSyncStatus(FileSyncStatus.DEFAULT.getStatus());
        fileMetaBean.setSpaceId(null);
        fileMetaBean.setCheckPayload(null);
        fileMetaBean.setUploadIOTransparent(null);
        updateRecord(fileMetaBean);
    }

    @NonNull
    @Override
    public List<FileMetaBean> loadMetaDataFromDb(@NonNull BackupRestoreModuleInfo moduleInfo) {
        return (List<FileMetaBean>) (List) ThirdAppRepository.INSTANCE.queryApps(moduleInfo.getModule(), moduleInfo.getPackageId(), splitName);
    }

    @Override
    public void applySpaceSuccess(BackupRestoreModuleInfo moduleInfo, FileMetaBean fileMetaBean) {
        updateRecord(fileMetaBean);
    }

    @Override
    public void onUploadSuccess(BackupRestoreModuleInfo moduleInfo, FileMetaBean fileMetaBean) {
        fileMetaBean.setSyncStatus(FileSyncStatus.SYNC_SUCCESS.getStatus());
        updateRecord(fileMetaBean);
    }

    @Override
    public int updateUnMetadataDefault(@NonNull BackupRestoreModuleInfo moduleInfo) {
        // Resets only this split's rows and returns how many were reset.
        return ThirdAppRepository.INSTANCE.updateStatus(moduleInfo.getModule(), packageName, splitName);
    }

    @Override
    public void recordMetaFail(BackupRestoreModuleInfo moduleInfo, FileMetaBean fileMetaBean) {
        fileMetaBean.setSyncStatus(FileSyncStatus.META_UPLOAD_FAIL.getStatus());
        // The space id is dropped with the failure status, so the stored row keeps no space from
        // this attempt.
        fileMetaBean.setSpaceId(null);
        updateRecord(fileMetaBean);
        // 错误处理
        boolean appBackupFailed = ThirdAppBeanDataOpt.isAppBackupFailed(moduleInfo.getModuleConfig().getModuleType(), moduleInfo.getModule(), moduleInfo.getPackageId(), splitName);
        // The fail count is raised only when isAppBackupFailed returns false.
        if (!appBackupFailed) {
            moduleInfo.setFailItemCount(moduleInfo.getFailItemCount() + 1);
        }
    }

    @Override
    public BackupRestoreCode preHandleFileList(BackupRestoreModuleInfo moduleInfo, List<FileMetaBean> fileList) {
        // 处理版本变化,上传icon
        new ThirdAppApkPreHandler().process(context, moduleInfo, fileList, listener);
        return BackupRestoreCode.CREATOR.success();
    }

    @Override
    public void notifyFailure(BackupRestoreModuleInfo info, FileUploadData failData) {
        failData.getFileParam().setSyncStatus(FileSyncStatus.SYNC_FAIL.getStatus());
        failData.getFileParam().setSpaceId(null);
        updateRecord(failData.getFileParam());
        boolean appBackupFailed = ThirdAppBeanDataOpt.isAppBackupFailed(info.getModuleConfig().getModuleType(), info.getModule(), info.getPackageId(), splitName);
        if (!appBackupFailed) {
            info.setFailItemCount(info.getFailItemCount() + 1);
        }
    }
}
