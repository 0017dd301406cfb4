package progress;

import com.cloud.base.commonsdk.backup.data.db.bean.FileMetaBean;
import com.cloud.base.commonsdk.backup.data.db.bean.ThirdAppBean;
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo;
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreThirdDataModuleInfo;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.module.thirdapp.common.repository.thirddata.ThirdDataRepository;
import com.heytap.cloud.backuprestore.util.ThirdAppConstants;

import java.io.File;
import java.util.Collections;
import java.util.List;

import app.backup.filetransfer.DownloadCallback;

/**
 * Download callback of one third-party app's data files (everything but its APK): the rows come
 * from the module's third data repository a batch at a time, each downloaded file is recorded
 * there, and the progress is handed on as an end offset (completed bytes plus bytes in flight).
 */
public abstract class SyncProgressListener implements DownloadCallback {
    /**
     * Rows taken per query; the download task queries again until none waits.
     */
    private static final int BATCH_SIZE = 500;

    public abstract void onProgress(BackupRestoreModuleInfo moduleInfo, long endOff);

    private static ThirdDataRepository repository(BackupRestoreModuleInfo moduleInfo) {
        return ThirdDataRepository.factory.getOrCreate(moduleInfo.getModule());
    }

    /**
     * False when the file already lies at its save path with its size, so it counts as synced.
     */
    @Override
    public boolean shouldSkip(BackupRestoreModuleInfo moduleInfo, FileMetaBean fileMetaBean) {
        File saved = new File(getSavePath(moduleInfo, fileMetaBean), new File(fileMetaBean.getFilePath()).getName());
        return !(saved.isFile() && saved.length() == fileMetaBean.getFileSize());
    }

    @Override
    public void updateCompleteSize(BackupRestoreModuleInfo moduleInfo, long completeSize) {
        onProgress(moduleInfo, moduleInfo.getCompleteSize() + completeSize);
    }

    @Override
    public String getSavePath(BackupRestoreModuleInfo moduleInfo, FileMetaBean fileMetaBean) {
        return ThirdAppConstants.PackCachePaths.fullBackupDownloadFile(moduleInfo.getModule(),
                ((BackupRestoreThirdDataModuleInfo) moduleInfo).getPkgName());
    }

    @Override
    public void saveFileMeta(BackupRestoreModuleInfo moduleInfo, FileMetaBean fileMetaBean) {
        repository(moduleInfo).updateFileInfo(moduleInfo.getModule(), fileMetaBean.getFilePath(),
                fileMetaBean.getFileMD5(), fileMetaBean.getItemId());
    }

    @Override
    public void onFileDownloaded(BackupRestoreModuleInfo moduleInfo, FileMetaBean fileMetaBean, BackupRestoreCode code) {
        repository(moduleInfo).updateFileStatus(moduleInfo.getModule(), fileMetaBean.getFileMD5(), code,
                fileMetaBean.getItemId());
    }

    @Override
    public List<FileMetaBean> queryFileList(BackupRestoreModuleInfo moduleInfo, String fileKey) {
        return (List<FileMetaBean>) (List) repository(moduleInfo).getNeedSyncForNonApk(moduleInfo.getModule(),
                moduleInfo.getPackageId(), BATCH_SIZE);
    }

    @Override
    public void onMetaUpdated(BackupRestoreModuleInfo moduleInfo, FileMetaBean fileMetaBean) {
        repository(moduleInfo).update(Collections.singletonList((ThirdAppBean) fileMetaBean));
    }
}
