/*
 * Upload metadata adapter for one app package across a given list of split names. Each query and
 * status reset runs once per split name and combines the results. Every state change on a record
 * is saved at once as a one-item update through ThirdAppRepository. A mapped file gets file status
 * 1 and its global id, and the module's success count rises only when the app-level check reports
 * success. Both failure paths set a failure sync status, clear the space id, and raise the fail
 * count only when the app is not already reported as failed. preHandleFileList here does no
 * refresh or icon upload.
 */
package app.thirdapp.upload;

import android.content.Context;

import androidx.annotation.NonNull;

import com.cloud.base.commonsdk.backup.data.bean.GlobalFileIdMapper;
import com.cloud.base.commonsdk.backup.data.db.bean.FileMetaBean;
import com.cloud.base.commonsdk.backup.data.db.bean.ThirdAppBean;
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo;
import com.heytap.cloud.backuprestore.FileSyncStatus;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.module.thirdapp.common.repository.thirdapp.ThirdAppRepository;

import app.module.FileUploadMetaDataAdapter;
import app.backup.thirdapp.ThirdAppBeanDataOpt;
import backup.upload.FileUploadData;

import java.util.ArrayList;
import java.util.List;

public abstract class ThirdAppSyncHandler extends FileUploadMetaDataAdapter {
    private String packageName;
    private Context context;
    /**
     * Every per-split loop iterates this list. An empty list yields no records and zero reset
     * rows, and a repeated name repeats that split's records.
     */
    private List<String> splitNames;

    public ThirdAppSyncHandler(Context context, String packageName, List<String> splitNames) {
        this.context = context;
        this.packageName = packageName;
        this.splitNames = splitNames;
    }

    /**
     * The cast means any record that is not a ThirdAppBean throws ClassCastException before
     * anything is saved.
     */
    private void updateRecord(FileMetaBean fileMetaBean){
        List beans = new ArrayList<>();
        beans.add((ThirdAppBean) fileMetaBean);
        ThirdAppRepository.INSTANCE.update(beans);
    }

    /**
     * The record is saved before the app-level check, so that check can see this file's new
     * status. The success count follows that check rather than counting every mapped file.
     */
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
        List<FileMetaBean> fileMetaBeans = new ArrayList<>();
        for(String splitName : splitNames){
            fileMetaBeans.addAll(ThirdAppRepository.INSTANCE.getNeedSyncForApk(moduleInfo.getModule(), packageName, splitName));
        }
        return fileMetaBeans;
    }

    /**
     * Returns the record to its initial state: status 0, DEFAULT sync status, and the file id,
     * space id, check payload and transparent upload data all cleared. This lets the next pending
     * query pick it up again.
     */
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
        List<FileMetaBean> fileMetaBeans = new ArrayList<>();
        for(String splitName : splitNames){
            fileMetaBeans.addAll(ThirdAppRepository.INSTANCE.queryApps(moduleInfo.getModule(), moduleInfo.getPackageId(), splitName));
        }
        return fileMetaBeans;
    }

    /**
     * Saves whatever fields the caller has already set on the record after space was granted. No
     * field is changed here.
     */
    @Override
    public void applySpaceSuccess(BackupRestoreModuleInfo moduleInfo, FileMetaBean fileMetaBean) {
        updateRecord(fileMetaBean);
    }

    @Override
    public void onUploadSuccess(BackupRestoreModuleInfo moduleInfo, FileMetaBean fileMetaBean) {
        fileMetaBean.setSyncStatus(FileSyncStatus.SYNC_SUCCESS.getStatus());
        updateRecord(fileMetaBean);
    }

    /**
     * Returns the total row count over all splits. For example, two splits resetting 1 and 3 rows
     * give 4.
     */
    @Override
    public int updateUnMetadataDefault(@NonNull BackupRestoreModuleInfo moduleInfo) {
        // 重置本地数据库为初始状态
        int updateCount = 0;
        for(String splitName : splitNames){
            updateCount  += ThirdAppRepository.INSTANCE.updateStatus(moduleInfo.getModule(), packageName, splitName);
        }
        return updateCount;
    }

    /**
     * The record is saved as META_UPLOAD_FAIL first. The fail count rises only if the app-level
     * check then reports the app as not already failed.
     */
    @Override
    public void recordMetaFail(BackupRestoreModuleInfo moduleInfo, FileMetaBean fileMetaBean) {
        fileMetaBean.setSyncStatus(FileSyncStatus.META_UPLOAD_FAIL.getStatus());
        fileMetaBean.setSpaceId(null);
        updateRecord(fileMetaBean);
        // 错误处理
        boolean appBackupFailed = ThirdAppBeanDataOpt.isAppBackupFailed(moduleInfo.getModuleConfig().getModuleType(), moduleInfo.getModule(), moduleInfo.getPackageId(), ((ThirdAppBean) fileMetaBean).getPackageName());
        if (!appBackupFailed) {
            moduleInfo.setFailItemCount(moduleInfo.getFailItemCount() + 1);
        }
    }

    @Override
    public BackupRestoreCode preHandleFileList(BackupRestoreModuleInfo moduleInfo, List<FileMetaBean> fileMetaBeans) {
        return BackupRestoreCode.CREATOR.success();
    }

    /**
     * Same flow as recordMetaFail, but for a failed file transfer, so the record is marked
     * SYNC_FAIL.
     */
    @Override
    public void notifyFailure(BackupRestoreModuleInfo info, FileUploadData failData) {
        failData.getFileParam().setSyncStatus(FileSyncStatus.SYNC_FAIL.getStatus());
        failData.getFileParam().setSpaceId(null);
        updateRecord(failData.getFileParam());

        boolean appBackupFailed = ThirdAppBeanDataOpt.isAppBackupFailed(info.getModuleConfig().getModuleType(), info.getModule(), info.getPackageId(), ((ThirdAppBean) failData.getFileParam()).getPackageName());
        if (!appBackupFailed) {
            info.setFailItemCount(info.getFailItemCount() + 1);
        }
    }
}
