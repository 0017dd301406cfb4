/*
 * Restores a module's third-party apps in two passes. First, each package that is not in the app
 * store is wrapped in a ThirdAppChildRestoreTask and run through a BackupRestoreTaskExecute. Then
 * all in-store packages are handed in one batch to BackupOapsDownloader. Per-package progress
 * sizes are summed into the module info, and each finished child adds to the success or fail
 * count, with every change pushed through the ModuleSyncListener. cancel and pause store a stop
 * code in a shared volatile field and halt both the executor and the downloader. start checks that
 * code at the start and after fetching the package groups, and the not-in-store loop checks it
 * before each package.
 */
package thirdapp.restore;

import android.text.TextUtils;

import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo;
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreThirdAppModuleInfo;
import com.cloud.base.commonsdk.backup.util.MainTaskRecordTools;
import com.heytap.cloud.backuprestore.core.base.BackupRestoreTaskExecute;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.helper.ThirdAppsModuleMetaDataHelper;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.market.backup.BackupOapsDownloader;
import com.heytap.cloud.market.backup.DownloadAppResult;
import com.heytap.cloud.market.backup.DownloadFailedApp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import backup.apkupload.ThirdAppMetaData;
import backup.callback.ModuleSyncListener;

public class ThirdApkDownloadTask {
    private final String sessionId;
    private final BackupRestoreTaskExecute taskExecute;
    private final BackupRestoreThirdAppModuleInfo moduleInfo;
    private final ModuleSyncListener stateSaver;
    /**
     * Holds the latest completed size reported for each package name. Each new report replaces
     * that package's entry, and the module's syncing size is the sum over all entries.
     */
    private final Map<String, Long> syncedSizeMap = new ConcurrentHashMap<>();
    /**
     * Starts as success. cancel and pause overwrite it from another thread, which is why it is
     * volatile, and start and the not-in-store loop return it when it is a stop code.
     */
    private volatile BackupRestoreCode currentCode = BackupRestoreCode.CREATOR.success();
    private BackupOapsDownloader oapsDownloader = new BackupOapsDownloader();

    public ThirdApkDownloadTask(BackupRestoreModuleInfo moduleInfo, String sessionId, ModuleSyncListener stateSaver) {
        // The cast throws ClassCastException unless the caller passes the third-app subtype.
        this.moduleInfo = (BackupRestoreThirdAppModuleInfo) moduleInfo;
        this.sessionId = sessionId;
        this.taskExecute = new BackupRestoreTaskExecute("ThirdApkApksDownload");
        this.stateSaver = stateSaver;
    }

    private ThirdAppChildRestoreTask createDownloadTask(String pkgName) {
        // The session id is passed as the child's moduleName argument. The child reports each
        // package's final code to updateItemCount through the lambda.
        return new ThirdAppChildRestoreTask(moduleInfo, sessionId, pkgName, new ThirdAppRestoreCallbackBase(pkgName) {
                                                @Override
                                                public void updateCompleteSize(BackupRestoreModuleInfo moduleInfo, long completeSize) {
                                                    // The lock is on the class, not the instance, so
                                                    // size reports from all children of every instance
                                                    // run one at a time. The put and the summing happen
                                                    // together under it. Example: A reports 300 and B
                                                    // reports 200, giving 500; A then reports 400, which
                                                    // replaces its entry, giving 600.
                                                    synchronized (ThirdApkDownloadTask.class) {
                                                        syncedSizeMap.put(pkgName, completeSize);
                                                        long totalCompleteSize = 0;
                                                        for (String key : syncedSizeMap.keySet()) {
                                                            totalCompleteSize += syncedSizeMap.get(key);
                                                        }
                                                        // moduleInfo here is the callback parameter, which
                                                        // shadows the outer field.
                                                        moduleInfo.setSyncingSize(totalCompleteSize);
                                                        stateSaver.onSyncStart(moduleInfo);
                                                    }
                                                }
                                            }
                , code -> ThirdApkDownloadTask.this.updateItemCount(pkgName, code));
    }

