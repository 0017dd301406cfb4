/*
 * Turns per-file upload events into data source calls and progress updates for one module. It
 * keeps a map from item id to bytes sent for files in flight, and every event handler except the
 * empty cancel one ends by summing that map and passing the total to updateProgress. When a file's
 * id mapping arrives its full size moves into the module's complete size and its entry leaves the
 * map, so a finished file is not counted in both.
 */
package app.module;

import android.util.Log;

import androidx.annotation.NonNull;

import com.cloud.base.commonsdk.backup.data.bean.GlobalFileIdMapper;
import com.cloud.base.commonsdk.backup.data.db.bean.FileMetaBean;
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo;
import com.heytap.cloud.backuprestore.log.BackupRestoreDevTrack;
import com.heytap.cloud.backuprestore.module.filetrans.upload.bean.FileResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import filetrans.callback.CombinedFileCallback;

public class UploadCallback implements CombinedFileCallback {

    private BackupRestoreModuleInfo moduleInfo;
    private UploadDataSource dataSource;
    /**
     * Holds partial byte counts, keyed by item id, only for files whose id mapping has not arrived
     * yet.
     */
    private HashMap<String, Double> progressMap = new HashMap<>();

    public UploadCallback(BackupRestoreModuleInfo moduleInfo, UploadDataSource dataSource) {
        this.dataSource = dataSource;
        this.moduleInfo = moduleInfo;
    }

    private void updateCompleteProgress(BackupRestoreModuleInfo moduleInfo, FileMetaBean bean) {
        Iterator<Map.Entry<String, Double>> iterator = progressMap.entrySet().iterator();
        // The sum is kept as a double and truncated to long only once, so 1.5 and 1.5 add up to 3.
        double progressSize = 0D;
        while (iterator.hasNext()) {
            progressSize += iterator.next().getValue();
        }
        // The total covers in-flight files only; completed bytes are tracked separately on
        // moduleInfo.
        dataSource.updateProgress(moduleInfo, (long) progressSize, bean);
    }

    private void handleUploadSuccess(BackupRestoreModuleInfo moduleInfo, FileMetaBean fileMetaBean) {
        try {
            // Any exception from the data source is caught and sent to the dev track log with the
            // bean's fields, so it never escapes the callback.
            dataSource.onUploadSuccess(moduleInfo, fileMetaBean);
        } catch (Exception e) {
            String errMsg = "filePath: " + fileMetaBean.getFilePath()
                    + ", fileMD5: " + fileMetaBean.getFileMD5()
                    + ", fileId: " + fileMetaBean.getFileId()
                    + ", checkPayload: " + fileMetaBean.getCheckPayload()
                    + ", fileSize: " + fileMetaBean.getFileSize();
            errMsg = errMsg + ":" + Log.getStackTraceString(e);
            BackupRestoreDevTrack.INSTANCE.trackLog("BackupUploadCallback",
                    BackupRestoreDevTrack.Type.UPLOAD_FILE_SUCCESS_NULL_POINT, null, errMsg);
        }
    }

    @Override
    public void onFileQueued(@NonNull FileMetaBean task) {
        // 重置状态并更新进度
        dataSource.resetUploadState(moduleInfo, task);
        // Progress is pushed even when the queued file has no map entry yet.
        updateCompleteProgress(moduleInfo, task);
    }

    @Override
    public void onFileIdMapped(@NonNull FileMetaBean fileMetaBean, @NonNull GlobalFileIdMapper mapper) {
        // 文件上传成功，记录映射关系， 修改相关bean信息，计算完成进度
        dataSource.saveFileMapping(this.moduleInfo, fileMetaBean, mapper);
        // Adds the whole file size at once, replacing the partial value removed on the next line.
        this.moduleInfo.setCompleteSize(this.moduleInfo.getCompleteSize() + fileMetaBean.getFileSize());
        progressMap.remove(fileMetaBean.getItemId());
        updateCompleteProgress(this.moduleInfo, fileMetaBean);
    }

    @Override
    public void onFileProgress(@NonNull FileMetaBean task, double percent) {
        // For example, a value of 0.5 on a 400-byte file gives 200.0.
        Double progressSize = percent * task.getFileSize();
        if (progressMap.containsKey(task.getItemId())) {
            // Only a larger value replaces the stored one, so a file's progress never goes back:
            // 200 followed by 150 keeps 200.
            if (progressMap.get(task.getItemId()) < progressSize) {
                progressMap.put(task.getItemId(), progressSize);
            }
        } else {
            progressMap.put(task.getItemId(), progressSize);
        }
        updateCompleteProgress(moduleInfo, task);
    }

    @Override
    public void onFileResult(@NonNull FileMetaBean task, @NonNull FileResult result) {
        switch (result) {
            case Success :
                this.handleUploadSuccess(this.moduleInfo, task);
                break;
            case Fail:
                List<FileMetaBean> errorBeans = new ArrayList<>();
                errorBeans.add(task);
                // The single failed file goes through the data source's error path with the code
                // carried on the bean.
                dataSource.handleUploadError(this.moduleInfo, errorBeans, task.getBackupRestoreCode());
                break;
            case RetryAndReset:
                dataSource.resetUploadState(this.moduleInfo, task);
                break;
            case RetryAndResetAndMetaFail:
                // 文件上传失败，重置状态并记录元数据失败
                dataSource.resetUploadState(moduleInfo, task);
                // Resets the file and records the metadata failure, without raising the module's
                // failed count as onFileSkipped does.
                dataSource.recordMetaFail(this.moduleInfo, task);
                break;
            case ApplySpaceSuccess:
                // 空间申请成功
                dataSource.applySpaceSuccess(this.moduleInfo, task);
                break;
            default:
                break;
        }
        // Progress is pushed after every result, including those the switch ignores.
        updateCompleteProgress(moduleInfo, task);
    }

    @Override
    public void onFileCancelled(@NonNull FileMetaBean task) {

    }

    @Override
    public void onFileSkipped(@NonNull FileMetaBean task) {
        // 进行元数据失败记录， 更新状态
        this.moduleInfo.setMetaDataFailedCount(this.moduleInfo.getMetaDataFailedCount() + 1);
        dataSource.recordMetaFail(this.moduleInfo, task);
        updateCompleteProgress(this.moduleInfo, task);
    }
}
