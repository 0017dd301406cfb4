/*
 * Supplies the download callbacks for one package's files, backed by ThirdAppRepository. It
 * chooses the save path, decides which files to skip, lists the files still to sync, and writes
 * back metadata, events and errors. The class is abstract and has no updateCompleteSize;
 * ThirdApkDownloadTask provides one in an anonymous subclass.
 */
package thirdapp.restore;

import com.cloud.base.commonsdk.backup.data.db.bean.FileMetaBean;
import com.cloud.base.commonsdk.backup.data.db.bean.ThirdAppBean;
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.module.thirdapp.common.repository.thirdapp.ThirdAppRepository;
import com.heytap.cloud.backuprestore.util.ThirdAppConstants;

import java.util.List;

import app.backup.filetransfer.DownloadCallback;
import thirdapp3.ThirdAppRestoreUtil;

public abstract class ThirdAppRestoreCallbackBase implements DownloadCallback {

    /**
     * ThirdApkDownloadTask passes the package name here. The value selects the save directory and
     * filters the file query.
     */
    private String taskKey;

    public ThirdAppRestoreCallbackBase(String taskKey) {
        this.taskKey = taskKey;
    }

    @Override
    public  void onFileDownloaded(BackupRestoreModuleInfo moduleInfo, FileMetaBean fileBean, BackupRestoreCode code) {
        ThirdAppRepository.INSTANCE.reportError(moduleInfo.getModule(), fileBean.getFileMD5(), code);
    }

    @Override
    public boolean shouldSkip(BackupRestoreModuleInfo moduleInfo, FileMetaBean fileBean) {
        // Only files that are missing are downloaded. The cast throws ClassCastException if the
        // bean is not a ThirdAppBean.
        return !ThirdAppRestoreUtil.isFileMissing((ThirdAppBean) fileBean);
    }

    @Override
    public String getSavePath(BackupRestoreModuleInfo moduleInfo, FileMetaBean fileBean) {
        // Every file of the same package is saved under one path built from the module and the
        // task key.
        return ThirdAppConstants.PackCachePaths.fullBackupDownloadFile(moduleInfo.getModule(), taskKey);
    }

    @Override
    public void saveFileMeta(BackupRestoreModuleInfo moduleInfo, FileMetaBean fileBean) {
        ThirdAppRepository.INSTANCE.update(java.util.Collections.singletonList((ThirdAppBean) fileBean));
    }

    @Override
    public void onMetaUpdated(BackupRestoreModuleInfo moduleInfo, FileMetaBean fileBean) {
        ThirdAppRepository.INSTANCE.recordEvent(moduleInfo.getModule(), fileBean.getFilePath(), fileBean.getFileMD5());
    }

    @Override
    public List<FileMetaBean> queryFileList(BackupRestoreModuleInfo moduleInfo, String fileMd5) {
        // The double cast through a raw List changes the element type without copying, so the
        // check is unchecked.
        return (List<FileMetaBean>) (List) ThirdAppRepository.INSTANCE.getNeedSyncForApk(moduleInfo.getModule(), fileMd5, taskKey);
    }
}
