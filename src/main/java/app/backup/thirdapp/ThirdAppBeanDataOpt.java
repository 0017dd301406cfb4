/*
 * Answers per-app questions about stored backup and restore rows for third-party apps, and writes
 * restore outcomes back to those rows. Each answer is built by loading every ThirdAppBean stored
 * for one package, base APK plus any feature splits, and combining them into one result. Most
 * methods first resolve a ThirdAppDao2 from ThirdRepositoryProvider by module type and module id,
 * then call getDataListByModuleForApk with module id, package id and package name. When no
 * repository is found, each method logs and returns a fixed default. Field reads go through
 * ThirdAppBeanAttachmentHelper, so beans without attachment data fall back to "" or -1.
 */
package app.backup.thirdapp;

import android.text.TextUtils;

import backup.thirdapp.ThirdAppDao2;
import com.cloud.base.commonsdk.backup.data.db.bean.FileMetaBean;
import com.cloud.base.commonsdk.backup.data.db.bean.ThirdAppBean;
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo;
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreThirdAppModuleInfo;
import com.cloud.base.commonsdk.backup.data.db.entity.ThirdApkBackupRestoreApp;
import com.cloud.base.commonsdk.backup.util.BackupTrackUtil;
import com.heytap.cloud.backuprestore.FileSyncStatus;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.backuprestore.module.filetrans.upload.bean.AppSourceType;
import com.heytap.cloud.backuprestore.net.request.ApkDownloadRspData;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state between calls; every query goes back to the repository.
 */
public class ThirdAppBeanDataOpt {
    private static final String TAG = "ThirdAppBeanDataOpt";

    /**
     * Turns two lists of package names into per-app result entries, building the failures first.
     * Each entry comes from its own repository query through buildAppBackupRestoreApp, so a name
     * repeated in a list gives repeated entries. Module id, package id and module type are taken
     * from moduleInfo for every entry, and the trailing flag passed to the result is always true.
     */
    public static BackupRestoreThirdAppModuleInfo.ThirdAppBackupRestoreAppResult buildThirdAppBackupRestoreResult(
            BackupRestoreModuleInfo moduleInfo, List<String> successList,
            List<String> failList) {
        List<ThirdApkBackupRestoreApp> failedApp = new ArrayList<>();
        for (String packageName : failList) {
            ThirdApkBackupRestoreApp thirdApkBackupRestoreApp = buildAppBackupRestoreApp(moduleInfo.getModule(),
                    moduleInfo.getPackageId(), packageName, moduleInfo.getModuleConfig().getModuleType());
            failedApp.add(thirdApkBackupRestoreApp);
        }
        List<ThirdApkBackupRestoreApp> successApp = new ArrayList<>();
        for (String packageName : successList) {
            ThirdApkBackupRestoreApp thirdApkBackupRestoreApp = buildAppBackupRestoreApp(moduleInfo.getModule(),
                    moduleInfo.getPackageId(), packageName, moduleInfo.getModuleConfig().getModuleType());
            successApp.add(thirdApkBackupRestoreApp);
        }
        return new BackupRestoreThirdAppModuleInfo.ThirdAppBackupRestoreAppResult(successApp, failedApp, true);

    }

    /**
     * True only for the in-store state. A missing bean or attachment gives -1 from the helper.
     */
    public static boolean isAppInStoreState(ThirdAppBean bean) {
        return ThirdAppBeanAttachmentHelper.getAppState(bean) == ApkDownloadRspData.Companion.getStateInStore();
    }

    /**
     * Keeps only the entries that are ThirdAppBean instances, in their original order. A null or
     * empty input returns a new empty list, never null.
     */
    public static List<ThirdAppBean> filterThirdAppBeans(List<FileMetaBean> files) {
        List<ThirdAppBean> thirdBeans = new ArrayList<>();
        if (files == null || files.isEmpty()) {
            return thirdBeans;
        }
        for (FileMetaBean file : files) {
            if (file instanceof ThirdAppBean) {
                thirdBeans.add((ThirdAppBean) file);
            }
        }
        return thirdBeans;
    }

