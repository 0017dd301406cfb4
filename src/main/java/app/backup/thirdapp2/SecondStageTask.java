/*
 * Runs the second stage of a third-party app data backup as prepare, then sync. The current
 * sub-stage is saved on the module record, so a run that resumes in the sync stage skips prepare.
 * execute drives the order: runPrepare, beforeSync and afterSync, then runSync wrapped in monitor
 * start and end calls. abort and suspend may come from another caller. They store a stop code in
 * resultCode and forward the stop to whichever of the prepare dispatch, uploader and diff strategy
 * exist. execute checks resultCode after prepare and after sync, so a stop overrides the step's
 * own result.
 */
package app.backup.thirdapp2;

import com.cloud.base.commonsdk.backup.data.db.bean.FileMetaBean;
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo;
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreThirdDataModuleInfo;
import com.heytap.cloud.backuprestore.SubModuleStatus;
import com.heytap.cloud.backuprestore.db.ModuleRecordRepository;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.backuprestore.module.thirdapp.common.monitor.ThirdDataBackupProcessMonitor;
import com.heytap.cloud.backuprestore.module.thirdapp.common.repository.thirddata.ThirdDataRepository;

import app.module.CommonFileUpload;
import app.module.UploadController;
import backup.prepare.ModuleSyncHook;
import backup.callback.ModuleSyncListener;
import backup.thirdapp4.ThirdDataPrepareDispatch;
import cloud.zenvevia.thirdapp.ThirdAppStrategy;
import cloud.zenvevia.thirdapp.ThirdDataBackupDataKitFactory;
import thirdapp2.ThirdDataFileCleanupOpt;

import java.util.List;

/**
 * 二阶段
 * 1、二阶段准备 -> 二阶段同步 -> 二阶段完成
 */
public class SecondStageTask implements ModuleSyncHook  {
    private final BackupRestoreThirdDataModuleInfo moduleInfo;
    private final ModuleSyncListener listener;
    private final ThirdDataBackupProcessMonitor monitor;
    private UploadController syncTask;
    private ThirdDataPrepareDispatch prepareTask;
    private ThirdDataBackupTask diffImpl;
    /**
     * Starts as success and is changed only by abort or suspend. execute treats a stop code here
     * as the final result.
     */
    private BackupRestoreCode resultCode = BackupRestoreCode.CREATOR.success();

    public SecondStageTask(BackupRestoreThirdDataModuleInfo moduleInfo,
                           ModuleSyncListener listener,
                           ThirdDataBackupProcessMonitor monitor) {
        this.moduleInfo = moduleInfo;
        this.listener = listener;
        this.monitor = monitor;
    }

    /**
     * True when the saved sub-stage is SECOND_STAGE_SYNC_ING, meaning an earlier run already
     * finished prepare and started syncing.
     */
    private boolean isSyncStage(BackupRestoreThirdDataModuleInfo moduleInfo){
        return moduleInfo.getSubTransformType() == SubModuleStatus.SECOND_STAGE_SYNC_ING.getStatus();
    }

    private BackupRestoreCode runPrepare(){
        if(isSyncStage(moduleInfo)){
            BackupRestoreLog.debug("ThirdDataBackupSecondStageTask", "skip second stage prepare");
            // diffImpl is still created on the skip path because afterSync and the upload
            // callbacks call into it. The saved stage is a second-stage status, so the factory
            // returns the second-stage diff.
            this.diffImpl = ThirdDataBackupDiffFactory.create(moduleInfo, monitor);
            return BackupRestoreCode.CREATOR.success();
        }
        // The stage must be saved before the factory call. The factory reads subTransformType, and
        // PREPARE_ING makes it choose IncrementalSecondStageDiff instead of a first-stage diff.
        setStage(SubModuleStatus.SECOND_STAGE_PREPARE_ING.getStatus());
        BackupRestoreLog.debug("ThirdDataBackupSecondStageTask", "start second stage prepare");
        this.diffImpl = ThirdDataBackupDiffFactory.create(moduleInfo, monitor);
        BackupRestoreCode prepareCode = diffImpl.prepareBackup();
        // Any result other than success returns here, before the prepare dispatch is built, so
        // prepareTask stays null.
        if(prepareCode != BackupRestoreCode.CREATOR.success()){
            return prepareCode;
        }
        // 准备
        ThirdAppStrategy thirdAppKit = ThirdDataBackupDataKitFactory.getInstance().getBackupDataKit(moduleInfo);
        this.prepareTask = new ThirdDataPrepareDispatch(moduleInfo, moduleInfo.getPkgName(), thirdAppKit,
                diffImpl, monitor);
        return this.prepareTask.prepareKeepingSysAlive();
    }

