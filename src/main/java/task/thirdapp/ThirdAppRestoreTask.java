/*
 * Top-level third-app restore task that creates a prepare step and a download-and-install step
 * when the framework registers each callback, then starts each one right away with the package id.
 * Cancel and pause are forwarded to whichever steps exist: cancel gives the prepare step a cancel
 * code and cancels the download through onStart, while pause marks the prepare step paused through
 * cleanup and pauses the download through onFinish.
 */
package task.thirdapp;

import android.content.Context;

import androidx.annotation.NonNull;

import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;

import backup.prepare.ModulePrepareOperate;
import backup.prepare.ModuleResultOperate;
import backup.task.BaseBackupTask;
import compat2.UploadSyncExtended;
import compat2.UploadSyncLegacy;

import java.util.List;

/**
 * 第三方应用恢复总任务
 *
 */
public class ThirdAppRestoreTask extends BaseBackupTask {

    private static final String TAG = "ThirdApkRestoreTask";

    private ModuleResultOperate downloader;

    private ModulePrepareOperate metaDataTask;

    public ThirdAppRestoreTask(@NonNull Context context, @NonNull String taskName,
        @NonNull List<BackupRestoreModuleInfo> moduleList) {
        super(context, taskName, moduleList);
    }

    @Override
    public void onBeforeRun() {
        // 空方法
    }

    @Override
    public void onCancel() {
        BackupRestoreLog.debug(TAG, "onCancel");
        // Either step may still be null when a stop arrives before its register call, hence the
        // checks here and in onPause.
        if (metaDataTask != null) {
            metaDataTask.onPrepareStart();
        }
        if (downloader != null) {
            downloader.onStart();
        }
    }

    @Override
    public void onPause() {
        BackupRestoreLog.debug(TAG, "onPause");
        if (metaDataTask != null) {
            metaDataTask.cleanup();
        }
        if (downloader != null) {
            downloader.onFinish();
        }
    }

    /**
     * 创建prepare任务并传入回调
     */
    @Override
    public void registerPrepareCallback(@NonNull UploadSyncLegacy prepareCallback) {
        BackupRestoreLog.debug(TAG, "prepareData");
        // Each call replaces the previous prepare step, so later stops reach only the newest
        // instance.
        metaDataTask = new ThirdAppMetaDataTask(getContext(), getTaskName(), getModuleList());
        metaDataTask.prepare(getPkgID(), prepareCallback);
    }

    /**
     * 创建同步任务并传入回调
     */
    @Override
    public void registerSyncCallback(@NonNull UploadSyncExtended syncCallback) {
        BackupRestoreLog.debug(TAG, "start download and install");
        downloader = new ThirdAppSyncTask(getContext(), getTaskName(), getModuleList());
        downloader.doExecute(getPkgID(), syncCallback);
    }
}
