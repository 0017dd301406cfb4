/*
 * Downloads one backup/restore module's files in a loop. On each pass it asks the DownloadCallback
 * for the pending file list under fileKey, marks as synced every file for which shouldSkip returns
 * false, and gives the rest to the subclass's executeDownload. It stops when a query comes back
 * empty. The DownloadProgressTracker, built on the same callback, is the listener that subclasses
 * pass to the downloader. Because status is volatile, a code that cancel or pause sets from
 * another thread is seen at the loop's next check.
 */
package app.backup.filetransfer;

import androidx.annotation.NonNull;

import app.backup.download.AbstractDownload;
import listener.DownloadProgressListener;

import com.cloud.base.commonsdk.backup.data.db.bean.FileMetaBean;
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo;
import com.heytap.cloud.backuprestore.FileSyncStatus;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFileDownloadTask implements FileDownloadTask {
    protected final AbstractDownload downloader;
    protected final DownloadProgressListener progressTracker;

    private final BackupRestoreModuleInfo moduleInfo;
    /**
     * Starts as success. cancel and pause overwrite it, and download reads it before the first
     * query and again on every pass.
     */
    private volatile BackupRestoreCode status = BackupRestoreCode.CREATOR.success();
    private final String fileKey;
    private final DownloadCallback callback;

    public BaseFileDownloadTask(@NonNull String fileKey, @NonNull BackupRestoreModuleInfo moduleInfo, @NonNull AbstractDownload downloader, @NonNull DownloadCallback callback) {
        this.fileKey = fileKey;
        this.moduleInfo = moduleInfo;
        this.callback = callback;
        this.progressTracker = new DownloadProgressTracker(moduleInfo, callback);
        this.downloader = downloader;
    }

    /**
     * Each file for which shouldSkip returns false is saved as synced with file status 1 and its
     * size added to the module's complete size. Only files for which shouldSkip returns true stay
     * in list. Example: two such files of 100 and 50 bytes with a complete size of 200 give 350
     * and leave an empty list.
     */
    private void markSyncedFiles(BackupRestoreModuleInfo moduleInfo, List<FileMetaBean> list) {
        List<FileMetaBean> syncedFiles = new ArrayList<>();
        for (FileMetaBean fileMetaBean : list) {
            if (!callback.shouldSkip(moduleInfo, fileMetaBean)) {
                fileMetaBean.setSyncStatus(FileSyncStatus.SYNC_SUCCESS.getStatus());
                fileMetaBean.setFileStatus(1);
                moduleInfo.setCompleteSize(moduleInfo.getCompleteSize() + fileMetaBean.getFileSize());
                callback.saveFileMeta(moduleInfo, fileMetaBean);
                // Called with 0 after the new total has already been set on moduleInfo.
                callback.updateCompleteSize(moduleInfo, 0);
                syncedFiles.add(fileMetaBean);
            }
        }
        // Removal waits until after the loop, because removing inside the for-each would throw
        // ConcurrentModificationException.
        list.removeAll(syncedFiles);
    }

    @Override
    public void cancel() {
        BackupRestoreLog.debug("BackupRestoreBaseFileDownload", moduleInfo.getModule() + ",cancelSync");
        status = BackupRestoreCode.CREATOR.returnByCancel();
        downloader.cancel();
    }

    @Override
    public void pause() {
        BackupRestoreLog.debug("BackupRestoreBaseFileDownload", moduleInfo.getModule() + ",pauseSync");
        status = BackupRestoreCode.CREATOR.returnByPause();
        downloader.pause();
    }

    @Override
    public BackupRestoreCode download() {
        // If status already holds a module abort code, it is returned before any query is made.
        if (status.isModuleAbortCode()) {
            return status;
        }
        List<FileMetaBean> list = callback.queryFileList(moduleInfo, fileKey);
        BackupRestoreLog.debug("BackupRestoreBaseFileDownload", moduleInfo.getModule() + " downloadFiles");
        // An empty first query is logged as an error but still reported as success.
        if (list.isEmpty()) {
            BackupRestoreLog.error("BackupRestoreBaseFileDownload", "downloadFiles should download empty");
            return BackupRestoreCode.CREATOR.success();
        }
        while (true) {
            if (list == null || list.isEmpty()) {
                break;
            }
            // Checked on every pass, so a status set meanwhile by cancel or pause that counts as a
            // stop code ends the loop before the next batch.
            if (status.isStopCode()) {
                return status;
            }
            markSyncedFiles(moduleInfo, list);
            // When every file in the batch was marked synced, nothing is downloaded and the list
            // is queried again; the loop ends once a query returns empty.
            if (list.isEmpty()) {
                BackupRestoreLog.debug("BackupRestoreBaseFileDownload", "downloadFiles fileDownloadList is empty, continue..");
                list = callback.queryFileList(moduleInfo, fileKey);
                continue;
            }
            BackupRestoreCode code = executeDownload(moduleInfo, list);
            // By default only a module abort code ends the task. Other failures fall through to a
            // fresh query, which returns whatever files are still pending.
            if (shouldAbort(code, list)) {
                return code;
            }
            list = callback.queryFileList(moduleInfo, fileKey);
        }
        return BackupRestoreCode.CREATOR.success();
    }

    protected boolean shouldAbort(BackupRestoreCode code, List<FileMetaBean> list) {
        return code.isModuleAbortCode();
    }

    /**
     * Downloads one batch and returns its overall code, using the inherited downloader and
     * progressTracker.
     */
    protected abstract BackupRestoreCode executeDownload(BackupRestoreModuleInfo moduleInfo, List<FileMetaBean> list);
}
