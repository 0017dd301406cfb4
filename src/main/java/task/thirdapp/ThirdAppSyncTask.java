/*
 * Download-and-install step of a third-app restore, plus the bookkeeping that turns stored
 * per-file records into module statistics. doSyncModule runs a ThirdApkDownloadTask for the
 * module, and the stored syncer lets onStart cancel and onFinish pause that download. doModuleSync
 * recounts sizes and package results from the repository, fills details for failed packages,
 * renames locally failed apks and reports the failures, while afterSync only recounts. The
 * all-items-failed code is returned only when there is at least one counted base package and every
 * one of them failed.
 */
package task.thirdapp;

import android.content.Context;

import androidx.annotation.NonNull;

import com.cloud.base.commonsdk.backup.data.db.bean.ThirdAppBean;
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo;
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreThirdAppModuleInfo;
import com.cloud.base.commonsdk.backup.data.db.entity.ThirdApkBackupRestoreApp;
import com.heytap.cloud.backuprestore.FileSyncStatus;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.backuprestore.module.thirdapp.common.RestoreApkFailType;
import com.heytap.cloud.backuprestore.module.thirdapp.common.repository.thirdapp.ThirdAppRepository;
import com.heytap.cloud.commonbase.utils.UnitConversionUtils;

import app.backup.thirdapp.ThirdAppBeanAttachmentHelper;
import app.backup.thirdapp.ThirdAppBeanDataOpt;
import app.backup.thirdapp.ThirdBackupRestoreTrackUtil;
import backup.prepare.BaseSyncOperate;
import thirdapp.restore.ThirdApkDownloadTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 第三方应用同步任务
 *
 */
public class ThirdAppSyncTask extends BaseSyncOperate {
    /**
     * Latest download created by doSyncModule; null until then, which onStart and onFinish check.
     */
    private ThirdApkDownloadTask syncer;

    public ThirdAppSyncTask(@NonNull Context context, @NonNull String taskId,
        @NonNull List<BackupRestoreModuleInfo> moduleList) {
        super(context, taskId, moduleList);
    }

    private void renameFailedApks(
        BackupRestoreThirdAppModuleInfo.ThirdAppBackupRestoreAppResult restoreAppResult, String pkgId,
        String moduleName) {
        // Only entries whose fail type is LOCAL_INSTALL are renamed; the logged path is the one
        // fillFailedApkInfo copied from the base apk record.
        for (ThirdApkBackupRestoreApp apkBackupRestoreApp : restoreAppResult.failPkgList) {
            if (apkBackupRestoreApp.getApkFailType().equals(RestoreApkFailType.LOCAL_INSTALL)) {
                BackupRestoreLog.error(logTag, "rename apk, pre file path:" + apkBackupRestoreApp.filePath);
                apkBackupRestoreApp.renameFailApk(moduleName);
            }
        }
    }