    /**
     * Everything not typed "base" is kept, including beans whose type is "" because their
     * attachment is missing. Only null entries are dropped.
     */
    public static List<ThirdAppBean> filterFeatureApks(List<ThirdAppBean> appBeans) {
        List<ThirdAppBean> featureApks = new ArrayList<>();
        if (appBeans == null || appBeans.isEmpty()) {
            return featureApks;
        }

        for (ThirdAppBean appBean: appBeans) {
            if (appBean == null) {
                continue;
            }
            if ("base".equals(ThirdAppBeanAttachmentHelper.getApkType(appBean))) {
                continue;
            }
            featureApks.add(appBean);
        }

        return featureApks;
    }

    /**
     * Looks for the base APK in the given beans first. If none is there, it reloads all rows of
     * the same package from the database, because the given list may hold only feature splits.
     * Returns null for null arguments, when the first bean has no package name, or when neither
     * search finds a base row.
     */
    public static ThirdAppBean findBaseApkBean(BackupRestoreModuleInfo moduleInfo,
            List<ThirdAppBean> thirdAppBeans) {
        if (moduleInfo == null || thirdAppBeans == null) {
            return null;
        }

        ThirdAppBean baseApk = findBaseApk(thirdAppBeans);
        if (baseApk != null) {
            return baseApk;
        }

        String appPkgName = null;
        if (!thirdAppBeans.isEmpty()) {
            // Only the first bean's package name is used, so the reload covers that one package
            // even if the list mixes apps.
            appPkgName = thirdAppBeans.get(0).getPackageName();
        }
        if (TextUtils.isEmpty(appPkgName)) {
            return null;
        }

        ThirdAppDao2 repository = ThirdRepositoryProvider.getRepository(moduleInfo.getModuleConfig().getModuleType(),
                moduleInfo.getModule());
        if (repository != null) {
            List<ThirdAppBean> thirdAppBeansAgain = repository.getDataListByModuleForApk(moduleInfo.getModule(),
                    moduleInfo.getPackageId(), appPkgName);
            baseApk = findBaseApk(thirdAppBeansAgain);
            // A base row that is missing from the database too is logged and reported through
            // BackupTrackUtil, together with the package info from ApkSizeUtils, and null is
            // returned.
            if (baseApk == null) {
                BackupRestoreLog.debug(TAG, "upload icon pkg:" + appPkgName + "base apk is null");
                BackupTrackUtil.trackBaseApkNull(thirdAppBeansAgain,
                        ApkSizeUtils.getPackageInfos(appPkgName, true),
                        "findBaseApk", moduleInfo.getType());
            }
        } else {
            BackupRestoreLog.error(TAG, "findBaseApk, can not find db repository");
        }
        return baseApk;
    }

    /**
     * Returns the first base-typed bean in list order, skipping nulls. Any later duplicate base
     * row is ignored.
     */
    public static ThirdAppBean findBaseApk(List<ThirdAppBean> appBeans) {
        if (appBeans == null || appBeans.isEmpty()) {
            return null;
        }
        for (ThirdAppBean appBean : appBeans) {
            if (appBean == null) {
                continue;
            }
            if (isBaseApk(appBean)) {
                return appBean;
            }
        }
        return null;
    }

    /**
     * True on API level Q (Android 10) and earlier.
     */
    public static boolean isLegacyAndroid() {
        return android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.Q;
    }

    /**
     * Accepts both the in-store and the in-store-sold-out states, whereas isAppInStoreState
     * accepts only the first.
     */
    public static boolean isAppInstalledState(ThirdAppBean bean) {
        int appState = ThirdAppBeanAttachmentHelper.getAppState(bean);
        return appState == ApkDownloadRspData.Companion.getStateInStore() || appState == ApkDownloadRspData.Companion.getStateInStoreSoldOut();
    }


