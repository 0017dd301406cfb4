/*
 * Backs up third-party app data modules as a two-stage task whose stages share one backup progress
 * monitor. onBeforeRun tags every module with its incremental-backup flags and records an
 * estimated size and the BMS version as statistics. registerPrepareCallback then builds and starts
 * the prepare operation, and registerSyncCallback builds and starts the upload operation. onCancel
 * and onPause forward only to the sub-operations already registered.
 */
package backup.thirdapp3;

import android.content.Context;

import androidx.annotation.NonNull;

import app.cloudsync.BmsUtil;

import backup.prepare.ModulePrepareOperate;
import backup.prepare.ModuleResultOperate;
import backup.presize.PreBackupSizeResult;
import backup.task.BaseBackupTask;

import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo;
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreThirdDataModuleInfo;
import com.cloud.base.commonsdk.backup.util.CloudBackupRestoreSupportUtils;
import com.heytap.cloud.backuprestore.core.backup.BackupHandlerFactory;
import com.heytap.cloud.backuprestore.helper.BackupRestoreModuleHelper;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.backuprestore.module.thirdapp.common.monitor.ThirdDataBackupProcessMonitor;

import compat2.UploadSyncExtended;
import compat2.UploadSyncLegacy;

import java.util.List;

/**
 * 三方应用备份任务
 *
 **/
public class ThirdDataBackupTask extends BaseBackupTask {

    private static final String TAG = "ThirdDataBackupTask";

    /**
     * Null until registerPrepareCallback runs; the cancel and pause handlers check for null before
     * using it.
     */
    private ModulePrepareOperate firstSubTask = null;

    private ModuleResultOperate secondSubTask = null;

    private final ThirdDataBackupProcessMonitor monitor = new ThirdDataBackupProcessMonitor();

    public ThirdDataBackupTask(@NonNull Context context, @NonNull String taskId, @NonNull List<BackupRestoreModuleInfo> moduleInfoList) {
        super(context, taskId, moduleInfoList);
    }

    @Override
    public void onCancel() {
        if (firstSubTask != null) {
            firstSubTask.onPrepareStart();
        }

        if (secondSubTask != null) {
            secondSubTask.onStart();
        }
    }

    @Override
    public void onPause() {

        if (firstSubTask != null) {
            firstSubTask.cleanup();
        }

        if (secondSubTask != null) {
            secondSubTask.onFinish();
        }
    }

    @Override
    public void onBeforeRun() {
        getModuleList().forEach(moduleInfo -> {
            // Local support depends only on this app's package name, so every module gets the same
            // value. Each module must be a BackupRestoreThirdDataModuleInfo, or the casts fail.
            boolean isLocalSupportIncrement = CloudBackupRestoreSupportUtils.isAppDataIncrementSupported(getContext().getPackageName());
            ((BackupRestoreThirdDataModuleInfo)moduleInfo).setLocalSupportIncrement(isLocalSupportIncrement);
            boolean isServerSupportIncrement = ((BackupRestoreThirdDataModuleInfo) moduleInfo).isServerSupportIncrementBackup();
            BackupRestoreLog.i(TAG, "isServerSupportIncrement = " + isServerSupportIncrement + " isLocalSupoortIncrement = " + isLocalSupportIncrement );
            // 添加标记本地是否支持增量备份
            moduleInfo.setServerExtra("delta", String.valueOf(((BackupRestoreThirdDataModuleInfo) moduleInfo).isAllowIncrementalBackup()));
            moduleInfo.setServerExtra("server_delta", String.valueOf(isServerSupportIncrement));
            moduleInfo.setServerExtra("local_delta", String.valueOf(isLocalSupportIncrement));

            // A handler built from the module's own config computes the pre-backup size, which is
            // stored as a string statistic.
            PreBackupSizeResult preBackupSizeResult = BackupHandlerFactory.INSTANCE.createHandler(moduleInfo.getModuleConfig())
                    .create(getContext(), moduleInfo.getModuleConfig());
            BackupRestoreModuleHelper.INSTANCE.setStatisticValue(moduleInfo, "estimate_module_size", String.valueOf(preBackupSizeResult.getSize()));
            BackupRestoreModuleHelper.INSTANCE.setStatisticValue(moduleInfo, "key_bms_version", String.valueOf(BmsUtil.getBmsVersionCode()));
        });
    }

    @Override
    public void registerPrepareCallback(@NonNull UploadSyncLegacy prepareCallback) {

        firstSubTask = new ThirdAppDataBackupPrepareDataOperate(getContext(), getTaskName(), getModuleList(), monitor);
        // The prepare operation starts right after creation, with this task's package id and the
        // given callback.
        firstSubTask.prepare(getPkgID(), prepareCallback);
    }

    @Override
    public void registerSyncCallback(@NonNull UploadSyncExtended syncCallback) {

        secondSubTask = new ThirdAppDataBackupOperate(getContext(), getTaskName(), getModuleList(), monitor);
        secondSubTask.doExecute(getPkgID(), syncCallback);
    }
}
