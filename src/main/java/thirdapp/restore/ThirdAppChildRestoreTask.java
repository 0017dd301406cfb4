/*
 * Restores one package as a task run by BackupRestoreTaskExecute. call downloads the package's
 * files through ThirdAppFileDownloadTask, checks that the package is recorded as synced, and then
 * installs it through ThirdAppApkRestorer. onCancel and onPause, possibly running on another
 * thread, overwrite the shared resultCode with a stop code and halt the downloader. Each return
 * path of runRestore passes the final code to the RestoreResultListener once. call skips both the
 * work and the listener when a stop code is already set.
 */
package thirdapp.restore;

import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo;
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreThirdAppModuleInfo;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;

import app.backup.filetransfer.DownloadCallback;
import app.backup.filetransfer.ThirdAppFileDownloadTask;
import app.backup.thirdapp.ThirdAppBeanDataOpt;
import backup.module.BackupRestoreModuleConfig2;
import backup.task.BaseCommonTask;

public class ThirdAppChildRestoreTask extends BaseCommonTask {
    private String packageName;
    private String moduleName;
    private BackupRestoreThirdAppModuleInfo moduleInfo;

    private ThirdAppFileDownloadTask apkDownloader;
    private ThirdAppApkRestorer apkInstaller;

    private BackupRestoreCode resultCode = BackupRestoreCode.CREATOR.success();
    private RestoreResultListener resultListener;

    /**
     * ThirdApkDownloadTask passes its sessionId as moduleName. It is used for the sync-state
     * lookup and as the config's backupPath.
     */
    public ThirdAppChildRestoreTask(BackupRestoreModuleInfo moduleInfo, String moduleName,
                                    String packageName, DownloadCallback callback, RestoreResultListener resultListener) {
        this.moduleInfo = (BackupRestoreThirdAppModuleInfo) moduleInfo;
        this.packageName = packageName;
        this.moduleName = moduleName;
        // The downloader receives the same moduleName and the callback that reports sizes and file
        // metadata.
        this.apkDownloader = new ThirdAppFileDownloadTask(moduleName, moduleInfo, callback);
        this.apkInstaller = new ThirdAppApkRestorer();
        this.resultListener = resultListener;
    }

    private BackupRestoreCode runRestore() {
        // 第一步 下载
        BackupRestoreLog.info("ThirdAppChildRestoreTask", packageName + " download apk start");
        BackupRestoreCode downloadResult = apkDownloader.download();
        BackupRestoreLog.info("ThirdAppChildRestoreTask", packageName + " download apk end,code=" + downloadResult);
        // The comparison is by reference, so any code other than the success instance, including
        // stop codes, ends the task with that code.
        if (BackupRestoreCode.CREATOR.success() != downloadResult) {
            resultCode = downloadResult;
            if (resultListener != null) {
                resultListener.onResult(downloadResult);
            }
            return resultCode;
        }
        // A successful download call is not enough; the package must also be recorded as synced
        // before installing.
        if (!ThirdAppBeanDataOpt.isAppSyncSuccess(moduleInfo.getModuleConfig().getModuleType(),
                moduleInfo.getModule(), moduleName, packageName)) {
            BackupRestoreLog.info("ThirdAppChildRestoreTask", packageName + " download apk fail");
            resultCode = BackupRestoreCode.CREATOR.thirdAppDownloadApkFail();
            if (resultListener != null) {
                resultListener.onResult(resultCode);
            }
            return resultCode;
        }

        // 第二步 安装
        if (resultCode.isStopCode()) {
            // A cancel or pause during the download leaves a stop code here, so the install is
            // skipped and that stop code is reported.
            if (resultListener != null) {
                resultListener.onResult(resultCode);
            }
            return resultCode;
        }
        // Fields are filled for ThirdAppApkRestorer as set here. backupPath carries the moduleName
        // argument, restorePath the package name, and version the module type.
        BackupRestoreModuleConfig2 config = new BackupRestoreModuleConfig2
                .Builder()
                .setModuleName(moduleInfo.getModule())
                .setVersion(moduleInfo.getModuleConfig().getModuleType())
                .setBackupPath(moduleName)
                .setRestorePath(packageName)
                .setExcludePaths(moduleInfo.getIgnoreInstallFailPkgList())
                .setModuleInfo(moduleInfo).build();

        BackupRestoreCode installResult = apkInstaller.restoreApp(config);
        // resultCode is only replaced when the install fails. Otherwise it keeps its current
        // value, which is success or a stop code set by onCancel or onPause during the install.
        if (installResult != BackupRestoreCode.CREATOR.success()) {
            resultCode = installResult;
        }
        if (resultListener != null) {
            resultListener.onResult(resultCode);
        }
        return resultCode;
    }

    @Override
    protected void onCancel() {
        BackupRestoreLog.debug("ThirdAppChildRestoreTask", "onCancel");
        // Only the downloader is told to stop; the installer is not called here.
        resultCode = BackupRestoreCode.CREATOR.returnByCancel();
        if (apkDownloader != null) {
            apkDownloader.cancel();
        }
    }

    @Override
    protected void onPause() {
        BackupRestoreLog.debug("ThirdAppChildRestoreTask", "onPause");
        resultCode = BackupRestoreCode.CREATOR.returnByPause();
        if (apkDownloader != null) {
            apkDownloader.pause();
        }
    }

    @Override
    public BackupRestoreCode call() throws Exception {
        // When a stop code is already set, no work is done and the listener is not called, so this
        // package adds to neither item count.
        if (!resultCode.isStopCode()) {
            resultCode = runRestore();
        }
        return resultCode;
    }

    @Override
    public String obtainTaskId() {
        // The id is built from the package name, for example "thirdapp_restore_com.example.app".
        return "thirdapp_restore_" + packageName;
    }

    @Override
    public boolean isOifaceBind() {
        return false;
    }

    /**
     * Receives the task's final code once per run of runRestore.
     */
    public interface RestoreResultListener {
        void onResult(BackupRestoreCode code);
    }
}
