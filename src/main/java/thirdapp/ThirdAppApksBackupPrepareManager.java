/*
 * Prepares the third-party app module for backup. It checks the installed-apps permission, runs
 * ThirdAppApkScanner.scanSelectedThirdApps and stores the filtered names on the module info. It
 * then runs one ThirdAppPrepareTask per kept package, one after another on the calling thread.
 * Item count, total size and complete size build up on the shared module info as each task
 * succeeds. cancel may be called from another thread: it sets a volatile stop code, which is
 * checked before the scan, after the scan and after the task loop, and it forwards the cancel to
 * the current task.
 */
package thirdapp;

import android.content.Context;
import android.content.pm.PackageInfo;

import app.backup.thirdapp.ThirdBackupRestoreTrackUtil;
import app.cloud.permission.CloudPermissionManager;
import app.context.GlobalContext;

import account.manager.CloudAccountManager;

import backup.apkupload.ApkNeedUploadResult;
import backup.callback.ModulePrepareListener;

import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo;
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreThirdAppModuleInfo;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.backuprestore.net.request.ExistApkInfo;
import com.heytap.cloud.permission.capability.StorageAndAppsCapabilities;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class ThirdAppApksBackupPrepareManager {
    /**
     * Shared by every manager in the process and passed into each task, which draws file ids with
     * incrementAndGet. The first id handed out is 101, and ids keep rising across packages and
     * runs.
     */
    private static final AtomicLong idCounter = new AtomicLong(100);
    private final BackupRestoreThirdAppModuleInfo moduleInfo;

    private final String backupPath;

    private final ModulePrepareListener callback;

    private final Context context;

    /**
     * Taken from the account manager's SSO id at construction and passed to every task as its
     * spaceId.
     */
    private String cloudRegion;

    /**
     * Starts as success. Nothing in this class resets it, so once cancel sets a stop code, every
     * later startPrepare returns it at once.
     */
    private volatile BackupRestoreCode stopCode = BackupRestoreCode.CREATOR.success();

    /**
     * Holds the task started last so that cancel can reach it. It is not cleared after the loop.
     */
    private ThirdAppPrepareTask currentTask = null;

    public ThirdAppApksBackupPrepareManager(Context context, String vBackupDir,
            BackupRestoreModuleInfo backupRestoreModuleInfo, ModulePrepareListener backupPrepareCallback) {
        this.context = context;
        // The cast requires the caller to pass the third-party app subtype; any other module info
        // throws ClassCastException here.
        moduleInfo = (BackupRestoreThirdAppModuleInfo) backupRestoreModuleInfo;
        backupPath = vBackupDir;
        callback = backupPrepareCallback;
        cloudRegion = CloudAccountManager.getInstance().getSsoId();
    }

    /**
     * 取消 ThirdAppApksBackupPrepareManager
     */
    public void cancel() {
        // The field is set before the task is cancelled, so the checks in startPrepare see the
        // stop too.
        stopCode = BackupRestoreCode.CREATOR.returnByPause();
        if (currentTask != null) {
            currentTask.cancel();
        }
    }

    public BackupRestoreCode startPrepare() {
        if (stopCode.isStopCode()) {
            return stopCode;
        }
        BackupRestoreCode resultCode = BackupRestoreCode.CREATOR.success();

        // Without the installed-apps capability the scan cannot list apps, so this is tracked and
        // returned before any scanning.
        if (!new CloudPermissionManager()
                .isAllGranted(GlobalContext.getContext(), StorageAndAppsCapabilities.installedApps)) {
            resultCode = BackupRestoreCode.CREATOR.thirdAppApkGetInstallNoPermission();
            ThirdBackupRestoreTrackUtil.reportFetchApksNoPermission(moduleInfo, resultCode);
            return resultCode;
        }

        ThirdAppApkScanner thirdAppApkScanner = new ThirdAppApkScanner();
        ApkNeedUploadResult result = thirdAppApkScanner.scanSelectedThirdApps(context, moduleInfo);
        resultCode = result.getCode();
        // A cancel during the scan takes priority over the scan's own result code.
        if (stopCode.isStopCode()) {
            return stopCode;
        }
        if (resultCode != BackupRestoreCode.CREATOR.success()) {
            BackupRestoreLog.debug("ThirdAppApksBackupPrepareManager",
                    "startPrepare scan pkg list error: " + resultCode);
            return resultCode;
        }

        BackupRestoreLog.debug("ThirdAppApksBackupPrepareManager", "filterPkgList:" + result.getFilterList());
        // Stored before any task runs, so the filter list is on the module info even if later
        // tasks fail.
        moduleInfo.setBackupAppFilterPkgList(result.getFilterList());

        if (result.hasInstalledApks()) {
            BackupRestoreLog.debug("ThirdAppApksBackupPrepareManager", "startPrepare scan pkg list empty");
            return BackupRestoreCode.CREATOR.success();
        }

        List<PackageInfo> packageInfos = result.getSuccessList();
        List<ThirdBackupRestoreTrackUtil.PackageCodeHolder> failedList = new ArrayList<>();
        // Starts as a failure and becomes success as soon as any package prepares successfully. An
        // empty list, or one where every task fails, returns this failure code. Example: three
        // packages with two failures return success.
        resultCode = BackupRestoreCode.CREATOR.thirdAppPrepareApkMetaDataFailed();
        for (PackageInfo packageInfo : packageInfos) {
            String pkg = packageInfo.packageName;
            // Each task's mode comes from the scan: upload the local APK files, or refer to the
            // store record found here.
            boolean isNeedUploadApk = result.needsUpload(pkg);
            ExistApkInfo existApkInfo = result.findExistApkInfo(pkg);
            ThirdAppPrepareTask task = new ThirdAppPrepareTask(backupPath, packageInfo,
                    moduleInfo.getModule(), moduleInfo.getModuleConfig().getModuleType(),
                    isNeedUploadApk, existApkInfo, idCounter, cloudRegion);
            currentTask = task;
            ThirdAppPrepareTask.PrepareResult prepareResult = task.execute();

            BackupRestoreLog.debug("ThirdAppApksBackupPrepareManager",
                    pkg + " prepare result:" + prepareResult.resultCode);

            if (prepareResult.resultCode == BackupRestoreCode.CREATOR.success()) {
                // Total size and complete size grow by the same amount, so prepared data counts as
                // already complete.
                moduleInfo.setItemCount(moduleInfo.getItemCount() + 1);
                moduleInfo.setTotalSize(moduleInfo.getTotalSize() + prepareResult.resultSize);
                moduleInfo.setCompleteSize(moduleInfo.getCompleteSize() + prepareResult.resultSize);
                resultCode = prepareResult.resultCode;
            } else {
                failedList.add(new ThirdBackupRestoreTrackUtil.PackageCodeHolder(packageInfo,
                        prepareResult.resultCode));
            }
            callback.onPrepareCancel(moduleInfo);
        }

        // A stop code set at any point during the loop replaces the accumulated result.
        if (stopCode.isStopCode()) {
            BackupRestoreLog.debug("ThirdAppApksBackupPrepareManager",
                    "after mThirdAppBackupPrepareHelper.start(), stop return");
            return stopCode;
        }

        return resultCode;
    }

}
