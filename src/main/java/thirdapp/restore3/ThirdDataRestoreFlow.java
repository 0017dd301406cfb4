/*
 * Restores one third-party app module. It first installs the APK. When a data extractor is set, it
 * then acquires a data-engine service for the restore path, copies data/data records, then copies
 * sdcard file and directory records in cursor-paged batches, releases the service and writes the
 * outcome to the repository. restore is final and fixes this order, while the protected step
 * methods can be overridden. The volatile stopRequested flag set by stop is checked between
 * phases, before every batch and through a lambda handed to each batch handler. Once acquisition
 * succeeds, every return path of restore releases the service.
 */
package thirdapp.restore3;

import android.os.Environment;

import backup.module.BackupRestoreModuleConfig2;

import com.cloud.base.commonsdk.backup.data.db.bean.ThirdAppBean;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.backuprestore.module.thirdapp.common.datakit.DataEngineManager;
import com.heytap.cloud.backuprestore.module.thirdapp.common.repository.thirddata.ThirdDataRepository;
import com.heytap.cloud.backuprestore.util.ThirdAppConstants;

import backup.thirdapp2.ThirdAppBackup;
import backup.thirdapp2.ThirdAppBackupSession;

import thirdapp.restore.ThirdAppApkRestorer;

import java.io.File;
import java.util.List;

/**
 * 第三方应用数据恢复流程引擎。
 *
 * <p>核心职责是执行第三方应用模块的完整数据恢复流程，依次编排APK安装、服务准备、data/data数据提取、SD卡数据提取和服务释放阶段。采用分批游标分页机制，采用模板方法模式允许子类定制各阶段实现。</p>
 *
 */
public class ThirdDataRestoreFlow {
    /**
     * Page size for each repository query; a short page does not end the loop, only an empty one
     * does, so 2500 records take four queries returning 1000, 1000, 500 and then 0 rows.
     */
    private static final int BATCH_SIZE = 1000;
    /**
     * Record type queried in the data/data phase and the first type whose state updateMetadata
     * writes.
     */
    protected int dataType;
    /**
     * Second record type whose state updateMetadata writes alongside dataType.
     */
    protected int extraType;
    protected final ThirdAppApkRestorer apkInstaller = new ThirdAppApkRestorer();
    /**
     * Handles data/data batches and prepareSession; when it is null, restore ends after the APK
     * install and returns the install result.
     */
    protected ThirdAppBackupSession dataExtractor;
    /**
     * Handles both sdcard phases, file records first and directory records second.
     */
    protected ThirdAppBackup sdcardHandler;
    /**
     * Volatile so that a stop() from another thread is seen by the batch loop and by the isStopped
     * lambda without locking.
     */
    protected volatile boolean stopRequested = false;

    /**
     * With this constructor dataExtractor stays null unless a subclass assigns it, so restore only
     * installs the APK.
     */
    public ThirdDataRestoreFlow() {}

    public ThirdDataRestoreFlow(ThirdAppBackupSession dataExtractor, ThirdAppBackup sdcardHandler, int dataType) {
        this.dataExtractor = dataExtractor;
        this.sdcardHandler = sdcardHandler;
        this.dataType = dataType;
    }

    /**
     * 从安装APK到数据恢复的完整流程封装。
     * @return 恢复流程的整体返回码
     */
    public final BackupRestoreCode restore(BackupRestoreModuleConfig2 config) {
        BackupRestoreLog.warn("ThirdDataRestoreFlow", "===== third data restore start =====");

        // An install failure returns before any service is acquired, so nothing has to be released
        // and no metadata is written.
        BackupRestoreCode apkResult = installApk(config);
        if (!apkResult.isSuccessCode()) {
            BackupRestoreLog.error("ThirdDataRestoreFlow", "apk install failed: " + apkResult);
            return apkResult;
        }

        // Checked before acquiring the service, so a stop at this point leaves nothing to release.
        if (stopRequested) {
            BackupRestoreLog.debug("ThirdDataRestoreFlow", "restore stopped by user after apk install");
            return BackupRestoreCode.CREATOR.stopped();
        }

        if (dataExtractor == null) {
            return apkResult;
        }

        // If acquisition fails, the flow returns without calling releaseService or updateMetadata.
        BackupRestoreCode prepareResult = acquireService(config.restorePath);
        if (!prepareResult.isSuccessCode()) {
            BackupRestoreLog.error("ThirdDataRestoreFlow", "prepare service failed: " + prepareResult);
            return prepareResult;
        }

        BackupRestoreCode dataResult = extractDataData(config);
        // The stop flag is checked before the phase result, so a stopped extraction reports
        // stopped rather than its own code, after the service is released.
        if (stopRequested) {
            BackupRestoreLog.debug("ThirdDataRestoreFlow", "restore stopped by user");
            releaseService(config.restorePath);
            return BackupRestoreCode.CREATOR.stopped();
        }
        if (!dataResult.isSuccessCode()) {
            BackupRestoreLog.error("ThirdDataRestoreFlow", "data extraction failed: " + dataResult);
            // On data/data failure the flow releases the service and returns here, so the sdcard
            // phases do not run.
            releaseService(config.restorePath);
            updateMetadata(config, dataResult);
            return dataResult;
        }

        BackupRestoreCode sdcardResult = extractSdcard(config);
        if (stopRequested) {
            BackupRestoreLog.debug("ThirdDataRestoreFlow", "restore stopped by user");
            releaseService(config.restorePath);
            return BackupRestoreCode.CREATOR.stopped();
        }
        // An sdcard failure is logged and recorded but does not return here; control continues to
        // the release below.
        if (!sdcardResult.isSuccessCode()) {
            BackupRestoreLog.error("ThirdDataRestoreFlow", "sdcard extraction failed: " + sdcardResult);
            updateMetadata(config, sdcardResult);
        }

        releaseService(config.restorePath);
        BackupRestoreCode finalResult = BackupRestoreCode.CREATOR.success();
        updateMetadata(config, finalResult);
        BackupRestoreLog.warn("ThirdDataRestoreFlow", "===== restore completed: " + finalResult + " =====");
        return finalResult;
    }