    private BackupRestoreCode downloadInstallInStoreApps(ArrayList<String> inStorePkgList) {
        // The in-store list is recorded on the module info before the download starts.
        moduleInfo.setRestoreInAppStoreList(inStorePkgList);
        String cloudServerCode = moduleInfo.getPackageId();
        String mainTaskId = MainTaskRecordTools.getMainTaskId();
        DownloadAppResult downloadResult = oapsDownloader.download(
                4, cloudServerCode, mainTaskId,
                moduleInfo.getAdsDataList(), inStorePkgList, null);
        // A result code of 2 is taken as a stop. currentCode is returned, and no package is marked
        // as succeeded or failed.
        if (downloadResult.getCode() == 2) {
            BackupRestoreLog.debug("ThirdApkApksDownload", "downloadInstallAppInStore , stop return");
            return currentCode;
        }
        // A new list is built so that removing failures below leaves the downloader's own list
        // untouched.
        List<String> successPkgList = new ArrayList<>(downloadResult.getPkgList());
        if (!downloadResult.getDownloadFailedApps().isEmpty()) {
            for (DownloadFailedApp failApp : downloadResult.getDownloadFailedApps()) {
                String failPkg = failApp.getPackageName();
                BackupRestoreLog.error("ThirdApkApksDownload", failPkg + " recovery fail errorCode: "
                        + failApp.getErrorCode() + ", errorMsg: " + failApp.getErrorMsg() + ", isInstalled: " + failApp.isInstalled());
                BackupRestoreCode.SubError subError = new BackupRestoreCode.SubError(failApp.getErrorCode(), failApp.getErrorMsg(),
                        BackupRestoreCode.SubErrorTypeBizType.MARKET_DOWNLOAD_SDK.getBizType());
                // The generic market download failure is wrapped with the SDK's own error code and
                // message as a sub-error.
                BackupRestoreCode errorCode = BackupRestoreCode.CREATOR.copyWithSubError(BackupRestoreCode.CREATOR.downloadFailByMarket(), subError);
                app.backup.thirdapp.ThirdAppBeanDataOpt.setThirdAppRestoreFailed(moduleInfo.getModuleConfig().getModuleType(), moduleInfo.getModule(),
                        moduleInfo.getPackageId(), failPkg, errorCode);
                // remove drops the first matching entry, so a package reported as failed is not
                // marked successful below even if it also appears in getPkgList.
                successPkgList.remove(failPkg);
            }
        }
        if (!successPkgList.isEmpty()) {
            for (String successPkg : successPkgList) {
                BackupRestoreLog.debug("ThirdApkApksDownload", successPkg + " set restore success");
                app.backup.thirdapp.ThirdAppBeanDataOpt.setThirdAppRestoreSuccess(moduleInfo.getModuleConfig().getModuleType(), moduleInfo.getModule(),
                        moduleInfo.getPackageId(), successPkg);
            }
        }
        // Success is returned even when some packages failed, because those failures are only
        // recorded per package.
        return BackupRestoreCode.CREATOR.success();
    }

    private BackupRestoreCode downloadInstallNotInStoreApps(List<String> notInStorePkgList) {
        List<ThirdAppChildRestoreTask> restoreTasks = new ArrayList<>();
        for (String pkg : notInStorePkgList) {
            // The stop code is checked before each package, so a cancel or pause during this loop
            // returns before any task is started.
            if (currentCode.isStopCode()) {
                BackupRestoreLog.debug("ThirdApkApksDownload", "execute createThirdApkDownloadTask loop, stop return");
                return currentCode;
            }
            if (TextUtils.isEmpty(pkg)) {
                continue;
            }
            // Packages already recorded as restored are skipped, so a later run only repeats the
            // unfinished ones.
            if (app.backup.thirdapp.ThirdAppBeanDataOpt.isAppRestoreSuccess(moduleInfo.getModuleConfig().getModuleType(), moduleInfo.getModule(),
                    moduleInfo.getPackageId(), pkg)) {
                BackupRestoreLog.debug("ThirdApkApksDownload", "pkg=" + pkg + ", has restore success no need restore");
                continue;
            }
            ThirdAppChildRestoreTask restoreTask = this.createDownloadTask(pkg);
            restoreTasks.add(restoreTask);
        }
        if (restoreTasks.isEmpty()) {
            BackupRestoreLog.debug("ThirdApkApksDownload", "restoreTasks pkg list is empty");
            return BackupRestoreCode.CREATOR.success();
        }
        // Runs all collected child tasks through the executor and returns whatever code it
        // reports.
        return this.taskExecute.startTask(restoreTasks);
    }

