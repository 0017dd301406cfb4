/*
 * Upload callbacks for third-party app data files other than APKs, backed by the per-module
 * ThirdDataRepository. Pending files are pulled 50 at a time for the module's package id and
 * checked for a local file and an MD5. Every status change is written back one bean at a time
 * through updateMetaData, which logs when the update touches no row. A saved file mapping counts
 * one success per file, and deleting metadata notifies the ModuleSyncHook.
 */
package thirdapp2;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.cloud.base.commonsdk.backup.data.bean.GlobalFileIdMapper;
import com.cloud.base.commonsdk.backup.data.db.bean.FileMetaBean;
import com.cloud.base.commonsdk.backup.data.db.bean.ThirdAppBean;
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo;
import com.heytap.cloud.backuprestore.FileSyncStatus;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.backuprestore.module.thirdapp.common.repository.thirddata.ThirdDataRepository;

import backup.prepare.ModuleSyncHook;

import app.module.FileUploadMetaDataAdapter;

import backup.upload.FileUploadData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class ThirdDataFileUploadOpt extends FileUploadMetaDataAdapter {
    private static final String TAG = "ThirdDataDataFileUploadMetaDataOpt";

    /**
     * Hook notified after metadata rows are deleted.
     */
    private ModuleSyncHook callback;

    public ThirdDataFileUploadOpt(ModuleSyncHook pipelineRunCallback) {
        this.callback = pipelineRunCallback;
    }

    @Override
    public void onUploadSuccess(BackupRestoreModuleInfo moduleInfo, FileMetaBean fileMetaBean) {
        fileMetaBean.setSyncStatus(FileSyncStatus.SYNC_SUCCESS.getStatus());
        updateMetaData(moduleInfo, fileMetaBean);
    }

    /**
     * Beans must be ThirdAppBean or the cast throws. An update count of zero or less is only
     * logged, so the method returns normally even when no row changed.
     */
    private void updateMetaData(BackupRestoreModuleInfo moduleInfo, FileMetaBean fileMetaBean) {
        List<ThirdAppBean> list = new ArrayList<>();
        list.add((ThirdAppBean) fileMetaBean);
        int updateResult = ThirdDataRepository.factory.getOrCreate(moduleInfo.getModule()).update(list);
        if (updateResult <= 0) {
            BackupRestoreLog.error(TAG, "onFileUploadSuccess but updateResult: " + updateResult
                    + ", id: " + fileMetaBean.get_id() + ", file: " + fileMetaBean.getFilePath());
        }
    }

    @Override
    public int updateUnMetadataDefault(@NonNull BackupRestoreModuleInfo moduleInfo) {
        // Returns how many of this module and package's metadata rows are not yet synced to the
        // cloud; nothing is written here.
        return ThirdDataRepository.factory.getOrCreate(moduleInfo.getModule())
                .countMetaDataNotSyncedToCloudByModuleAndPkgId(moduleInfo.getModule(), moduleInfo.getPackageId());
    }

    @NonNull
    @Override
    public List<FileMetaBean> loadMetaDataFromDb(@NonNull BackupRestoreModuleInfo moduleInfo) {
        // Raw-list cast exposes the repository's ThirdAppBean list as FileMetaBean.
        return (List<FileMetaBean>) (List) ThirdDataRepository.factory.getOrCreate(moduleInfo.getModule()).queryPendingMetaData(moduleInfo.getModule(), moduleInfo.getPackageId());
    }

    @Override
    public void recordMetaFail(BackupRestoreModuleInfo moduleInfo, FileMetaBean fileMetaBean) {
        // A failed meta sync also drops the space id; no failure counter is touched here.
        fileMetaBean.setSyncStatus(FileSyncStatus.SYNC_FAIL.getStatus());
        fileMetaBean.setSpaceId(null);
        updateMetaData(moduleInfo, fileMetaBean);
    }

    @Override
    public void saveFileMapping(BackupRestoreModuleInfo moduleInfo, FileMetaBean fileMetaBean, GlobalFileIdMapper fileIdMapper) {
        // Each mapped file adds one to the success count, so 50 files mapped in a batch add 50.
        fileMetaBean.setFileStatus(1);
        fileMetaBean.setGlobalId(fileIdMapper.getGlobalId());
        updateMetaData(moduleInfo, fileMetaBean);
        moduleInfo.setSuccessItemCount(moduleInfo.getSuccessItemCount() + 1);
    }

    @Override
    public void applySpaceSuccess(BackupRestoreModuleInfo moduleInfo, FileMetaBean fileMetaBean) {
        // Saves the bean as the caller left it; no fields are changed here.
        updateMetaData(moduleInfo, fileMetaBean);
    }

    @Override
    public List<FileMetaBean> queryPendingFiles(BackupRestoreModuleInfo moduleInfo) {
        // 50 is the batch size passed for this module's non-APK files of the given package id.
        List<ThirdAppBean> batchList = ThirdDataRepository.factory.getOrCreate(
                moduleInfo.getModule())
                .getNeedSyncForNonApk(moduleInfo.getModule(),
                        moduleInfo.getPackageId(), 50);
        BackupRestoreLog.debug(TAG,"data data batch list size:" +batchList.size());
        return (List<FileMetaBean>) (List) batchList;
    }

    @Override
    public BackupRestoreCode removeInvalidFiles(BackupRestoreModuleInfo moduleInfo,
                                                         List<FileMetaBean> list) {
        // Two filters run in order, and the first that drops entries ends the method. With 5
        // entries and 1 missing path, 4 remain, the file-not-exist error is returned and the MD5
        // pass never runs. A removal is detected only by the list size changing.
        int beforeListSize = list.size();
        handleFilteredFiles(moduleInfo, list, (fileMeta) -> isFileMissing(fileMeta),
                BackupRestoreCode.CREATOR.fileNotExist());
        if (beforeListSize != list.size()) {
            BackupRestoreLog.debug(TAG,
                    "file not exist list size:" + (beforeListSize - list.size()));
            return BackupRestoreCode.CREATOR.thirdDataBackupUploadListHasFileNotExistError();
        }
        beforeListSize = list.size();
        handleFilteredFiles(moduleInfo, list, (fileMeta) -> isMd5Missing(fileMeta),
                BackupRestoreCode.CREATOR.fileMd5IsNull());
        if (beforeListSize != list.size()) {
            BackupRestoreLog.debug(TAG,
                    "file md5 is empty list size:" + (beforeListSize - list.size()));
            return BackupRestoreCode.CREATOR.thirdDataBackupUploadListHasFileMd5IsEmptyError();
        }
        return BackupRestoreCode.CREATOR.success();
    }

    private static boolean isFileMissing(FileMetaBean bean) {
        // A null or empty path counts as missing without touching the file system; otherwise the
        // path must exist on disk.
        boolean notExists = TextUtils.isEmpty(bean.getFilePath()) || !new File(bean.getFilePath()).exists();
        BackupRestoreLog.debug(TAG, "file not exist :" + notExists);
        return notExists;
    }

    private static boolean isMd5Missing(FileMetaBean bean) {
        boolean missing = TextUtils.isEmpty(bean.getFileMD5());
        BackupRestoreLog.debug(TAG, "file md5 is null or empty= :" + missing);
        return missing;
    }

    @Override
    public void resetUploadState(BackupRestoreModuleInfo moduleInfo, FileMetaBean fileMetaBean) {
        // Clears all upload progress (status 0, file id, sync status DEFAULT, space id, check
        // payload, upload IO data) so the record looks never uploaded, then saves it.
        fileMetaBean.setFileStatus(0);
        fileMetaBean.setFileId(null);
        fileMetaBean.setSyncStatus(FileSyncStatus.DEFAULT.getStatus());
        fileMetaBean.setSpaceId(null);
        fileMetaBean.setCheckPayload(null);
        fileMetaBean.setUploadIOTransparent(null);
        updateMetaData(moduleInfo, fileMetaBean);
    }

    @Override
    public void deleteMetaData(BackupRestoreModuleInfo moduleInfo, List<FileMetaBean> filemetaList) {
        // Rows are deleted before afterSync, so the hook runs after they are gone.
        ThirdDataRepository.factory.getOrCreate(moduleInfo.getModule()).delete((List) filemetaList);
        callback.afterSync(moduleInfo);
    }

    @Override
    public boolean shouldDeleteMetaData(BackupRestoreCode overCapacityCode) {
        // Always false for any over-capacity code.
        return false;
    }

    @Override
    public void notifyFailure(BackupRestoreModuleInfo moduleInfo, FileUploadData fileUploadData) {
        // Works on the FileUploadData's bean rather than a bean argument, writing the same
        // SYNC_FAIL status and cleared space id as recordMetaFail, with no counter change.
        fileUploadData.getFileParam().setSyncStatus(FileSyncStatus.SYNC_FAIL.getStatus());
        fileUploadData.getFileParam().setSpaceId(null);
        updateMetaData(moduleInfo, fileUploadData.getFileParam());
    }
}