    /**
     * Marks every row of the package as failed, setting sync status SYNC_FAIL, recovery state 1
     * and the given code, then writes all rows in a single update. These two markers are exactly
     * what isAppRestoreFailed checks.
     */
    public static void setThirdAppRestoreFailed(int moduleType, String moduleId, String packageId, String appPkgName,
            BackupRestoreCode code) {
        ThirdAppDao2 repository = ThirdRepositoryProvider.getRepository(moduleType, moduleId);
        if (repository == null) {
            BackupRestoreLog.error(TAG, "setThirdAppRestoreFailed, can not find db repository");
            return;
        }
        List<ThirdAppBean> thirdAppBeans =
                repository.getDataListByModuleForApk(moduleId, packageId, appPkgName);
        for (ThirdAppBean thirdAppBean : thirdAppBeans) {
            thirdAppBean.setSyncStatus(FileSyncStatus.SYNC_FAIL.getStatus());
            thirdAppBean.setRecoveryState(1);
            thirdAppBean.setBackupRestoreCode(code);
        }
        repository.update(thirdAppBeans);
    }

    /**
     * Success counterpart of setThirdAppRestoreFailed. It sets SYNC_SUCCESS and recovery state 0
     * on every row, but leaves each row's stored BackupRestoreCode unchanged.
     */
    public static void setThirdAppRestoreSuccess(int moduleType, String moduleId, String packageId, String appPkgName) {
        ThirdAppDao2 repository = ThirdRepositoryProvider.getRepository(moduleType, moduleId);
        if (repository == null) {
            BackupRestoreLog.error(TAG, "setThirdAppRestoreSuccess, can not find db repository");
            return;
        }
        List<ThirdAppBean> thirdAppBeans =
                repository.getDataListByModuleForApk(moduleId, packageId, appPkgName);
        for (ThirdAppBean thirdAppBean : thirdAppBeans) {
            thirdAppBean.setSyncStatus(FileSyncStatus.SYNC_SUCCESS.getStatus());
            thirdAppBean.setRecoveryState(0);
        }
        repository.update(thirdAppBeans);
    }

    /**
     * Only the first row's source is read, so rows that disagree with it are not noticed. UN_KNOW
     * is returned when there is no repository or no row.
     */
    public static int getAppSourceFromDb(int moduleType, String moduleId, String packageId, String appPkgName) {
        ThirdAppDao2 repository = ThirdRepositoryProvider.getRepository(moduleType, moduleId);
        if (repository == null) {
            BackupRestoreLog.error(TAG, "getAppSource, can not find db repository");
            return AppSourceType.UN_KNOW.getType();
        }
        List<ThirdAppBean> thirdAppBeans =
                repository.getDataListByModuleForApk(moduleId, packageId, appPkgName);
        for (ThirdAppBean thirdAppBean : thirdAppBeans) {
            return ThirdAppBeanAttachmentHelper.getAppSource(thirdAppBean);
        }

        return AppSourceType.UN_KNOW.getType();
    }

    /**
     * Uses the same first-row rule as getAppSourceFromDb. The not-in-store state is the default
     * for a missing repository or an empty result.
     */
    public static int getAppStateFromDb(int moduleType, String moduleId, String packageId, String appPkgName) {
        ThirdAppDao2 repository = ThirdRepositoryProvider.getRepository(moduleType, moduleId);
        if (repository == null) {
            BackupRestoreLog.error(TAG, "getAppState, can not find db repository");
            return ApkDownloadRspData.Companion.getStateNotInStore();
        }

        List<ThirdAppBean> thirdAppBeans =
                repository.getDataListByModuleForApk(moduleId, packageId, appPkgName);
        for (ThirdAppBean thirdAppBean : thirdAppBeans) {
            return ThirdAppBeanAttachmentHelper.getAppState(thirdAppBean);
        }

        return ApkDownloadRspData.Companion.getStateNotInStore();
    }

    /**
     * True if any row has the in-store state. The sold-out state does not count here.
     */
    public static boolean isAppStoreInListedApp(int moduleType, String moduleId, String packageId, String appPkgName) {
        ThirdAppDao2 repository = ThirdRepositoryProvider.getRepository(moduleType, moduleId);
        if (repository == null) {
            BackupRestoreLog.error(TAG, "isAppStoreInListedApp, can not find db repository");
            return false;
        }
        List<ThirdAppBean> thirdAppBeans =
                repository.getDataListByModuleForApk(moduleId, packageId, appPkgName);
        boolean inStore = false;
        for (ThirdAppBean thirdAppBean : thirdAppBeans) {
            int appState = ThirdAppBeanAttachmentHelper.getAppState(thirdAppBean);
            if (appState == ApkDownloadRspData.Companion.getStateInStore()) {
                inStore = true;
                break;
            }
        }

        return inStore;
    }