    private void updateItemCount(String taskKey, BackupRestoreCode code) {
        // The comparison is by reference, so only the exact object returned by success() counts as
        // a success. Any other code, including pause or cancel codes, adds to the fail count.
        if (BackupRestoreCode.CREATOR.success() == code) {
            BackupRestoreLog.debug("ThirdApkApksDownload", "setSuccessItemCount: " + moduleInfo.getSuccessItemCount() + " + 1, " + taskKey);
            moduleInfo.setSuccessItemCount(moduleInfo.getSuccessItemCount() + 1);
        } else {
            BackupRestoreLog.debug("ThirdApkApksDownload", "setFailItemCount: " + moduleInfo.getFailItemCount() + " + 1, " + taskKey);
            moduleInfo.setFailItemCount(moduleInfo.getFailItemCount() + 1);
        }
        // The updated counts are pushed through the same listener call used for progress.
        stateSaver.onSyncStart(moduleInfo);
    }

    public void cancel() {
        BackupRestoreLog.debug("ThirdApkApksDownload", "cancel Third apks download");
        // The stop code is set before the tasks and the downloader are halted, so start and the
        // loop see it when they resume.
        currentCode = BackupRestoreCode.CREATOR.returnByCancel();
        this.taskExecute.cancelAllTasks();
        oapsDownloader.stop();
    }

    public BackupRestoreCode start() {
        BackupRestoreLog.debug("ThirdApkApksDownload", "third apks download start");
        if (currentCode.isStopCode()) {
            BackupRestoreLog.debug("ThirdApkApksDownload", "third apks download, stop return");
            return currentCode;
        }
        ThirdAppMetaData packageMetaData = ThirdAppsModuleMetaDataHelper.INSTANCE.getRestorePackageGroups(moduleInfo);
        // An empty restore list returns a dedicated error code, not success.
        if (packageMetaData.restorePkgList.isEmpty()) {
            BackupRestoreLog.debug("ThirdApkApksDownload", "restorePackageList is empty");
            return BackupRestoreCode.CREATOR.thirdAppGetDownloadPkgListIsNull();
        }
        // Checked again after the group lookup, so a cancel or pause that arrived during it stops
        // the run before any download.
        if (currentCode.isStopCode()) {
            BackupRestoreLog.debug("ThirdApkApksDownload", "after getAppListOfState, stop return");
            return currentCode;
        }
        BackupRestoreCode result = downloadInstallNotInStoreApps(packageMetaData.notInStorePkgList);
        BackupRestoreLog.debug("ThirdApkApksDownload", "downloadInstallAppNotInStore finish");
        // Only module-abort codes end the run here. Other failures from the first pass still let
        // the in-store pass run.
        if (result.isModuleAbortCode()) {
            return result;
        }
        if (packageMetaData.inStorePkgList.isEmpty()) {
            return BackupRestoreCode.CREATOR.success();
        }
        result = downloadInstallInStoreApps(packageMetaData.inStorePkgList);
        BackupRestoreLog.debug("ThirdApkApksDownload", "downloadInstallAppInStore finish");
        return result;
    }

    public void pause() {
        BackupRestoreLog.debug("ThirdApkApksDownload", "pause Third apks download");
        // Mirrors cancel, but stores the pause code.
        currentCode = BackupRestoreCode.CREATOR.returnByPause();
        this.taskExecute.pauseAllTasks();
        oapsDownloader.stop();
    }
}