    private BackupRestoreCode runSync(){
        // The stage is saved before uploading, so an interrupted sync restarts in the sync stage
        // and runPrepare skips preparation.
        setStage(SubModuleStatus.SECOND_STAGE_SYNC_ING.getStatus());
        BackupRestoreLog.debug("ThirdDataBackupSecondStageTask", "start second stage sync");
        this.syncTask = new CommonFileUpload(moduleInfo, new ThirdDataFileCleanupOpt(this){
            @Override
            public BackupRestoreCode preHandleFileList(BackupRestoreModuleInfo moduleInfo, List<FileMetaBean> fileMetaBeans) {
                // Each metadata batch goes to the diff strategy before upload. The base
                // implementation ignores the null config, updates group md5 from the batch's
                // ThirdAppBeans and returns success.
                return diffImpl.beforeSyncMetadataBatch(null, fileMetaBeans);
            }

            @Override
            public void updateProgress(BackupRestoreModuleInfo moduleInfo, long unitOriSize, FileMetaBean
                fileMetaBean) {
                // Locks on the outer task so that setting the syncing size and notifying the
                // listener stay paired if progress is reported from several threads.
                synchronized (SecondStageTask.this) {
                    moduleInfo.setSyncingSize(unitOriSize);
                    listener.onSyncStart(moduleInfo);
                }
            }
        });
        return this.syncTask.uploadFileAndMetadata();
    }

    private void setStage(int stage){
        // The value is written to the module and saved through the repository, which is what lets
        // isSyncStage and the factory see it on a later run.
        moduleInfo.setSubTransformType(stage);
        ModuleRecordRepository.getInstance().updateRecord(moduleInfo);
    }

    @Override
    public void beforeSync(BackupRestoreModuleInfo moduleInfo) {
        // Clears the repository rows for this sub-module before counts are read and the upload
        // starts.
        ThirdDataRepository.factory.getOrCreate(moduleInfo.getModule())
                .resetBySubModule(moduleInfo.getModule());
    }

    @Override
    public BackupRestoreCode doModuleSync(BackupRestoreModuleInfo moduleInfo) {
        return runSync();
    }

    @Override
    public void afterSync(BackupRestoreModuleInfo moduleInfo) {
        // All counts come from the repository for this module and package id. The same metadata
        // count fills both item count and metadata count, and the not-synced-to-cloud count fills
        // both failure fields.
        long completeSize = ThirdDataRepository.factory.getOrCreate(moduleInfo.getModule())
                .countByGroupIdAndDiffFile(moduleInfo.getModule(), moduleInfo.getPackageId());
        int metaDataCount = ThirdDataRepository.factory
                .getOrCreate(moduleInfo.getModule())
                .getMetaDataCount(moduleInfo.getModule(), moduleInfo.getPackageId());
        int metaDataSuccessCount = ThirdDataRepository.factory
                .getOrCreate(moduleInfo.getModule())
                .countMetaData(moduleInfo.getModule(), moduleInfo.getPackageId());
        int metaDataFailedCount = ThirdDataRepository.factory
                .getOrCreate(moduleInfo.getModule())
                .countMetaDataNotSyncedToCloudByModuleAndPkgId(moduleInfo.getModule(), moduleInfo.getPackageId());
        // Needs diffImpl, so afterSync is valid only after runPrepare has created it.
        moduleInfo.setTotalSize(diffImpl.getTotalSize3());
        moduleInfo.setCompleteSize(completeSize);
        moduleInfo.setItemCount(metaDataCount);
        moduleInfo.setSuccessItemCount(metaDataSuccessCount);
        moduleInfo.setFailItemCount(metaDataFailedCount);
        moduleInfo.setMetaDataCount(metaDataCount);
        moduleInfo.setMetaDataFailedCount(metaDataFailedCount);
    }

    public void abort() {
        // The cancel code is set before the running parts are stopped, so execute's stop check
        // sees it however the stopped step returns.
        resultCode = BackupRestoreCode.CREATOR.returnByCancel();
        if (prepareTask != null) {
            prepareTask.cancelPrepare();
        }
        if (syncTask != null) {
            syncTask.stop();
        }
        if (diffImpl != null) {
            diffImpl.cancel();
        }
    }

    public BackupRestoreCode execute() {
        BackupRestoreLog.debug("ThirdDataBackupSecondStageTask", "execute second stage task");
        BackupRestoreCode prepareCode = runPrepare();
        // The stop check comes before the prepare result, so a cancel or pause is reported as such
        // even if prepare returned some other failure.
        if(this.resultCode.isStopCode()){
            return resultCode;
        }
        if(prepareCode != BackupRestoreCode.CREATOR.success()){
            return prepareCode;
        }
        beforeSync(this.moduleInfo);
        // Totals and counts are filled from the freshly reset repository before
        // monitor.onModuleStart receives the module info.
        afterSync(this.moduleInfo);
        long startTime = System.currentTimeMillis();
        monitor.onModuleStart(this.moduleInfo);
        BackupRestoreCode syncCode = runSync();
        // The monitor gets the sync code and elapsed milliseconds even when the sync was stopped.
        monitor.onModuleEnd(this.moduleInfo, syncCode, System.currentTimeMillis() - startTime);
        if(this.resultCode.isStopCode()){
            return resultCode;
        }
        if(syncCode != BackupRestoreCode.CREATOR.success()){
            return syncCode;
        }
        return BackupRestoreCode.CREATOR.success();
    }

    public void suspend() {
        // Mirrors abort with the pause code and pause calls, so execute returns the pause code
        // instead of the step results.
        this.resultCode = BackupRestoreCode.CREATOR.returnByPause();
        if (prepareTask != null) {
            prepareTask.pausePrepare();
        }
        if (syncTask != null) {
            syncTask.pause();
        }
        if (diffImpl != null) {
            diffImpl.pause();
        }
    }
}
