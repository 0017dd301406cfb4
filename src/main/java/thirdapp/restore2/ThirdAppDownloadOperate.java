/*
 * Drives the download stage of a third-party app data restore for one module, then writes the
 * download figures back onto the module record. The base sync operate calls the overridden hooks.
 * doSyncModule builds a ThirdDataDownloader, runs it and passes a success on to the monitor.
 * doModuleSync and afterSync read counts and sizes from the module's ThirdDataRepository and copy
 * them onto the BackupRestoreModuleInfo. The downloader field is shared between the running
 * download and the stop hooks, so onStart cancels it and onFinish pauses it once a download has
 * begun.
 */
package thirdapp.restore2;

import android.content.Context;

import androidx.annotation.NonNull;

import backup.prepare.BaseSyncOperate;
import backup.thirddata.ThirdDataDownloader;

import com.cloud.base.commonsdk.backup.data.db.bean.ThirdAppBean;
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo;
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreThirdDataModuleInfo;
import com.heytap.cloud.backuprestore.ModuleStatus;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.backuprestore.module.thirdapp.common.monitor.ThirdDataRestoreProcessMonitor;
import com.heytap.cloud.backuprestore.module.thirdapp.common.repository.thirddata.ThirdDataRepository;
import com.heytap.cloud.commonbase.utils.UnitConversionUtils;

import app.backup.thirdapp.ThirdBackupRestoreTrackUtil;

import thirdapp3.ThirdAppRestoreUtil;

import java.util.List;

/**
 * 第三方应用下载核心数据
 */
public class ThirdAppDownloadOperate extends BaseSyncOperate {

    /**
     * Null until doSyncModule runs. The stop hooks copy it into a local first, so one read decides
     * whether there is anything to cancel or pause.
     */
    private ThirdDataDownloader downloader;

    /**
     * Shared with the prepare and recovery stages of the same task, and told when a download ends
     * with the success code.
     */
    private final ThirdDataRestoreProcessMonitor monitor;

    public ThirdAppDownloadOperate(@NonNull Context context, @NonNull String taskName,
                                   @NonNull List<BackupRestoreModuleInfo> moduleInfoList, ThirdDataRestoreProcessMonitor monitor) {
        super(context, taskName, moduleInfoList);
        this.monitor = monitor;
    }

