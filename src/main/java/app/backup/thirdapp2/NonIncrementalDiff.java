/*
 * Backs up a module's app package and data in one full upload that does not reuse earlier backup
 * files. prepareBackup deletes the module's stored backup files. uploadApkAndData builds a
 * ThirdDataUploadFlow and runs it. Pause and cancel first run the base class handling and then
 * reach the running flow.
 */
package app.backup.thirdapp2;

import android.content.Context;

import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreThirdDataModuleInfo;
import com.cloud.base.commonsdk.backup.util.BackupDbFiles;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.backuprestore.module.thirdapp.common.monitor.ThirdDataBackupProcessMonitor;
import com.heytap.cloud.backuprestore.module.thirdapp.core.backup.data.core.prepare.stagediff.StageState;

import backup.callback.ModuleSyncListener;
import backup.prepare.ModuleSyncHook;
import thirdapp2.ThirdDataUploadFlow;

/**
 * 非增量上传
 */
public class NonIncrementalDiff extends ThirdDataBaseDiff {
    private final Context context;
    private final ThirdDataBackupProcessMonitor monitor;
    /**
     * Null until uploadApkAndData runs, so cancel and pause before an upload only affect the base
     * class state.
     */
    private ThirdDataUploadFlow activeTask;

    public NonIncrementalDiff(Context context,
                              BackupRestoreThirdDataModuleInfo moduleInfo,
                              ThirdDataBackupProcessMonitor monitor) {
        super(moduleInfo);
        logTag = "NonIncrementalDiffImpl";
        this.context = context;
        this.monitor = monitor;
    }

    @Override
    public StageState getStage() {
        return StageState.NON_INCREMENT;
    }

    @Override
    public BackupRestoreCode prepareBackup() {
        // The module's earlier backup files are removed first, and the step reports success
        // whatever the deletion did.
        BackupDbFiles.deleteBackupFiles(moduleInfo.getModule());
        return BackupRestoreCode.CREATOR.success();
    }

    @Override
    public BackupRestoreCode uploadApkAndData(ModuleSyncListener syncListener, ModuleSyncHook syncHook) {
        BackupRestoreLog.debug(logTag, "non allow incremental data, start upload apk and data");
        // A new flow is built on each call and replaces the previous reference, so later cancel or
        // pause calls reach only the latest flow.
        activeTask = new ThirdDataUploadFlow(context, moduleInfo, syncListener, syncHook, monitor);
        BackupRestoreCode syncCode = activeTask.upload();
        BackupRestoreLog.debug(logTag, "non allow incremental data, start upload apk and data syncCode=" + syncCode);
        return syncCode;
    }

    @Override
    public void cancel() {
        // The base call sets the cancelled flag and stops the file grouper before the upload flow
        // is stopped.
        super.cancel();
        if (activeTask != null) {
            activeTask.cancel();
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (activeTask != null) {
            activeTask.pause();
        }
    }

}
