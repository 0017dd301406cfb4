/*
 * Runs the sync step of a third-party app backup. beforeSync clears the module's cached app
 * records. doSyncModule builds a ThirdAppApkUploader and uploads. doModuleSync and afterSync
 * rebuild the module's counts and sizes from ThirdAppRepository, and doModuleSync also reports
 * failed apps. onStart cancels the current uploader and onFinish pauses it. Both do nothing until
 * doSyncModule has created one.
 */
package backup.module2;

import android.content.Context;

import androidx.annotation.NonNull;

import backup.prepare.BaseSyncOperate;
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo;
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreThirdAppModuleInfo;
import com.cloud.base.commonsdk.backup.data.db.entity.ThirdApkBackupRestoreApp;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.backuprestore.module.thirdapp.common.repository.thirdapp.ThirdAppRepository;
import com.heytap.cloud.commonbase.utils.UnitConversionUtils;

import app.backup.thirdapp.ThirdAppBeanDataOpt;
import app.backup.thirdapp.ThirdBackupRestoreTrackUtil;
import app.thirdapp.upload.ThirdAppApkUploader;

import java.util.ArrayList;
import java.util.List;

public class ThirdAppsBackupOperate extends BaseSyncOperate {
    /**
     * Replaced on each doSyncModule call; onStart and onFinish act on the latest one.
     */
    private ThirdAppApkUploader appTask;

    public ThirdAppsBackupOperate(@NonNull Context context, @NonNull String taskName, @NonNull List<BackupRestoreModuleInfo> list) {
        super(context, taskName, list);
    }


    /**
     * Reports only when a result exists and its failure list is non-empty.
     */
    private void handleFailedApps(BackupRestoreThirdAppModuleInfo moduleInfo) {
        //处理备份失败的应用
        BackupRestoreThirdAppModuleInfo.ThirdAppBackupRestoreAppResult backupRestoreAppsResult = moduleInfo.getBackupRestoreAppsResult();
        if (backupRestoreAppsResult == null) {
            return;
        }
        List<ThirdApkBackupRestoreApp> failList = backupRestoreAppsResult.failPkgList;
        if (failList == null || failList.isEmpty()) {
            return;
        }
        //埋点
        ThirdBackupRestoreTrackUtil.reportBackupFailList(moduleInfo);
    }


    @Override
    public void beforeSync(@NonNull BackupRestoreModuleInfo moduleInfo) {
        //清除该模块的缓存数据
        ThirdAppRepository.INSTANCE.deleteByUser(moduleInfo.getModule());
    }

    @NonNull
    @Override
    public BackupRestoreCode doModuleSync(@NonNull BackupRestoreModuleInfo moduleInfo) {
        refreshModuleInfo(moduleInfo);
        //上报备份失败数据
        handleFailedApps((BackupRestoreThirdAppModuleInfo) moduleInfo);

        // Failure only when every item failed and there is at least one. For example, 3 of 3
        // failed gives failure, 2 of 3 gives success, and 0 of 0 gives success.
        return (moduleInfo.getFailItemCount() > 0 && moduleInfo.getFailItemCount() == moduleInfo.getItemCount())
                ? BackupRestoreCode.CREATOR.failure() : BackupRestoreCode.CREATOR.success();
    }

    @Override
    public void afterSync(@NonNull BackupRestoreModuleInfo moduleInfo) {
        refreshModuleInfo(moduleInfo);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (appTask != null) {
            appTask.cancelSync();
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
        if (appTask != null) {
            appTask.pauseSync();
        }
    }

    @NonNull
    @Override
    public BackupRestoreCode doSyncModule(@NonNull BackupRestoreModuleInfo moduleInfo) {
        //任务被中止, 直接返回当前状态
        if (getResultCode().isStopCode()) {
            return getResultCode();
        }
        // taskName2 and callback are inherited fields; this operation is passed in as well.
        appTask = new ThirdAppApkUploader(getContext(), moduleInfo, taskName2, callback, this);
        BackupRestoreCode code = appTask.upload();
        if (getResultCode().isStopCode()) {
            return getResultCode();
        }
        return code;
    }

    /**
     * Recomputes the module's totals from the repository for this module and taskName2. The total
     * size comes from getTotalSize and the completed size from count. Each package is tested for
     * success first and then for failure. A package in neither state counts toward itemCount only,
     * so success plus failure can be less than itemCount. The success and failure package lists
     * are stored back on the module as its app result.
     */
    private void refreshModuleInfo(BackupRestoreModuleInfo moduleInfo) {
        long pkgSize = ThirdAppRepository.INSTANCE.getTotalSize(moduleInfo.getModule(), taskName2);
        long pkgBackupSize = ThirdAppRepository.INSTANCE.count(moduleInfo.getModule(), taskName2);
        List<String> pkgList = ThirdAppRepository.INSTANCE.queryPackageNames(moduleInfo.getModule(), taskName2);
        int pkgItemCount = pkgList.size();
        int pkgAppBackupSuccessCount = 0;
        int pkgAppBackupFailCount = 0;

        List<String> successApps = new ArrayList<>();
        List<String> failApps = new ArrayList<>();


        for (String pkg : pkgList) {
            if (ThirdAppBeanDataOpt.isAppBackupSuccess(moduleInfo.getModuleConfig().getModuleType(), moduleInfo.getModule(), moduleInfo.getPackageId(), pkg)) {
                pkgAppBackupSuccessCount += 1;
                successApps.add(pkg);
                continue;
            }
            if (ThirdAppBeanDataOpt.isAppBackupFailed(moduleInfo.getModuleConfig().getModuleType(), moduleInfo.getModule(), moduleInfo.getPackageId(), pkg)) {
                pkgAppBackupFailCount += 1;
                failApps.add(pkg);
            }
        }

        int metaDataCount = ThirdAppRepository.INSTANCE.getMetaDataCount(moduleInfo.getModule(), taskName2);
        int metaDataFailedCount = ThirdAppRepository.INSTANCE.countByPackage(moduleInfo.getModule(), taskName2);

        //记录备份成功和失败的应用
        BackupRestoreThirdAppModuleInfo.ThirdAppBackupRestoreAppResult resultApp = ThirdAppBeanDataOpt.buildThirdAppBackupRestoreResult(moduleInfo, successApps, failApps);
        BackupRestoreLog.debug(logTag, "backupAppResult="+resultApp);
        ((BackupRestoreThirdAppModuleInfo) moduleInfo).setBackupRestoreAppsResult(resultApp);

        moduleInfo.setTotalSize(pkgSize);
        moduleInfo.setCompleteSize(pkgBackupSize);
        // The in-progress size is cleared, since the module now holds only finished totals.
        moduleInfo.setSyncingSize(0);
        moduleInfo.setItemCount(pkgItemCount);
        moduleInfo.setSuccessItemCount(pkgAppBackupSuccessCount);
        moduleInfo.setFailItemCount(pkgAppBackupFailCount);
        moduleInfo.setMetaDataCount(metaDataCount);
        moduleInfo.setMetaDataFailedCount(metaDataFailedCount);
        BackupRestoreLog.debug(logTag, "refreshModuleInfo: total size: " + UnitConversionUtils.formatSize(pkgSize)
            + ",successSize: " + UnitConversionUtils.formatSize(pkgBackupSize)
            + ",itemCount: " + pkgItemCount
            + ",successItemCount : " + pkgAppBackupSuccessCount
            + ",failedItemCount: " + pkgAppBackupFailCount);
    }
}