    /**
     * Delegates to the shared APK restorer; its result alone decides whether any data phase runs.
     */
    protected BackupRestoreCode installApk(BackupRestoreModuleConfig2 config) {
        BackupRestoreLog.debug("ThirdDataRestoreFlow", "step 1: install apk");
        return apkInstaller.restoreApp(config);
    }

    /**
     * Registers dataExtractor with the singleton engine manager for restorePath; releaseService
     * later passes the same extractor and path.
     */
    protected BackupRestoreCode acquireService(String restorePath) {
        BackupRestoreLog.debug("ThirdDataRestoreFlow", "step 2: acquire service");
        DataEngineManager mediaDataKit = DataEngineManager.getInstance();
        return mediaDataKit.acquireService(dataExtractor, restorePath);
    }

    protected void releaseService(String restorePath) {
        BackupRestoreLog.debug("ThirdDataRestoreFlow", "step 5: release service");
        DataEngineManager mediaDataKit = DataEngineManager.getInstance();
        mediaDataKit.releaseService(dataExtractor, restorePath);
    }

    /**
     * Extracts into the module's unpack directory and stops at the first failed batch;
     * prepareSession on that same directory runs only after every batch has succeeded, and its
     * code becomes the phase result.
     */
    protected BackupRestoreCode extractDataData(BackupRestoreModuleConfig2 config) {
        BackupRestoreLog.debug("ThirdDataRestoreFlow", "step 3: extract data/data (cursor pagination mode, batch size: " + BATCH_SIZE + ")");
        String restorePath = getDataTargetPath(config);
        BackupRestoreCode extractResult = restoreBatches(config, this.dataExtractor,  dataType, restorePath, "data/data", true);
        // A stop that arrives after the last batch still makes this phase report stopped.
        if (stopRequested) {
            return BackupRestoreCode.CREATOR.stopped();
        }
        if (extractResult != BackupRestoreCode.CREATOR.success()) {
            return extractResult;
        }

        return this.dataExtractor.prepareSession(config, restorePath);
    }

    protected BackupRestoreCode extractSdcard(BackupRestoreModuleConfig2 config) {
        BackupRestoreLog.debug("ThirdDataRestoreFlow", "step 4: extract sdcard (cursor pagination mode, batch size: " + BATCH_SIZE + ")");
        // Both passes write to the external storage root and log failed batches without stopping,
        // so a non-success from either pass can only be the stopped code.
        BackupRestoreCode extractResult = restoreBatches(config, this.sdcardHandler, 8, getSdcardTargetPath(), "SDCARD_FILES", false);
        if (!extractResult.isSuccessCode()) {
            BackupRestoreLog.error("ThirdDataRestoreFlow", "sdcard files restore failed: " + extractResult);
            return extractResult;
        }
        extractResult = restoreBatches(config, this.sdcardHandler, 9, getSdcardTargetPath(), "SDCARD_DIR", false);
        if (!extractResult.isSuccessCode()) {
            BackupRestoreLog.error("ThirdDataRestoreFlow", "sdcard dirs restore failed: " + extractResult);
            return extractResult;
        }
        BackupRestoreLog.warn("ThirdDataRestoreFlow", "all sdcard batches completed");
        return BackupRestoreCode.CREATOR.success();
    }

    /**
     * Writes state 0 for a success code or 1 for any other code, together with the result, for
     * both dataType and extraType in the module's repository.
     */
    protected void updateMetadata(BackupRestoreModuleConfig2 config, BackupRestoreCode result) {
        BackupRestoreLog.debug("ThirdDataRestoreFlow", "step 6: update metadata, result: " + result);
        ThirdDataRepository.factory.getOrCreate(config.moduleName)
                .updateStateByType(config.moduleName, result.isSuccessCode() ? 0 : 1, dataType, result);
        ThirdDataRepository.factory.getOrCreate(config.moduleName)
                .updateStateByType(config.moduleName, result.isSuccessCode() ? 0 : 1, extraType, result);
    }

