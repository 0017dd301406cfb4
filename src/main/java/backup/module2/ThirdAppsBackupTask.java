/*
 * Backup task for third-party apps that wires a prepare operation and a sync operation into the
 * base task. Each operation is created only when its callback is registered and then started with
 * the package id. Cancel and pause are passed to whichever operations exist. Cancel calls onStart
 * and onPrepareStart, which cancel the work. Pause calls onFinish and cleanup, which pause the
 * sync and mark the prepare step paused.
 */
package backup.module2;

import android.content.Context;

import androidx.annotation.NonNull;

import backup.prepare.ModulePrepareOperate;
import backup.prepare.ModuleResultOperate;
import backup.task.BaseBackupTask;
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo;
import compat2.UploadSyncExtended;
import compat2.UploadSyncLegacy;

import java.util.List;

public class ThirdAppsBackupTask extends BaseBackupTask {
    private ModulePrepareOperate prepareOperate;
    private ModuleResultOperate backupOperate;

    public ThirdAppsBackupTask(@NonNull Context context, @NonNull String taskName, @NonNull List<BackupRestoreModuleInfo> moduleInfoList) {
        super(context, taskName, moduleInfoList);
    }

    @Override
    public void onCancel() {
        // Null checks are needed because cancel or pause can come before either callback has been
        // registered.
        if (backupOperate != null) {
            backupOperate.onStart();
        }
        if (prepareOperate != null) {
            prepareOperate.onPrepareStart();
        }
    }

    @Override
    public void onPause() {
        if (backupOperate != null) {
            backupOperate.onFinish();
        }
        if (prepareOperate != null) {
            prepareOperate.cleanup();
        }
    }

    @Override
    public void onBeforeRun() {
    }

    @Override
    public void registerPrepareCallback(@NonNull UploadSyncLegacy callback) {
        // A new prepare operation replaces any earlier one, so later cancels reach only the
        // newest.
        prepareOperate = new ThirdAppsBackupPrepareOperate(getContext(), getTaskName(), getModuleList());
        prepareOperate.prepare(this.getPkgID(), callback);
    }

    @Override
    public void registerSyncCallback(@NonNull UploadSyncExtended callback) {
        backupOperate = new ThirdAppsBackupOperate(getContext(), getTaskName(), getModuleList());
        backupOperate.doExecute(getPkgID(), callback);
    }
}
