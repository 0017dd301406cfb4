/*
 * Runs the recovery stage of a third-party app data restore for one package after its data has
 * been downloaded. doExecute skips modules already complete or failed, runs the restore engine
 * chosen by RestoreEngineFactory and records install-failure details for the package's APK. It
 * then deletes the downloaded files and checks whether the core data was restored, reporting
 * through the ModuleSyncObserver. The volatile fields resultCode and restoreEngine are shared with
 * onStart and onFinish, which store a cancel or pause code and stop the engine. doExecute and
 * restoreData check that code between steps.
 */
package thirdapp.restore2;

import android.content.Context;

import androidx.annotation.NonNull;

import backup.callback.ModuleSyncObserver;
import backup.files.ThirdAppCacheManager;
import backup.module.BackupRestoreModuleConfig2;
import backup.prepare.ModuleTransferOperate;

import com.cloud.base.commonsdk.backup.data.db.bean.ThirdAppBean;
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo;
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreThirdDataModuleInfo;
import com.cloud.base.commonsdk.backup.data.db.entity.ThirdApkBackupRestoreApp;
import com.heytap.cloud.backuprestore.callback.data.ModuleSyncEndData;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.backuprestore.module.thirdapp.common.RestoreApkFailType;
import com.heytap.cloud.backuprestore.module.thirdapp.common.monitor.ThirdDataRestoreProcessMonitor;
import com.heytap.cloud.backuprestore.module.thirdapp.common.repository.thirddata.ThirdDataRepository;
import com.heytap.cloud.backuprestore.net.request.ApkDownloadRspData;

import app.backup.thirdapp.ThirdAppBeanAttachmentHelper;
import app.backup.thirdapp.ThirdAppBeanDataOpt;
import app.backup.thirdapp.ThirdBackupRestoreTrackUtil;

import thirdapp.engine.RestoreEngineFactory;
import thirdapp.restore3.ThirdDataRestoreFlow;
import thirdapp3.ThirdAppRestoreUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 第三方应用数据恢复操作
 */
public class ThirdAppRecoveryOperate extends ModuleTransferOperate {

    /**
     * Holds a stored cancel or pause code between steps, then the engine's result.
     */
    private volatile BackupRestoreCode resultCode = BackupRestoreCode.CREATOR.success();

    /**
     * Field initializers run right after super(...) returns, so getModuleInfo already sees the
     * list passed to the constructor, and pkgName is read from this cast value.
     */
    private BackupRestoreThirdDataModuleInfo moduleInfo3 = (BackupRestoreThirdDataModuleInfo) getModuleInfo();

    private final String logTag = "ThirdAppDataRestoreRecoveryOperate";

    private final String pkgName;

    /**
     * Null until restoreData creates it; it stays set after the restore, so a later stop call
     * still reaches the engine.
     */
    private volatile ThirdDataRestoreFlow restoreEngine;

    private final ThirdDataRestoreProcessMonitor monitor;


    /**
     * 第三方应用数据恢复操作
     *
     * @param context        context
     * @param taskName       任务名
     * @param moduleInfoLit  模块备份信息
     * @param monitor {@link ThirdDataRestoreProcessMonitor}
     */
    public ThirdAppRecoveryOperate(@NonNull Context context, @NonNull String taskName, @NonNull List<BackupRestoreModuleInfo> moduleInfoLit, ThirdDataRestoreProcessMonitor monitor) {
        super(context, taskName, moduleInfoLit);
        this.monitor = monitor;
        pkgName = moduleInfo3.getPkgName();
    }

    @Override
    public void onStart() {
        resultCode = BackupRestoreCode.CREATOR.returnByCancel();
        if (restoreEngine != null) {
            restoreEngine.stop();
        }
    }

    @Override
    public void onFinish() {
        resultCode = BackupRestoreCode.CREATOR.returnByPause();
        if (restoreEngine != null) {
            restoreEngine.stop();
        }
    }

