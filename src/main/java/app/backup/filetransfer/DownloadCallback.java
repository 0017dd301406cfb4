/*
 * Supplies the storage and bookkeeping the download code relies on. BaseFileDownloadTask calls
 * queryFileList, shouldSkip, saveFileMeta and updateCompleteSize. DownloadProgressTracker calls
 * updateCompleteSize, getSavePath, saveFileMeta, onFileDownloaded and onMetaUpdated.
 */
package app.backup.filetransfer;

import com.cloud.base.commonsdk.backup.data.db.bean.FileMetaBean;
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;

import java.util.List;

public interface DownloadCallback {
    boolean shouldSkip(BackupRestoreModuleInfo moduleInfo, FileMetaBean fileMetaBean);
    void updateCompleteSize(BackupRestoreModuleInfo moduleInfo, long completeSize);
    String getSavePath(BackupRestoreModuleInfo moduleInfo, FileMetaBean fileMetaBean);
    void saveFileMeta(BackupRestoreModuleInfo moduleInfo, FileMetaBean fileMetaBean);
    void onFileDownloaded(BackupRestoreModuleInfo moduleInfo, FileMetaBean fileMetaBean, BackupRestoreCode code);
    /**
     * The first call from BaseFileDownloadTask.download calls isEmpty on the result directly, so
     * it must not return null there.
     */
    List<FileMetaBean> queryFileList(BackupRestoreModuleInfo moduleInfo, String fileKey);
    void onMetaUpdated(BackupRestoreModuleInfo moduleInfo, FileMetaBean fileMetaBean);
}
