package thirdapp2;

import com.cloud.base.commonsdk.backup.data.db.bean.FileMetaBean;
import com.cloud.base.commonsdk.backup.data.db.bean.ThirdAppBean;
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.module.thirdapp.common.repository.thirddata.ThirdDataRepository;

import java.util.List;

import backup.prepare.ModuleSyncHook;

/**
 * Upload source for reusable third-party data files: rows that already carry a cloud file id but
 * whose metadata is not synced yet. Their content is in the cloud, so nothing is transferred before
 * a metadata batch; only the metadata goes up. Progress is handed to onProgress.
 */
public abstract class ReusableFileUploadCallback extends ThirdDataFileUploadOpt {

    public ReusableFileUploadCallback(ModuleSyncHook configStore) {
        super(configStore);
    }

    @Override
    public List<FileMetaBean> queryPendingFiles(BackupRestoreModuleInfo moduleInfo) {
        // Same batch size as the new-file batches.
        List<ThirdAppBean> batchList = ThirdDataRepository.factory.getOrCreate(moduleInfo.getModule())
                .getReusableMetadataBatch(50);
        return (List<FileMetaBean>) (List) batchList;
    }

    @Override
    public BackupRestoreCode preHandleFileList(BackupRestoreModuleInfo moduleInfo, List<FileMetaBean> fileUploadList) {
        return BackupRestoreCode.CREATOR.success();
    }

    @Override
    public void updateProgress(BackupRestoreModuleInfo moduleInfo, long totalProgress, FileMetaBean task) {
        onProgress(moduleInfo, totalProgress, task);
    }

    public abstract void onProgress(BackupRestoreModuleInfo info, long size, FileMetaBean bean);
}
