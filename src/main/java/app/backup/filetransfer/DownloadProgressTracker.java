/*
 * Turns the downloader's per-file events into module progress and file records. It keeps the bytes
 * done for each file in flight, keyed by MD5. onProgress updates one entry, and onDownloadFinished
 * first settles the file, then reports. Each report passes the sum of all entries to
 * updateCompleteSize. When a file finishes, its entry is dropped; on success its size is added to
 * the module's complete size, and on failure the module's failed count goes up.
 */
package app.backup.filetransfer;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.cloud.base.commonsdk.backup.data.db.bean.FileMetaBean;
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.errorcode.CodeCategory;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.commonbase.utils.FileUtil;

import download.FileDownloadData;
import listener.DownloadProgressListener;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DownloadProgressTracker implements DownloadProgressListener {
    /**
     * Maps MD5 to file size multiplied by the reported progress, so a 1000-byte file reported at
     * 0.25 is stored as 250.0. Files with the same MD5 share one entry.
     */
    private HashMap<String, Double> fileProgressMap = new HashMap<>();
    private DownloadCallback callback;
    private BackupRestoreModuleInfo moduleInfo;
    public DownloadProgressTracker(@NonNull BackupRestoreModuleInfo moduleInfo, @NonNull DownloadCallback callback) {
        this.callback = callback;
        this.moduleInfo = moduleInfo ;
    }

    /**
     * The sum is kept as a double and truncated to long only once, so 100 + 250.7 + 0.5 gives 351.
     */
    private void reportTotalProgress(BackupRestoreModuleInfo moduleInfo) {
        double progressSum = 0;
        Iterator<Map.Entry<String, Double>> iterator = fileProgressMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Double> progressItem = iterator.next();
            progressSum += progressItem.getValue();
        }
        // Only in-flight entries are summed; the sizes of moved files are held on moduleInfo
        // instead.
        callback.updateCompleteSize(moduleInfo, (long) progressSum);
    }

    private void handleDownloadResult(FileDownloadData downloadCallbackData, BackupRestoreModuleInfo moduleInfo) {
        // Success is compared by reference with the CREATOR success value. A success without a
        // cache URI is not moved and falls to the category checks below.
        if (downloadCallbackData.getCode() == BackupRestoreCode.CREATOR.success() && !TextUtils.isEmpty(downloadCallbackData.getDownloadCacheUri())) {
            File tmpFile = new File(Uri.parse(downloadCallbackData.getDownloadCacheUri()).getPath());
            // The target is the callback's save directory for this file plus the temp file's own
            // name.
            File renameFile = new File(callback.getSavePath(moduleInfo,downloadCallbackData.getFileParam()), tmpFile.getName());
            boolean result = FileUtil.moveFile(tmpFile, renameFile);
            if (result) {
                // Example: a complete size of 500 and a 200-byte file give 700. The file's
                // progress entry is removed at the same time so the next report does not count
                // those bytes twice.
                moduleInfo.setCompleteSize(moduleInfo.getCompleteSize() + downloadCallbackData.getFileParam().getFileSize());
                fileProgressMap.remove(downloadCallbackData.getFileParam().getFileMD5());
                downloadCallbackData.getFileParam().setFilePath(renameFile.getAbsolutePath());
                callback.saveFileMeta(moduleInfo, downloadCallbackData.getFileParam());
            } else {
                // A failed move counts as a metadata failure and is reported as fileRenameFailed,
                // and then the temp file is deleted.
                moduleInfo.setMetaDataFailedCount(moduleInfo.getMetaDataFailedCount() + 1);
                fileProgressMap.remove(downloadCallbackData.getFileParam().getFileMD5());
                BackupRestoreLog.error("RestoreDownloadCallback", "renameResult: " + result + ", file:" + tmpFile.getAbsoluteFile());
                callback.onFileDownloaded(moduleInfo, downloadCallbackData.getFileParam(), BackupRestoreCode.CREATOR.fileRenameFailed());
                FileUtil.deletePath(tmpFile.getAbsolutePath());
            }
        } else if (downloadCallbackData.getCode().getCategory() == CodeCategory.PAUSE
                || downloadCallbackData.getCode().getCategory() == CodeCategory.NOT_ERROR) {
            // Pause and not-error results change no counters and leave the file's progress entry
            // in the map.
            BackupRestoreLog.error("RestoreDownloadCallback", moduleInfo.getModule() + ", download file no need update file data...code is " + downloadCallbackData.getCode());
        } else {
            // A result carrying the retry error code is only logged: there is no failure count, no
            // callback, and the progress entry stays.
            if (downloadCallbackData.getCode().getErrorCode() == BackupRestoreCode.CREATOR.aldaTorFileNeedReDownload().getErrorCode()) {
                BackupRestoreLog.error("RestoreDownloadCallback", moduleInfo.getModule() + ", can retry download file no need update file data...code is " + downloadCallbackData.getCode());
                return;
            }

            moduleInfo.setMetaDataFailedCount(moduleInfo.getMetaDataFailedCount() + 1);
            fileProgressMap.remove(downloadCallbackData.getFileParam().getFileMD5());
            callback.onFileDownloaded(moduleInfo, downloadCallbackData.getFileParam(), downloadCallbackData.getCode());
        }
    }

    @Override
    public void onProgress(double progress, @NonNull FileMetaBean fileMetaBean) {
        fileProgressMap.put(fileMetaBean.getFileMD5(), fileMetaBean.getFileSize() * progress);
        reportTotalProgress(moduleInfo);
    }

    @Override
    public void onDownloadFinished(@NonNull FileDownloadData downloadCallbackData) {
        handleDownloadResult(downloadCallbackData, moduleInfo);
        // The report comes after the result is handled, so an entry that was just removed is
        // already missing from the sum.
        reportTotalProgress(moduleInfo);
    }

    @Override
    public void onUpdateFileMetaBean(@NonNull final FileMetaBean fileMetaBean) {
        BackupRestoreLog.debug("RestoreDownloadCallback", "onUpdateFileMetaBean: " + fileMetaBean.getSubModule() + ", md5" + fileMetaBean.getFileMD5());
        callback.onMetaUpdated(moduleInfo, fileMetaBean);
    }
}
