/*
 * Splits one user's third-party app packages into those the store check accepts and those it
 * rejects. It uploads the first group through a single ApkExistStoreUpload controller, then the
 * second group as one ThirdAppUploadTask per package on a task executor. Both paths report
 * progress through callbacks that end in reportSyncProgress. That method keeps the latest synced
 * byte count per package in syncingSizes and writes their sum into the shared moduleInfo.
 * cancelSync and pauseSync overwrite resultCode, which each upload helper checks before starting,
 * and they stop whichever executor or controller already exists.
 */
package app.thirdapp.upload;

import android.content.Context;

import com.cloud.base.commonsdk.backup.data.db.bean.FileMetaBean;
import com.cloud.base.commonsdk.backup.data.db.bean.ThirdAppBean;
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo;
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreThirdAppModuleInfo;
import com.heytap.cloud.backuprestore.core.base.BackupRestoreTaskExecute;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.backuprestore.module.thirdapp.common.repository.thirdapp.ThirdAppRepository;

import app.backup.thirdapp.ThirdAppBeanDataOpt;
import app.module.ApkExistStoreUpload;
import app.module.UploadController;
import backup.callback.ModuleSyncListener;
import backup.prepare.ModuleSyncHook;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Uploads third-party app data and APK files to cloud.
 *
 * <p>Orchestrates the sync operation by:
 * <ol>
 *   <li>Identifying apps that exist in the app store</li>
 *   <li>Identifying apps not in the store</li>
 *   <li>Managing concurrent upload tasks</li>
 *   <li>Reporting progress updates</li>
 * </ol>
 */
public class ThirdAppApkUploader {

    private static final String THIRD_APK_PREFIX = "ThirdApkApksUpload";

    /**
     * Latest synced byte count reported for each package, keyed by package name; progress sums
     * these values instead of adding deltas, so a repeated report for a package replaces its
     * earlier value.
     */
    private final Map<String, Long> syncingSizes = new ConcurrentHashMap<>();
    private ModuleSyncHook listener;
    private Context context;
    private BackupRestoreThirdAppModuleInfo moduleInfo;
    private ModuleSyncListener progressReporter;
    private String userId;
    private BackupRestoreTaskExecute taskExecutor;
    /**
     * Starts as success and is changed only by cancelSync or pauseSync; the two upload helpers
     * return it as is once it is no longer the success code, so a stop request blocks any group
     * that has not yet started.
     */
    private BackupRestoreCode resultCode = BackupRestoreCode.CREATOR.success();
    private UploadController uploadController;

    /**
     * Creates an uploader for the specified module and user.
     *
     * @param context           Application context
     * @param moduleInfo        Third-party app module information
     * @param userId            User identifier
     * @param progressReporter  Progress listener
     * @param listener          Sync hook
     */
    public ThirdAppApkUploader(Context context, BackupRestoreModuleInfo moduleInfo, String userId, ModuleSyncListener progressReporter, ModuleSyncHook listener) {
        this.listener = listener;
        this.context = context;
        // The cast requires the caller to pass a BackupRestoreThirdAppModuleInfo; any other
        // subtype throws ClassCastException here.
        this.moduleInfo = (BackupRestoreThirdAppModuleInfo) moduleInfo;
        this.userId = userId;
        this.progressReporter = progressReporter;
        taskExecutor = new BackupRestoreTaskExecute(THIRD_APK_PREFIX);
    }

    /**
     * Splits packages into in-store and not-in-store groups.
     */
    private ApkGroup splitApkGroups() {
        // Package names come from the repository for this module and user; each one is then tested
        // with isAppExistInAppStore for the module type.
        List<String> totalAppPkgs = ThirdAppRepository.INSTANCE.queryPackageNames(moduleInfo.getModule(), userId);

        List<String> inStorePkgs = new ArrayList<>();
        List<String> notInStorePkgs = new ArrayList<>();
        // Every package lands in exactly one of the two lists, and each list keeps the repository
        // order.
        for (String pkg : totalAppPkgs) {
            if (ThirdAppBeanDataOpt.isAppExistInAppStore(moduleInfo.getModuleConfig().getModuleType(), moduleInfo.getModule(), userId, pkg)) {
                inStorePkgs.add(pkg);
            } else {
                notInStorePkgs.add(pkg);
            }
        }
        return new ApkGroup(inStorePkgs, notInStorePkgs);
    }