    private void refreshModuleInfo(BackupRestoreModuleInfo module, boolean updateAppResult) {
        // Recounts the module from every stored record: sizes and metadata counts include all
        // records, while packages come only from records whose apk type is base. For example,
        // records A base 10, A split 5 and B base 20, with both A records recovered, give
        // totalSize 35, successSize 15, metaDataCount 3 and itemCount 2; the success and fail
        // counts then depend on the per-package restore checks.
        int itemCount = 0;
        int successItemCount = 0;
        int failedItemCount = 0;
        long totalSize = 0;
        long successSize = 0;
        List<String> totalPkgList = new ArrayList<>();
        List<String> successPkgList = new ArrayList<>();
        List<String> failPkgList = new ArrayList<>();
        int metaDataCount = 0;
        int failedMetaDataCount = 0;
        final ThirdAppRepository dataRepository = ThirdAppRepository.INSTANCE;
        List<ThirdAppBean> beans = dataRepository.getDataListByModule(module.getModule(), module.getPackageId());
        BackupRestoreLog.debug(logTag, "thirdAppBean count:" + beans.size());
        for (ThirdAppBean data : beans) {
            if ("base".equals(data.getThirdAppBeanAttachmentInfo().getApkType())) {
                totalPkgList.add(data.getPackageName());
            }
            totalSize += data.getFileSize();
            BackupRestoreLog.debug(logTag, data.getPackageName() + " fileSize=" + data.getFileSize() + ",totalSize:" + totalSize);
            metaDataCount++;
            if (data.isRecoverSuccess()) {
                successSize += data.getFileSize();
            } else if (data.getSyncStatus() == FileSyncStatus.SYNC_FAIL.getStatus()
                || data.getRecoveryState() == 1) {
                // Counts a record that was not recovered and either failed to sync or has
                // recoveryState 1; other unrecovered records are not counted.
                failedMetaDataCount++;
            }
        }
        // A package that is neither restored nor failed adds to itemCount only, and a package with
        // two base records is counted twice.
        for (String pkgName : totalPkgList) {
            // 添加所有base包的安装状态
            if (ThirdAppBeanDataOpt.isAppRestoreSuccess(module.getModuleConfig().getModuleType(), module.getModule(),
                taskName2, pkgName)) {
                successItemCount++;
                successPkgList.add(pkgName);
            } else if (ThirdAppBeanDataOpt.isAppRestoreFailed(module.getModuleConfig().getModuleType(),
                module.getModule(), taskName2, pkgName)) {
                failedItemCount++;
                failPkgList.add(pkgName);
            }
        }
        itemCount = totalPkgList.size();
        BackupRestoreThirdAppModuleInfo.ThirdAppBackupRestoreAppResult restoreAppResult =
            ThirdAppBeanDataOpt.buildThirdAppBackupRestoreResult(module, successPkgList, failPkgList);
        BackupRestoreLog.debug(logTag, "restoreAppResult=" + restoreAppResult);
        // Failure details and renames run only on the doModuleSync path; fillFailedApkInfo goes
        // first so file paths are set before renameFailedApks logs and renames them.
        if (updateAppResult) {
            fillFailedApkInfo(module.getModule(), module.getPackageId(), restoreAppResult);
            renameFailedApks(restoreAppResult, module.getPackageId(), module.getModule());
        }
        ((BackupRestoreThirdAppModuleInfo) module).setBackupRestoreAppsResult(restoreAppResult);
        module.setTotalSize(totalSize);
        module.setCompleteSize(successSize);
        module.setItemCount(itemCount);
        module.setSuccessItemCount(successItemCount);
        module.setFailItemCount(failedItemCount);
        module.setMetaDataCount(metaDataCount);
        module.setMetaDataFailedCount(failedMetaDataCount);
        BackupRestoreLog.debug(logTag,
            "refreshModuleInfo: long total size: " + totalSize + ",total size: " + UnitConversionUtils.formatSize(
                totalSize) + ",successSize: " + UnitConversionUtils.formatSize(successSize) + ",itemCount: " + itemCount
                + ",successItemCount : " + successItemCount + ",failedItemCount: " + failedItemCount
                + ",successPkgList: " + successPkgList + ",failPkgList: "
                + failPkgList);
    }

    private void reportFailedApps(BackupRestoreThirdAppModuleInfo moduleInfo) {
        BackupRestoreThirdAppModuleInfo.ThirdAppBackupRestoreAppResult restoreAppResult =
            moduleInfo.getBackupRestoreAppsResult();
        if (restoreAppResult == null || null == restoreAppResult.failPkgList || restoreAppResult.failPkgList.isEmpty()) {
            return;
        } else {
            ThirdBackupRestoreTrackUtil.reportRestoreFailList(moduleInfo);
        }
    }

