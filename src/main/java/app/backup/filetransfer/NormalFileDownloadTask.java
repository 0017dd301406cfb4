/*
 * Downloads ordinary module files. Each pending batch from the base loop goes whole to a
 * CommonDownload built on the NORMAL data source, with the shared progress tracker as its
 * listener. The task keeps the base class's abort rule.
 */
package app.backup.filetransfer;

import androidx.annotation.NonNull;

import app.backup.download.CommonDownload;

import aldator.module.AldaTorProvider;

import com.cloud.base.commonsdk.backup.data.db.bean.FileMetaBean;
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.module.filetrans.aldator.AldaTorModule;

import download.CommonDownloadBatchInfo;

import java.util.List;

public class NormalFileDownloadTask extends BaseFileDownloadTask {
    public NormalFileDownloadTask(@NonNull final String fileKey, @NonNull final BackupRestoreModuleInfo moduleInfo, @NonNull final DownloadCallback callback) {
        super(fileKey, moduleInfo, new CommonDownload(AldaTorProvider.INSTANCE.createAldaTorDataSource(AldaTorModule.NORMAL)), callback);
    }

    @Override
    protected BackupRestoreCode executeDownload(BackupRestoreModuleInfo moduleInfo, List<FileMetaBean> list) {
        // The batch is tagged with the module name and carries the list as given, with files
        // already marked synced removed.
        CommonDownloadBatchInfo batchInfo = new CommonDownloadBatchInfo(moduleInfo.getModule(), list);
        return downloader.map(batchInfo, progressTracker);
    }
}
