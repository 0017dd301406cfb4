/*
 * Upload callbacks for one third-party app's APK backup files, reading and writing ThirdAppBean
 * rows through the per-module ThirdDataRepository. Pending files are found by packageName and tag,
 * while the full file list uses the module's package id and tag. Each status callback sets fields
 * on the bean and saves it through updateMetaData; the success and failure callbacks also raise
 * the module's counters when the ThirdAppBeanDataOpt check allows it. After each batch, unless
 * reuse is set, ThirdAppApkPreHandler processes the failed files, and deleting metadata reports
 * back through the ModuleSyncHook.
 */
package thirdapp2;

import android.content.Context;

import androidx.annotation.NonNull;

import com.cloud.base.commonsdk.backup.data.bean.GlobalFileIdMapper;
import com.cloud.base.commonsdk.backup.data.db.bean.FileMetaBean;
import com.cloud.base.commonsdk.backup.data.db.bean.ThirdAppBean;
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo;
import com.heytap.cloud.backuprestore.FileSyncStatus;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.module.thirdapp.common.repository.thirddata.ThirdDataRepository;

import backup.prepare.ModuleSyncHook;

import app.backup.thirdapp.ThirdAppBeanDataOpt;

import app.module.FileUploadMetaDataAdapter;

import app.thirdapp.upload.ThirdAppApkPreHandler;

import backup.upload.FileUploadData;

import java.util.ArrayList;
import java.util.List;

public class ThirdAppUploadOpt extends FileUploadMetaDataAdapter {

    private Context context;

    private ModuleSyncHook callback;

    private String packageName;

    private String tag;

    /**
     * When true, afterUploadBatch skips the APK pre-handling step.
     */
    private boolean reuse;

    public ThirdAppUploadOpt(Context context, String pkgName, String tag, boolean reuse, ModuleSyncHook pipelineRunCallback) {
        this.callback = pipelineRunCallback;
        this.context = context;
        this.packageName = pkgName;
        this.tag = tag;
        this.reuse = reuse;
    }


    @Override
    public void onFileSyncSuccess(BackupRestoreModuleInfo moduleInfo, FileMetaBean fileMetaBean) {
        fileMetaBean.setSyncStatus(FileSyncStatus.SYNC_SUCCESS.getStatus());
        updateMetaData(moduleInfo, fileMetaBean);
    }

    /**
     * Every bean passed here must be a ThirdAppBean or the cast throws ClassCastException; the
     * single bean is wrapped in a list because the repository updates in bulk.
     */
    private void updateMetaData(BackupRestoreModuleInfo moduleInfo, FileMetaBean fileMetaBean) {
        List<ThirdAppBean> list = new ArrayList<>();
        list.add((ThirdAppBean) fileMetaBean);
        ThirdDataRepository.factory.getOrCreate(moduleInfo.getModule()).update(list);
    }

    @Override
    public int getNeedSyncCount(@NonNull BackupRestoreModuleInfo moduleInfo) {
        return ThirdDataRepository.factory.getOrCreate(moduleInfo.getModule())
                .countNeedSyncForApk(moduleInfo.getModule(), packageName, tag);
    }


    @NonNull
    @Override
    public List<FileMetaBean> getFileMetaList(@NonNull BackupRestoreModuleInfo moduleInfo) {
        // Unchecked cast through a raw List; the elements are ThirdAppBean, a subtype of
        // FileMetaBean, so callers read them as FileMetaBean.
        return (List<FileMetaBean>) (List) ThirdDataRepository.factory.getOrCreate(moduleInfo.getModule())
                .queryApkFiles(moduleInfo.getModule(), moduleInfo.getPackageId(), tag);
    }

    @Override
    public void onMetaUploadFail(BackupRestoreModuleInfo moduleInfo, FileMetaBean fileMetaBean) {
        // Marks the meta upload as failed and clears the space id before saving. The fail counter
        // rises only when isAppBackupFailed, checked after the save, returns false for this module
        // type, module, package id and tag.
        fileMetaBean.setSyncStatus(FileSyncStatus.META_UPLOAD_FAIL.getStatus());
        fileMetaBean.setSpaceId(null);
        updateMetaData(moduleInfo, fileMetaBean);
        if (!ThirdAppBeanDataOpt.isAppBackupFailed(moduleInfo.getModuleConfig().getModuleType(),
                moduleInfo.getModule(), moduleInfo.getPackageId(), tag)) {
            moduleInfo.setFailItemCount(moduleInfo.getFailItemCount() + 1);
        }
    }