    /**
     * 终止正在进行的恢复任务。
     */
    public void stop() {
        // Only sets the flag; running work notices it at its next check instead of being
        // interrupted.
        stopRequested = true;
    }

    /**
     * Keyset pagination: each query asks for up to BATCH_SIZE records of the type whose id is
     * after lastId, and lastId then becomes the id of the last row returned. For example, a page
     * ending at id 1540 makes the next query start after 1540. This advances correctly only if
     * rows come back in ascending id order.
     */
    private BackupRestoreCode restoreBatches(BackupRestoreModuleConfig2 config, ThirdAppBackup operate, int type, String targetPath, String phase, boolean breakOnFailure) {
        long lastId = 0;
        int batchNumber = 0;
        int totalProcessed = 0;
        boolean hasMore = true;

        while (hasMore) {
            // Checked before every query, so a stop lands between batches and the log names the
            // last finished batch number.
            if (this.stopRequested) {
                BackupRestoreLog.debug("ThirdDataRestoreFlow", "restore stopped by user at " + phase + " batch " + batchNumber);
                return BackupRestoreCode.CREATOR.stopped();
            }
            long startTime = System.currentTimeMillis();
            ThirdDataRepository dataRepository = ThirdDataRepository.factory.getOrCreate(config.moduleName);
            List<ThirdAppBean> dataList = dataRepository.queryPageOfRecords(config.moduleName, config.backupPath, type, lastId, BATCH_SIZE);
            long loadDataEndTime =  System.currentTimeMillis();
            // An empty first page means the module has no records of this type, which still counts
            // as success.
            if (dataList.isEmpty()) {
                if (batchNumber == 0) {
                    BackupRestoreLog.warn("ThirdDataRestoreFlow", phase + " no need restore");
                } else {
                    BackupRestoreLog.warn("ThirdDataRestoreFlow", phase + " no more data to process, break at batch " + batchNumber);
                }
                hasMore = false;
                break;
            }
            batchNumber++;
            BackupRestoreLog.debug("ThirdDataRestoreFlow", "processing " + phase + " batch " + batchNumber +
                    ", lastId=" + lastId + ", size=" + dataList.size() + ", load data time cost:" + (loadDataEndTime - startTime));
            // The lambda lets the handler poll the stop flag while it works through a batch.
            BackupRestoreCode batchResult = operate.backupThirdApp(dataList, targetPath, config, () -> isStopped());
            if (!batchResult.isSuccessCode()) {
                BackupRestoreLog.error("ThirdDataRestoreFlow", phase + " batch " + batchNumber + " failed: " + batchResult);
                // With breakOnFailure false, the cursor still moves past the failed batch below,
                // so its records are not retried.
                if (breakOnFailure) {
                    return batchResult;
                }
                BackupRestoreLog.debug("ThirdDataRestoreFlow", "continue processing next batch despite failure");
            }
            // 更新游标位置到当前批次最后一条记录ID
            lastId = dataList.get(dataList.size() - 1).get_id();
            // The running total also counts records from failed batches.
            totalProcessed += dataList.size();
            BackupRestoreLog.warn("ThirdDataRestoreFlow", phase + " batch " + batchNumber + " completed, total processed: " + totalProcessed);
        }
        BackupRestoreLog.warn("ThirdDataRestoreFlow", "all " + phase + " batches completed, total processed: " + totalProcessed + ",isFailToStop: " + breakOnFailure);
        return BackupRestoreCode.CREATOR.success();
    }

    private String getDataTargetPath(BackupRestoreModuleConfig2 config) {
        // Creates the unpack directory when it is missing so the handler and prepareSession can
        // write into it.
        File targetFile = new File(ThirdAppConstants.PackCachePaths.unpackPath(config.moduleName, config.restorePath));
        if (!targetFile.exists()) {
            targetFile.mkdirs();
        }
        String targetPath = targetFile.getAbsolutePath();
        BackupRestoreLog.info("ThirdDataRestoreFlow", "getDataDataTargetPath: " + targetPath);
        return targetPath;
    }

    private String getSdcardTargetPath() {
        // Sdcard records are restored relative to the external storage root.
        File targetFile = Environment.getExternalStorageDirectory().getAbsoluteFile();
        String targetPath = targetFile.getAbsolutePath();
        BackupRestoreLog.info("ThirdDataRestoreFlow", "getSdcardTargetPath: " + targetPath);
        return targetPath;
    }

    /**
     * Read through the lambda passed to each batch handler.
     */
    private boolean isStopped() {
        return this.stopRequested;
    }
}
