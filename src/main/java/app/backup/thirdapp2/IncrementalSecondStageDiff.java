/*
 * Resumes a third-party data backup directly at the second stage. prepareBackup requires an intact
 * local backup database. If the database is missing or corrupt, it deletes the module's backup
 * files and returns a distinct error for each case; otherwise it checks that the package is
 * installed. Upload skips the first stage and runs SecondStageTask. cancel and pause run the base
 * class behaviour first, then forward to that task if it exists.
 */
package app.backup.thirdapp2;

import android.content.Context;

import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreThirdDataModuleInfo;
import com.cloud.base.commonsdk.backup.util.BackupDbFiles;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.backuprestore.module.thirdapp.common.monitor.ThirdDataBackupProcessMonitor;
import com.heytap.cloud.backuprestore.module.thirdapp.core.backup.data.core.prepare.stagediff.StageState;

import backup.util.BackupFileUtils;
import backup.callback.ModuleSyncListener;
import app.context.GlobalContext;
import utils.CloudLog;
import backup.prepare.ModuleSyncHook;

public class IncrementalSecondStageDiff extends ThirdDataBaseDiff {


    private final ThirdDataBackupProcessMonitor monitor;
    /**
     * Created by uploadApkAndData and null until then, which cancel and pause check for.
     */
    private SecondStageTask secondStage;

    public IncrementalSecondStageDiff(Context context, BackupRestoreThirdDataModuleInfo moduleInfo, ThirdDataBackupProcessMonitor monitor) {
        super(moduleInfo);
        // Tag used by every log call in this class.
        logTag = "IncrementalSecondStageDiffImpl";
        this.monitor = monitor;
    }

    @Override
    public BackupRestoreCode prepareBackup() {
        // Absence is checked before corruption, so a module with no file gets the not-exist error
        // rather than the corrupt one.
        if (!BackupDbFiles.hasBackupFile(moduleInfo.getModule())) {
            CloudLog.error(logTag, "db file is not exist, moduleName = " + moduleInfo.getModule());
            // 如果数据库文件确实不存在了，直接新开启流程
            BackupDbFiles.deleteBackupFiles(moduleInfo.getModule());
            return BackupRestoreCode.CREATOR.thirdDataSecondStageDatabaseNotExistError();
        }
        if (BackupDbFiles.isDatabaseCorrupted(moduleInfo.getModule())) {
            CloudLog.error(logTag, "db file is exist but corrupt, moduleName = " + moduleInfo.getModule());
            // 如果数据库文件已损坏，直接新开启流程
            BackupDbFiles.deleteBackupFiles(moduleInfo.getModule());
            return BackupRestoreCode.CREATOR.thirdDataSecondStageDatabaseCorruptError();
        }
        // With a usable database, the result is the installed-package check for this module's
        // package, using the global context.
        return BackupFileUtils.INSTANCE.checkPackageInstalledWithRetry(GlobalContext.getContext(), this.moduleInfo.getPkgName());
    }

    @Override
    public StageState getStage() {
        return StageState.SECOND_STAGE;
    }

    @Override
    public void cancel() {
        super.cancel();
        if (secondStage != null) {
            secondStage.abort();
        }
    }


    @Override
    public BackupRestoreCode uploadApkAndData(ModuleSyncListener syncListener, ModuleSyncHook moduleSyncHook) {
        BackupRestoreLog.error(logTag, "skip first stage");
        BackupRestoreLog.error(logTag, "start second stage");
        secondStage = new SecondStageTask(moduleInfo, syncListener, monitor);
        // The second-stage code is returned as is, with no core-data check beforehand.
        BackupRestoreCode syncCode = secondStage.execute();
        BackupRestoreLog.error(logTag, "end second stage, syncCode = " + syncCode);
        return syncCode;
    }

    @Override
    public void pause() {
        super.pause();
        if (secondStage != null) {
            secondStage.suspend();
        }
    }

}