    /**
     * True if any row, base or split, has source APP_STORE.
     */
    public static boolean isAppExistInAppStore(int moduleType, String moduleId, String packageId, String appPkgName) {
        ThirdAppDao2 repository = ThirdRepositoryProvider.getRepository(moduleType, moduleId);
        if (repository == null) {
            BackupRestoreLog.error(TAG, "isAppExistInAppStore, can not find db repository");
            return false;
        }
        List<ThirdAppBean> thirdAppBeans =
                repository.getDataListByModuleForApk(moduleId, packageId, appPkgName);
        for (ThirdAppBean thirdAppBean : thirdAppBeans) {
            int appSource = ThirdAppBeanAttachmentHelper.getAppSource(thirdAppBean);
            if (appSource == AppSourceType.APP_STORE.getType()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Every row must report sync success. A missing repository or a package with no rows also
     * yields true, so a true result does not tell a synced app from an unknown one.
     */
    public static boolean isAppSyncSuccess(int moduleType, String moduleId, String packageId, String packageName) {
        ThirdAppDao2 repository = ThirdRepositoryProvider.getRepository(moduleType, moduleId);
        if (repository == null) {
            BackupRestoreLog.error(TAG, "isAppSyncSuccess, can not find db repository");
            return true;
        }

        List<ThirdAppBean> thirdAppBeans =
                repository.getDataListByModuleForApk(moduleId, packageId, packageName);
        for (ThirdAppBean thirdAppBean : thirdAppBeans) {
            if (!thirdAppBean.isSyncSucceed()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same all-rows rule as isAppSyncSuccess, but uses each row's recover-success flag.
     */
    public static boolean isAppRestoreSuccess(int moduleType, String moduleId, String packageId, String packageName) {
        ThirdAppDao2 repository = ThirdRepositoryProvider.getRepository(moduleType, moduleId);
        if (repository == null) {
            BackupRestoreLog.error(TAG, "isAppRestoreSuccess, can not find db repository");
            return true;
        }

        List<ThirdAppBean> thirdAppBeans =
                repository.getDataListByModuleForApk(moduleId, packageId, packageName);
        for (ThirdAppBean thirdAppBean : thirdAppBeans) {
            if (!thirdAppBean.isRecoverSuccess()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reports failure if any row has SYNC_FAIL or recovery state 1, the two markers
     * setThirdAppRestoreFailed writes. A missing repository gives false.
     */
    public static boolean isAppRestoreFailed(int moduleType, String moduleId, String packageId, String packageName) {
        ThirdAppDao2 repository = ThirdRepositoryProvider.getRepository(moduleType, moduleId);
        if (repository == null) {
            BackupRestoreLog.error(TAG, "isAppRestoreFailed, can not find db repository");
            return false;
        }

        boolean restoreFailed = false;
        List<ThirdAppBean> thirdAppBeans =
                repository.getDataListByModuleForApk(moduleId, packageId, packageName);
        for (ThirdAppBean thirdAppBean : thirdAppBeans) {
            if (thirdAppBean.getSyncStatus() == FileSyncStatus.SYNC_FAIL.getStatus()
                            || thirdAppBean.getRecoveryState() == 1) {
                restoreFailed = true;
                break;
            }
        }

        return restoreFailed;
    }

    public static boolean isAppBackupFailed(int moduleType,
            String moduleId, String packageId, String packageName) {
        ThirdAppDao2 repository = ThirdRepositoryProvider.getRepository(moduleType, moduleId);
        if (repository == null) {
            BackupRestoreLog.error(TAG, "isAppBackupFailed, can not find db repository");
            return false;
        }

        boolean backupFailed = false;
        List<ThirdAppBean> thirdAppBeans =
                repository.getDataListByModuleForApk(moduleId, packageId, packageName);
        for (ThirdAppBean thirdAppBean : thirdAppBeans) {
            BackupRestoreLog.debug(TAG,
                    "packageName=" + packageName + ",itemid=" + thirdAppBean.getItemId() +
                            ",syncStatus=" + thirdAppBean.getSyncStatus() +
                            ",fileStatus=" + thirdAppBean.getFileStatus());
            // Any status numerically above SYNC_SUCCESS counts as a failure, so this check depends
            // on the numeric order of the FileSyncStatus values. Statuses at or below it are not
            // failures.
            if (thirdAppBean.getSyncStatus() > FileSyncStatus.SYNC_SUCCESS.getStatus()) {
                backupFailed = true;
                break;
            }
        }

        return backupFailed;
    }

    /**
     * This is not the plain inverse of isAppBackupFailed: every row must report sync success and
     * also have file status 1. For example, a row with status SYNC_SUCCESS but a file status other
     * than 1 makes both this method and isAppBackupFailed return false.
     */
    public static boolean isAppBackupSuccess(int moduleType,
            String moduleId, String packageId, String packageName) {
        ThirdAppDao2 repository = ThirdRepositoryProvider.getRepository(moduleType, moduleId);
        if (repository == null) {
            BackupRestoreLog.error(TAG, "isAppBackupSuccess, can not find db repository");
            return true;
        }

        boolean backupSuccess = true;
        List<ThirdAppBean> thirdAppBeans =
                repository.getDataListByModuleForApk(moduleId, packageId, packageName);
        for (ThirdAppBean thirdAppBean : thirdAppBeans) {
            BackupRestoreLog.debug(TAG,
                    "packageName=" + packageName + ",itemid=" + thirdAppBean.getItemId() +
                            ",syncStatus=" + thirdAppBean.getSyncStatus() +
                            ",fileStatus=" + thirdAppBean.getFileStatus());
            if (!thirdAppBean.isSyncSucceed() || 1 != thirdAppBean.getFileStatus()) {
                backupSuccess = false;
                break;
            }
        }

        return backupSuccess;
    }

    /**
     * Accepts null. A bean without an attachment has type "" and is not treated as base.
     */
    public static boolean isBaseApk(ThirdAppBean bean) {
        if (bean == null) {
            return false;
        }
        return "base".equals(ThirdAppBeanAttachmentHelper.getApkType(bean));
    }

    /**
     * Builds one result entry for a package from its rows. The default code stands unless a row
     * failed (SYNC_FAIL, file status other than 1, or recovery state 1); then the code of the last
     * such row is used. The name is read from each row in turn, so the last row's name wins. With
     * no repository or no rows, the name stays null and the code stays the default.
     */
    private static ThirdApkBackupRestoreApp buildAppBackupRestoreApp(String moduleId, String packageId, String packageName,
            int moduleType) {
        BackupRestoreCode backupRestoreCode = BackupRestoreCode.CREATOR.defaultCode();
        String appName = null;
        List<ThirdAppBean> thirdAppBeans = new ArrayList<>();
        ThirdAppDao2 repository = ThirdRepositoryProvider.getRepository(moduleType, moduleId);
        if (repository != null) {
            thirdAppBeans = repository.getDataListByModuleForApk(moduleId, packageId, packageName);
        } else {
            BackupRestoreLog.error(TAG, "getThirdAppBackupRestoreResult, can not find db repository");
        }
        for (ThirdAppBean thirdAppBean : thirdAppBeans) {
            appName = ThirdAppBeanAttachmentHelper.getAppName(thirdAppBean);
            if (TextUtils.isEmpty(appName)) {

            }
            if (thirdAppBean.getSyncStatus() == FileSyncStatus.SYNC_FAIL.getStatus() || thirdAppBean.getFileStatus() != 1
                    || thirdAppBean.getRecoveryState() == 1) {
                backupRestoreCode = thirdAppBean.getBackupRestoreCode();
            }
        }
        return new ThirdApkBackupRestoreApp(packageName, appName, backupRestoreCode);
    }
}
