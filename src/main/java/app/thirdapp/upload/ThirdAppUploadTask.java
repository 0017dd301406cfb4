/*
 * Runs one combined file-and-metadata upload for a package through ApkUnInStoreUpload as a
 * cancellable, pausable task. Cancel and pause store a stop code in lastCode and signal the
 * uploader. call returns that stored code in place of a fresh or finished upload result.
 */
package app.thirdapp.upload;

import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;

import app.module.ApkUnInStoreUpload;
import app.module.UploadController;
import app.module.UploadDataSource;
import backup.task.BaseCommonTask;

public class ThirdAppUploadTask extends BaseCommonTask {
    private final UploadController uploader;
    /**
     * Starts as success. Cancel and pause overwrite it with a stop code, and a finished run
     * overwrites it with the upload result.
     */
    private BackupRestoreCode lastCode = BackupRestoreCode.CREATOR.success();
    private final String packageName;

    public ThirdAppUploadTask(String packageName, BackupRestoreModuleInfo info, UploadDataSource dataSource) {
        super();
        this.packageName = packageName;
        uploader = new ApkUnInStoreUpload(info, dataSource);
    }

    @Override
    protected void onCancel() {
        lastCode = BackupRestoreCode.CREATOR.stopped();
        uploader.stop();
    }

    @Override
    protected void onPause() {
        lastCode = BackupRestoreCode.CREATOR.returnByPause();
        uploader.pause();
    }

    /**
     * Checks lastCode before and after the upload. A task already stopped never uploads, and one
     * stopped during the upload discards the upload's result.
     */
    @Override
    public BackupRestoreCode call() throws Exception {
        if (lastCode.isStopCode()) {
            return lastCode;
        }
        BackupRestoreCode run = uploader.uploadFileAndMetadata();
        if (lastCode.isStopCode()) {
            return lastCode;
        }
        lastCode = run;
        return run;
    }

    @Override
    public String obtainTaskId() {
        return "thirdapp_upload_" + packageName;
    }

    @Override
    public boolean isOifaceBind() {
        return false;
    }
}