    /**
     * Creates an upload task for a specific package.
     */
    private ThirdAppUploadTask buildAppTask(String packageName) {
        // Each task gets its own metadata callback object bound to one package name, so progress
        // from this task is always credited to that package.
        ThirdAppUploadMetaOpt moduleSyncMetaOpt = new ThirdAppUploadMetaOpt(context, userId, packageName, listener) {
            @Override
            public boolean shouldDeleteMetaData(BackupRestoreCode backupRestoreCode) {
                // Metadata is dropped for errors that isNotFoundError accepts and also when the
                // error code matches the base-APK-metadata-not-found code; the in-store path
                // accepts only the first kind.
                return isNotFoundError(backupRestoreCode) || backupRestoreCode.getErrorCode() == BackupRestoreCode.CREATOR.baseApkMetaDataNotFound().getErrorCode();
            }

            @Override
            public void deleteMetaData(BackupRestoreModuleInfo moduleInfo, List<FileMetaBean> invalidMetaList) {
                // The raw List cast lets the FileMetaBean list be passed to the repository delete;
                // afterSync then receives the callback's moduleInfo parameter, not the uploader
                // field.
                ThirdAppRepository.INSTANCE.delete((List) invalidMetaList);
                ThirdAppApkUploader.this.listener.afterSync(moduleInfo);
            }


            @Override
            public void updateProgress(BackupRestoreModuleInfo moduleInfo, long syncSize, FileMetaBean syncingFileMetaBean) {
                // Locking the uploader serializes progress reports from concurrent tasks, so the
                // put, the sum and setSyncingSize happen as one step per report.
                synchronized (ThirdAppApkUploader.this) {
                    reportSyncProgress(packageName, syncSize);
                }
            }
        };
        return new ThirdAppUploadTask(packageName, moduleInfo, moduleSyncMetaOpt);
    }

    /**
     * Reports upload progress for a specific package.
     */
    private void reportSyncProgress(String packageName, long syncedSize) {
        BackupRestoreLog.info(THIRD_APK_PREFIX, "onSyncProgress packageName=" + packageName +
                ",syncSize:" + syncedSize + ",completeSize:" + moduleInfo.getCompleteSize());
        syncingSizes.put(packageName, syncedSize);
        long totalSyncingSize = 0;
        // Example: reports of 100 for a.app and 50 for b.app give 150; a later report of 300 for
        // a.app gives 350, since the entry for a.app is replaced.
        for (String pkgName : syncingSizes.keySet()) {
            totalSyncingSize += syncingSizes.get(pkgName);
        }
        BackupRestoreLog.info(THIRD_APK_PREFIX, "onSyncProgress totalSyncingSize:" + totalSyncingSize
                + ",completeSize:" + moduleInfo.getCompleteSize() + ",totalSize:" + moduleInfo.getTotalSize());

        moduleInfo.setSyncingSize(totalSyncingSize);
        // The updated moduleInfo, now carrying the summed syncing size, is delivered through
        // onSyncStart on every report.
        progressReporter.onSyncStart(moduleInfo);
    }

    private BackupRestoreCode uploadInStoreApps(List<String> appExistPkg) {
        ThirdAppSyncHandler syncStrategy = new ThirdAppSyncHandler(context, userId, appExistPkg) {
            @Override
            public boolean shouldDeleteMetaData(BackupRestoreCode backupRestoreCode) {
                return isNotFoundError(backupRestoreCode);
            }

            @Override
            public void deleteMetaData(BackupRestoreModuleInfo moduleInfo, List<FileMetaBean> invalidMetaList) {
                ThirdAppRepository.INSTANCE.delete((List) invalidMetaList);
                ThirdAppApkUploader.this.listener.afterSync(moduleInfo);
            }


            @Override
            public void updateProgress(BackupRestoreModuleInfo moduleInfo, long syncSize, FileMetaBean syncingFileMetaBean) {
                synchronized (ThirdAppApkUploader.this) {
                    // One handler serves the whole in-store list, so the package name is read from
                    // the file being synced, which must be a ThirdAppBean.
                    ThirdAppBean thirdAppBean = (ThirdAppBean) syncingFileMetaBean;
                    String packageName = thirdAppBean.getPackageName();
                    reportSyncProgress(packageName, syncSize);
                }
            }
        };
        // The controller is stored before the stop check, so a cancelSync or pauseSync arriving
        // after this point can reach it through uploadController.
        uploadController = new ApkExistStoreUpload(moduleInfo, syncStrategy);

        // If resultCode is no longer the success code, that code is returned and nothing is
        // uploaded.
        if (resultCode != BackupRestoreCode.CREATOR.success()) {
            BackupRestoreLog.debug(THIRD_APK_PREFIX, "uploadAppsExistAppStore return by : " + resultCode);
            return resultCode;
        }

        BackupRestoreCode uploadAppErrorCode = uploadController.uploadFileAndMetadata();
        BackupRestoreLog.debug(THIRD_APK_PREFIX, "uploadAppsExistAppStore pkgList=:" + appExistPkg + " errorCode:" + uploadAppErrorCode);
        return uploadAppErrorCode;
    }

