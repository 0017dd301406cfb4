package progress;

import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo;

import thirdapp.restore.ThirdAppRestoreCallbackBase;

/**
 * Download callback of one package's APK restore that hands on its progress as an end offset:
 * the module's completed bytes plus the bytes of the files still downloading.
 */
public abstract class SyncProgressCallback extends ThirdAppRestoreCallbackBase {

    public SyncProgressCallback(String pkgName) {
        super(pkgName);
    }

    public abstract void onProgress(BackupRestoreModuleInfo moduleInfo, long endOff);

    @Override
    public void updateCompleteSize(BackupRestoreModuleInfo moduleInfo, long completeSize) {
        onProgress(moduleInfo, moduleInfo.getCompleteSize() + completeSize);
    }
}