    @Override
    public void doExecute(@NonNull String restorePath, @NonNull ModuleSyncObserver callback) {
        BackupRestoreLog.warn(logTag, "recovery: " + moduleInfo3.getTransformType());
        // A module already marked complete or failed ends with the skip code; no restore, file
        // cleanup or core-data check runs.
        if (isCompleteOrFailed(moduleInfo3)) {
            //跳过恢复
            BackupRestoreLog.warn(logTag, "skip recovery by : " + moduleInfo3.getTransformType());
            callback.onSyncEndData(new ModuleSyncEndData(BackupRestoreCode.CREATOR.skipSync(), moduleInfo3));
            return;
        }
        // A stored stop code is kept so that restoreData returns it without restoring; any other
        // earlier code is reset to success.
        if (!resultCode.isStopCode()) {
            resultCode = BackupRestoreCode.CREATOR.success();
        }
        // The task's observer uses this call to mark the module SYNC_RECOVER_ING and save the
        // record before the restore begins.
        callback.onSyncFailed(moduleInfo3);
        //3 恢复数据
        resultCode = restoreData(restorePath);
        // On stop or pause the downloaded files are kept, and neither the install-failure record
        // nor the core-data check is made.
        if (resultCode.isStopCode() || resultCode.isPauseCode()) {
            callback.onSyncEndData(new ModuleSyncEndData(resultCode, moduleInfo3));
            return;
        }
        //安装失败的apk做预处理
        recordApkFailure(moduleInfo3, resultCode);
        //4 清空下载文件
        ThirdAppCacheManager.deleteThirdDataModuleDownloadFiles(moduleInfo3.getModule(), pkgName);
        //5 恢复存在的核心数据
        BackupRestoreCode code = recoverData(restorePath);
        //6 恢复结束
        callback.onSyncEndData(new ModuleSyncEndData(code, moduleInfo3));
    }

    /**
     * 安装失败的apk信息记录
     *
     * @param moduleInfo3 第三方备份模块信息
     * @param errorCode      错误码
     */
    private void recordApkFailure(BackupRestoreThirdDataModuleInfo moduleInfo3, BackupRestoreCode errorCode) {
        // The end time is stamped for every recovery that was not stopped or paused, whatever the
        // engine returned.
        moduleInfo3.setRestoreModuleEndTIme(System.currentTimeMillis());
        // Codes are compared by their numeric error code, and only the install-failed code leads
        // to an APK failure record.
        if (errorCode.getErrorCode() == BackupRestoreCode.CREATOR.thirdAppInstallFailed().getErrorCode()) {
            //如果是安装失败，保存安装失败信息
            List<ThirdAppBean> allApkData = ThirdDataRepository.factory.getOrCreate(moduleInfo3.getModule()).getDataListByModuleForApk(moduleInfo3.getModule(), moduleInfo3.getPackageId(), moduleInfo3.getPkgName());
            // More than one APK row for the package is recorded as a split install.
            boolean hasSplitApks = allApkData.size() > 1;
            ThirdAppBean baseApk = ThirdAppBeanDataOpt.findBaseApk(allApkData);
            // When no base APK is found among the rows, no failure info is attached to the module.
            if (baseApk != null) {
                ThirdApkBackupRestoreApp apkInfo = new ThirdApkBackupRestoreApp(baseApk.getPackageName(), ThirdAppBeanAttachmentHelper.getAppName(baseApk), errorCode,
                        null, null, null, 0L, baseApk.getFileSize(),
                        ApkDownloadRspData.Companion.getStateInStore(),
                        hasSplitApks, baseApk.getFilePath(), baseApk.getFileMD5());
                // Only the LOCAL_INSTALL failure type calls renameFailApk, and it does so before
                // the info is attached to the module.
                if (apkInfo.getApkFailType().equals(RestoreApkFailType.LOCAL_INSTALL)) {
                    //本地安装失败时重命名apk文件
                    BackupRestoreLog.error(logTag, "rename apk, pre file path:" + apkInfo.filePath);
                    apkInfo.renameFailApk(moduleInfo3.getModule());
                }
                moduleInfo3.setApkRestoreFailInfo(apkInfo);
            }
        }
    }