    private BackupRestoreCode uploadUnStoreApps(List<String> appUnstorePkgList) {
        if (resultCode != BackupRestoreCode.CREATOR.success()) {
            BackupRestoreLog.debug(THIRD_APK_PREFIX, "uploadAppsUnStore return by : " + resultCode);
            return resultCode;
        }
        // All tasks are built first and handed to the executor together; the code from startTask
        // becomes this group's result.
        List<ThirdAppUploadTask> tasks = new ArrayList<>();
        for (String packageName : appUnstorePkgList) {
            tasks.add(buildAppTask(packageName));
        }
        return taskExecutor.startTask(tasks);
    }

    /**
     * Cancels the sync operation.
     */
    public void cancelSync() {
        BackupRestoreLog.info(THIRD_APK_PREFIX, "cancelSync");
        // Setting the code first means an upload helper that has not started yet returns the
        // cancel code, even when no executor or controller work is running.
        resultCode = BackupRestoreCode.CREATOR.returnByCancel();
        if (taskExecutor != null) {
            taskExecutor.cancelAllTasks();
        }
        // uploadController stays null until the in-store group has begun, so a cancel before that
        // only affects the flag and the executor.
        if (uploadController != null) {
            uploadController.stop();
        }
    }

    /**
     * Pauses the sync operation.
     */
    public void pauseSync() {
        BackupRestoreLog.info(THIRD_APK_PREFIX, "pauseSync");
        // Same order as cancelSync: the flag is set before running work is paused, so groups that
        // start later see the pause code.
        resultCode = BackupRestoreCode.CREATOR.returnByPause();
        if (taskExecutor != null) {
            taskExecutor.pauseAllTasks();
        }
        if (uploadController != null) {
            uploadController.pause();
        }
    }

    /**
     * Starts the upload process.
     *
     * @return Result code indicating success or failure
     */
    public BackupRestoreCode upload() {
        // This local resultCode is separate from the field of the same name; the field is read
        // only inside the two helpers.
        ApkGroup apkGroup = splitApkGroups();
        BackupRestoreLog.debug(THIRD_APK_PREFIX, "upload buildApkGroupByIfStore apkGroup:" + apkGroup);
        BackupRestoreCode resultCode = BackupRestoreCode.CREATOR.success();
        List<String> appExistPkg = apkGroup.inStorePackages;
        if (appExistPkg != null && !appExistPkg.isEmpty()) {
            BackupRestoreLog.info(THIRD_APK_PREFIX, "upload appInStorePkgList:" + apkGroup.inStorePackages);
            // The in-store group runs first, and any non-success result ends the upload without
            // touching the not-in-store group.
            resultCode = uploadInStoreApps(apkGroup.inStorePackages);
            if (resultCode != BackupRestoreCode.CREATOR.success()) {
                return resultCode;
            }
        }
        List<String> appUnstorePkgList = apkGroup.unStorePackages;
        if (appUnstorePkgList != null && !appUnstorePkgList.isEmpty()) {
            BackupRestoreLog.info(THIRD_APK_PREFIX, "upload appUnStorePkgList:" + apkGroup.unStorePackages);
            // When this group is empty, the method returns the in-store result, or success when
            // both groups are empty.
            resultCode = uploadUnStoreApps(apkGroup.unStorePackages);
        }
        return resultCode;
    }

    /**
     * Groups packages by whether they exist in the app store.
     */
    private static class ApkGroup {
        /** Packages that exist in the app store */
        public List<String> inStorePackages;
        /** Packages not in the app store */
        public List<String> unStorePackages;

        /**
         * Holds the two lists as given, without copying them.
         */
        public ApkGroup(List<String> appInStorePkgList, List<String> appUnStorePkgList) {
            this.inStorePackages = appInStorePkgList;
            this.unStorePackages = appUnStorePkgList;
        }

        @Override
        public String toString() {
            return "ApkGroup{appInStorePkgList=" + inStorePackages + ", appUnStorePkgList=" + unStorePackages + '}';
        }
    }
}