    @Override
    public void onFileUploadSuccess(BackupRestoreModuleInfo moduleInfo, FileMetaBean fileMetaBean,
                  GlobalFileIdMapper fileIdMapper) {
        // File status 1 plus the server's global id record the upload. The success counter rises
        // only when isAppBackupSuccess, checked after this save, returns true for this app's
        // module type, module, package id and tag.
        fileMetaBean.setFileStatus(1);
        fileMetaBean.setGlobalId(fileIdMapper.getGlobalId());
        updateMetaData(moduleInfo, fileMetaBean);
        if (ThirdAppBeanDataOpt
                .isAppBackupSuccess(moduleInfo.getModuleConfig().getModuleType(),
                        moduleInfo.getModule(), moduleInfo.getPackageId(), tag)) {
            moduleInfo.setSuccessItemCount(moduleInfo.getSuccessItemCount() + 1);
        }
    }

    @Override
    public void updateFileMeta(BackupRestoreModuleInfo moduleInfo, FileMetaBean fileMetaBean) {
        updateMetaData(moduleInfo, fileMetaBean);
    }

    @Override
    public List<FileMetaBean> getUploadFileListBatch(BackupRestoreModuleInfo moduleInfo) {
        return (List<FileMetaBean>) (List) ThirdDataRepository.factory.getOrCreate(moduleInfo.getModule())
                .getNeedSyncForApk(moduleInfo.getModule(), this.packageName, tag);
    }

    @Override
    public void updateFileDefault(BackupRestoreModuleInfo moduleInfo, FileMetaBean fileMetaBean) {
        // Returns the bean to its not-uploaded state: status 0, no file id, DEFAULT sync status,
        // and no space id, check payload or upload IO data, then saves it.
        fileMetaBean.setFileStatus(0);
        fileMetaBean.setFileId(null);
        fileMetaBean.setSyncStatus(FileSyncStatus.DEFAULT.getStatus());
        fileMetaBean.setSpaceId(null);
        fileMetaBean.setCheckPayload(null);
        fileMetaBean.setUploadIOTransparent(null);
        updateMetaData(moduleInfo, fileMetaBean);
    }

    @Override
    public BackupRestoreCode afterUploadBatch(BackupRestoreModuleInfo moduleInfo, List<FileMetaBean> failedList) {
        // Failed files of the batch go to ThirdAppApkPreHandler only when reuse is false; either
        // way the batch reports success.
        if (!reuse) {
            new ThirdAppApkPreHandler().process(context, moduleInfo, failedList, this.callback);
        }
        return BackupRestoreCode.CREATOR.success();
    }

    @Override
    public void deleteFileMetaList(BackupRestoreModuleInfo moduleInfo, List<FileMetaBean> filemetaList) {
        // Rows are deleted before the hook is told, so afterSync runs after they are gone.
        ThirdDataRepository.factory.getOrCreate(moduleInfo.getModule()).delete((List) filemetaList);
        callback.afterSync(moduleInfo);
    }

    @Override
    public boolean handleOverCapacity(BackupRestoreCode overCapacityCode) {
        // Always reports that this class did not handle the over-capacity code.
        return false;
    }

    @Override
    public void notifyFailure(BackupRestoreModuleInfo moduleInfo, FileUploadData fileUploadData) {
        // Marks the upload data's bean as failed and clears its space id; the fail counter follows
        // the same isAppBackupFailed rule as onMetaUploadFail.
        fileUploadData.getFileParam().setSyncStatus(FileSyncStatus.SYNC_FAIL.getStatus());
        fileUploadData.getFileParam().setSpaceId(null);
        updateMetaData(moduleInfo, fileUploadData.getFileParam());
        if (!ThirdAppBeanDataOpt.isAppBackupFailed(moduleInfo.getModuleConfig().getModuleType(), moduleInfo.getModule(), moduleInfo.getPackageId(), tag)) {
            moduleInfo.setFailItemCount(moduleInfo.getFailItemCount() + 1);
        }
    }
}