    @Override
    public void onStart() {
        super.onStart();
        ThirdDataDownloader operator = this.downloader;
        if (operator != null) {
            operator.cancel();
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
        ThirdDataDownloader operator = this.downloader;
        if (operator != null) {
            operator.pause();
        }
    }

    /**
     * 下载前准备
     */
    @Override
    public void beforeSync(BackupRestoreModuleInfo moduleInfo) {
        // Gets or creates the repository for this module and runs its per-sub-module count before
        // any download starts.
        ThirdDataRepository.factory.getOrCreate(moduleInfo.getModule()).countBySubModule(getModuleInfo().getModule());
    }

    /**
     * 实际下载数据
     *
     * @param moduleInfo 备份信息
     * @return 状态码
     */
    @Override
    protected BackupRestoreCode doSyncModule(BackupRestoreModuleInfo moduleInfo) {
        // The downloader is created before the stop check, so a cancel or pause that arrives from
        // here on reaches it through onStart or onFinish.
        downloader = new ThirdDataDownloader(moduleInfo, getTaskName(), callback);

        // A stop already recorded on this operate ends the module without downloading and hands
        // back that same code.
        if (getResultCode().isStopCode()) {
            return getResultCode();
        }

        BackupRestoreCode errorCode = downloader.download();

        //下载成功后通知监控
        if (errorCode == BackupRestoreCode.CREATOR.success()) {
            // Only the success code triggers the monitor's completion check; any other code goes
            // straight back to the caller.
            monitor.checkDownloadCompleted(moduleInfo);
        }

        // A stop that arrived while the download ran replaces the downloader's own code, so a
        // stopped module is reported with the stop code rather than the download result.
        if (getResultCode().isStopCode()) {
            errorCode = getResultCode();
        }
        return errorCode;
    }

    /**
     * 下载完成，统计结果并更新模块信息
     *
     * @param moduleInfo 备份信息{@link BackupRestoreModuleInfo}
     * @return 状态码
     */
    @Override
    public BackupRestoreCode doModuleSync(BackupRestoreModuleInfo moduleInfo) {
        // Five figures are read for this module and task: total size, the size stored as complete
        // size, the metadata item count, the success count and the failed count.
        long totalSize = ThirdDataRepository.factory.getOrCreate(moduleInfo.getModule()).getTotalSize(moduleInfo.getModule(), getTaskName());
        long successSize = ThirdDataRepository.factory.getOrCreate(moduleInfo.getModule()).queryByFileCount(moduleInfo.getModule(), getTaskName());
        int itemCount = ThirdDataRepository.factory.getOrCreate(moduleInfo.getModule()).getMetaDataCount(moduleInfo.getModule(), getTaskName());
        int successCount = ThirdDataRepository.factory.getOrCreate(moduleInfo.getModule()).countByPkgId(moduleInfo.getModule(), getTaskName());
        int failedCount = ThirdDataRepository.factory.getOrCreate(moduleInfo.getModule()).countFilesByPkgId(moduleInfo.getModule(), getTaskName());
        BackupRestoreLog.debug(logTag, "downloadComplete success: " + successCount + ", failed: " + failedCount);
        // The core-data check decides the outcome. If it passes, the result is the success code
        // with status SYNC_ING. If it fails, the result is the core-data failure code, a tracking
        // report is sent and the status is SYNC_FAILED.
        boolean coreDataDownloadSuccess = ThirdAppRestoreUtil.isCoreDataSynced(moduleInfo.getModule(), getTaskName());
        BackupRestoreCode code;
        if (coreDataDownloadSuccess) {
            code = BackupRestoreCode.CREATOR.success();
        } else {
            code = BackupRestoreCode.CREATOR.thirdAppCoreDataFail();
        }
        if (!coreDataDownloadSuccess) {
            // The failed list is queried by the module's package id, while the counts above are
            // queried by task name.
            List<ThirdAppBean> failedList = ThirdDataRepository.factory.getOrCreate(moduleInfo.getModule()).queryFileListByPkgId(moduleInfo.getModule(), moduleInfo.getPackageId());
            ThirdBackupRestoreTrackUtil.reportRestoreDownloadCoreDataFail((BackupRestoreThirdDataModuleInfo) moduleInfo, code, failedCount, failedList);
        }
        moduleInfo.setTransformType((coreDataDownloadSuccess ? ModuleStatus.SYNC_ING : ModuleStatus.SYNC_FAILED).getStatus());
        moduleInfo.setTotalSize(totalSize);
        moduleInfo.setCompleteSize(successSize);
        // The int counts are widened to long for the setters. For example, 10 items with 7
        // succeeded and 3 failed give item count 10, success 7, fail 3, metadata count 10 and
        // metadata failed 3.
        long itemCountValue = itemCount;
        moduleInfo.setItemCount(itemCountValue);
        long successCountValue = successCount;
        moduleInfo.setSuccessItemCount(successCountValue);
        moduleInfo.setFailItemCount(failedCount);
        moduleInfo.setMetaDataCount(itemCountValue);
        moduleInfo.setMetaDataFailedCount(failedCount);
        moduleInfo.setSuccessItemCount(successCountValue);
        return code;
    }


    /**
     * 下载后处理
     *
     * @param moduleInfo 备份信息{@link BackupRestoreModuleInfo}
     */
    @Override
    public void afterSync(BackupRestoreModuleInfo moduleInfo) {
        // Runs the same five queries as doModuleSync, but always sets SYNC_ING whatever the counts
        // show and produces no result code.
        long totalSize = ThirdDataRepository.factory.getOrCreate(moduleInfo.getModule()).getTotalSize(moduleInfo.getModule(), getTaskName());
        long successSize = ThirdDataRepository.factory.getOrCreate(moduleInfo.getModule()).queryByFileCount(moduleInfo.getModule(), getTaskName());
        int itemCount = ThirdDataRepository.factory.getOrCreate(moduleInfo.getModule()).getMetaDataCount(moduleInfo.getModule(), getTaskName());
        int successCount = ThirdDataRepository.factory.getOrCreate(moduleInfo.getModule()).countByPkgId(moduleInfo.getModule(), getTaskName());
        int failedCount = ThirdDataRepository.factory.getOrCreate(moduleInfo.getModule()).countFilesByPkgId(moduleInfo.getModule(), getTaskName());
        ModuleStatus status = ModuleStatus.SYNC_ING;
        moduleInfo.setTransformType(status.getStatus());
        long itemCountValue = itemCount;
        moduleInfo.setItemCount(itemCountValue);
        moduleInfo.setSuccessItemCount(successCount);
        moduleInfo.setFailItemCount(failedCount);
        moduleInfo.setMetaDataCount(itemCountValue);
        moduleInfo.setMetaDataFailedCount(failedCount);
        moduleInfo.setTotalSize(totalSize);
        moduleInfo.setCompleteSize(successSize);

        // Sizes are logged in readable units through formatSize; counts are logged as raw numbers.
        BackupRestoreLog.debug(logTag, "updateModuleInfo: total size: "
                + UnitConversionUtils.formatSize(totalSize) + ","
                + "successSize: " + UnitConversionUtils.formatSize(successSize) + ","
                + "itemCount: " + itemCount + ","
                + "successCount : " + successCount + ","
                + "failedCount: " + failedCount);
    }
}