    /**
     * construct failed apk info
     */
    private void fillFailedApkInfo(String module, String pkgId,
        final BackupRestoreThirdAppModuleInfo.ThirdAppBackupRestoreAppResult restoreAppResult) {
        // For each failed package, loads its records and copies icon, size, state and file details
        // from the base apk record; more than one record marks it as AAB, and a package without a
        // base record keeps its entry unchanged.
        final ThirdAppRepository dataRepository = ThirdAppRepository.INSTANCE;
        restoreAppResult.setThirdAppModuleFinishTime(System.currentTimeMillis());
        for (ThirdApkBackupRestoreApp app : restoreAppResult.failPkgList) {
            List<ThirdAppBean> beans = dataRepository.getDataListByModuleForApk(module, pkgId, app.pkg);
            boolean isAAB = beans.size() > 1;
            ThirdAppBean baseApkBean = ThirdAppBeanDataOpt.findBaseApk(beans);
            if (baseApkBean != null) {
                app.setIconUrl(ThirdAppBeanAttachmentHelper.getAppIconDownloadUrl(baseApkBean))
                        .setIconOCloudId(ThirdAppBeanAttachmentHelper.getAppIcon(baseApkBean))
                        .setIconMd5(ThirdAppBeanAttachmentHelper.getAppIconMd5(baseApkBean))
                        .setIconSize(ThirdAppBeanAttachmentHelper.getAppIconSize(baseApkBean))
                        .setApkSize(baseApkBean.getFileSize())
                        .setAppState(ThirdAppBeanAttachmentHelper.getAppState(baseApkBean))
                        .setAAB(isAAB)
                        .setFilePath(baseApkBean.getFilePath())
                        .setFileMd5(baseApkBean.getFileMD5());
            }
        }
    }

    @Override
    public void beforeSync(BackupRestoreModuleInfo info) {
        // Resets the failed files of this task's own module (not the one passed in) so they sync again.
        final ThirdAppRepository dataRepository = ThirdAppRepository.INSTANCE;
        dataRepository.deleteByUser(getModuleInfo().getModule());
    }

    @Override
    public BackupRestoreCode doModuleSync(BackupRestoreModuleInfo moduleInfo) {
        refreshModuleInfo(moduleInfo, true);
        reportFailedApps((BackupRestoreThirdAppModuleInfo) moduleInfo);
        // The fail count > 0 guard keeps an empty module successful: 0 of 0 returns success, 3 of
        // 3 failed returns allModuleItemFail, and 2 of 3 failed returns success.
        if (moduleInfo.getFailItemCount() > 0 && moduleInfo.getFailItemCount() == moduleInfo.getItemCount()) {
            return BackupRestoreCode.CREATOR.allModuleItemFail();
        }
        return BackupRestoreCode.CREATOR.success();
    }

    @Override
    public void afterSync(BackupRestoreModuleInfo moduleInfo) {
        // Recounts only, without filling failure details, renaming apks or reporting.
        refreshModuleInfo(moduleInfo, false);
    }

    @Override
    public void onStart() {
        BackupRestoreLog.debug(logTag, "cancelSync");
        // Cancels the running download if one was created; onFinish pauses it instead.
        super.onStart();
        if (syncer != null) {
            syncer.cancel();
        }
    }

    @Override
    public void onFinish() {
        BackupRestoreLog.debug(logTag, "pauseSync");
        super.onFinish();
        if (syncer != null) {
            syncer.pause();
        }
    }

    @Override
    protected BackupRestoreCode doSyncModule(BackupRestoreModuleInfo moduleInfo) {

        // The syncer is assigned before the stop check, so a stop already recorded returns its
        // code without starting the download.
        syncer = new ThirdApkDownloadTask(moduleInfo, this.taskName2, this.callback);

        if (getResultCode().isStopCode()) {
            return getResultCode();
        }

        BackupRestoreCode downloadResult = syncer.start();

        // A stop code recorded while the download ran takes precedence over the download's own
        // result.
        return getResultCode().isStopCode() ? getResultCode() : downloadResult;
    }

}