    /**
     * 实际接口调用恢复数据接口
     *
     * @param restorePath 恢复根目录
     * @return 状态码
     */
    private BackupRestoreCode restoreData(String restorePath) {
        // The package name goes in as the restore path and the given restorePath as the backup
        // path; the module's malicious-file filter list is passed as the include patterns.
        BackupRestoreModuleConfig2 config = new BackupRestoreModuleConfig2.Builder()
                .setRestorePath(pkgName)
                .setBackupPath(restorePath)
                .setIncludePatterns(moduleInfo3.getThirdDataRule().getMaliciousFileFilterList())
                .setModuleName(moduleInfo3.getModule())
                .setVersion(moduleInfo3.getModuleConfig().getModuleType())
                .setCategory(moduleInfo3.getBackupEngineTypeValue())
                .setModuleInfo(moduleInfo3)
                .build();
        // The engine is stored in the volatile field before the stop check, so a stop that arrives
        // during the restore reaches it through onStart or onFinish.
        restoreEngine = RestoreEngineFactory.create(config, moduleInfo3, monitor);
        // When the factory returns no engine for this config, the no-match code is returned and
        // nothing is restored.
        if (restoreEngine == null) {
            BackupRestoreLog.error(logTag, "restoreEngine is null");
            return BackupRestoreCode.CREATOR.thirdAppDataNoMatchEngine();
        }
        // A stop or pause stored before the engine starts returns that code without restoring.
        BackupRestoreCode storedCode = resultCode;
        if (storedCode.isStopCode() || storedCode.isPauseCode()) {
            return storedCode;
        }
        long startTime = System.currentTimeMillis();
        BackupRestoreCode code = restoreEngine.restore(config);
        long endTime = System.currentTimeMillis();
        BackupRestoreLog.warn(logTag, "third data recover time cost:" + (endTime - startTime));
        return code;
    }

    /**
     * 恢复核心数据
     *
     * @param restorePath 恢复根目录
     * @return 恢复状态码
     */
    private BackupRestoreCode recoverData(String restorePath) {
        BackupRestoreCode recoverResultCode = BackupRestoreCode.CREATOR.success();
        //判断核心数据是否全部恢复成功
        boolean coreDataSuccess = ThirdAppRestoreUtil.isCoreDataRestored(moduleInfo3.getModule(), restorePath);
        boolean coreDataDownloadSuccess = ThirdAppRestoreUtil.isCoreDataSynced(moduleInfo3.getModule(), restorePath);
        int coreDataCount = ThirdDataRepository.factory.getOrCreate(moduleInfo3.getModule()).countFilesByPkgId(moduleInfo3.getModule(), restorePath);
        BackupRestoreLog.debug(logTag, "recover coreDataSuccess: " + coreDataSuccess + "," + coreDataCount
                + ":" + coreDataCount + ",coreDataDownloadSuccess:" + coreDataDownloadSuccess);
        // If the core data was restored, the success code is kept. Otherwise every item is counted
        // as failed: an item count of 12 gives a metadata failed count of 12 and a success count
        // of 0. The result then comes from getRestoreCode and is reported together with the
        // unrecovered items.
        if (coreDataSuccess) {
            // A positive remaining file count only logs a normal-data failure code; the returned
            // result stays success.
            if (coreDataCount > 0) {
                BackupRestoreCode errCode = BackupRestoreCode.CREATOR.thirdDataNormalDataDownloadRecoverFailed();
                BackupRestoreLog.logCodeMessage(logTag, errCode, "count size: " + coreDataCount);
            }
        } else {
            // 更新恢复状态码
            moduleInfo3.setMetaDataFailedCount(moduleInfo3.getItemCount());
            moduleInfo3.setSuccessItemCount(0L);
            recoverResultCode = ThirdAppRestoreUtil.getRestoreCode(moduleInfo3.getModule(), moduleInfo3.getPackageId());
            reportRecoverEnd(recoverResultCode);
        }

        return recoverResultCode;
    }


    /**
     * 恢复结束
     *
     * @param errorCode 返回错误码
     */
    private void reportRecoverEnd(BackupRestoreCode errorCode) {
        // Every item of the module and package id that is not marked recovered goes into the
        // report, and the list size is passed as the failed count.
        List<ThirdAppBean> failedList = new ArrayList<>();
        List<ThirdAppBean> dataList = ThirdDataRepository.factory.getOrCreate(moduleInfo3.getModule()).getDataListByModule(moduleInfo3.getModule(), moduleInfo3.getPackageId());
        for (ThirdAppBean data : dataList) {
            if (!data.isRecoverSuccess()) {
                failedList.add(data);
            }
        }
        //上报核心数据恢复失败
        ThirdBackupRestoreTrackUtil.reportRestoreRecoveryCoreDataFail(moduleInfo3, errorCode, failedList.size(), failedList);
    }
}
