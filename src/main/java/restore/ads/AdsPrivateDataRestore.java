/*
 * Restores ADS private data as a third-party-app session. prepareSession migrates data from a
 * source folder into the config's restorePath through AdsOperateManager.recoverData and returns
 * that call's code. backupThirdApp runs the injected extraction strategy over the app list through
 * a MultiThreadExtractionExecutor that is bound to the process monitor. onAcquire reports
 * AdsOperateManager.checkDataService, and onLastRelease calls AdsOperateManager.exit, while
 * onRelease does nothing.
 */
package restore.ads;

import androidx.annotation.NonNull;

import com.cloud.base.commonsdk.backup.data.db.bean.ThirdAppBean;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.backuprestore.module.thirdapp.common.datakit.AdsOperateManager;
import com.heytap.cloud.backuprestore.module.thirdapp.common.monitor.ThirdDataRestoreProcessMonitor;

import java.util.List;

import backup.module.BackupRestoreModuleConfig2;
import backup.apkupload.StopCondition;
import backup.thirdapp.extraction.MultiThreadExtractionExecutor;
import backup.thirdapp.extraction2.ExtractionStrategy;
import backup.thirdapp2.ThirdAppBackupSession;

public class AdsPrivateDataRestore implements ThirdAppBackupSession {
    private final ExtractionStrategy engine;
    private final MultiThreadExtractionExecutor monitoredEngine;

    public AdsPrivateDataRestore(ExtractionStrategy engine, ThirdDataRestoreProcessMonitor processMonitor) {
        this.engine = engine;
        // The executor is built once per session from the caller's monitor, so every
        // backupThirdApp call reports progress through that same monitor.
        this.monitoredEngine = new MultiThreadExtractionExecutor(processMonitor, true);
    }

    @NonNull
    @Override
    public BackupRestoreCode backupThirdApp(
            List<ThirdAppBean> data, @NonNull String userId, @NonNull BackupRestoreModuleConfig2 config, @NonNull StopCondition stopCondition
    ) {
        BackupRestoreCode result = BackupRestoreCode.CREATOR.success();
        result = monitoredEngine.execute(data, engine, userId, config, true, stopCondition);
        // Checked after execute returns, so a stop raised during extraction replaces whatever code
        // the executor produced with the cancel code.
        if (stopCondition.isStopped()) {
            return BackupRestoreCode.CREATOR.returnByCancel();
        }
        BackupRestoreCode.CREATOR.success();
        return result;
    }

    @Override
    public void onRelease(@NonNull String userId) {
    }

    @Override
    public void onLastRelease(@NonNull String userId) {
        AdsOperateManager.exit();
    }

    @NonNull
    @Override
    public BackupRestoreCode onAcquire(@NonNull String userId) {
        return AdsOperateManager.checkDataService();
    }

    @NonNull
    @Override
    public BackupRestoreCode prepareSession(@NonNull BackupRestoreModuleConfig2 backupConfig, @NonNull String srcFolder) {
        BackupRestoreCode result = BackupRestoreCode.CREATOR.success();
        String desFolder = backupConfig.restorePath;

        long time = System.currentTimeMillis();
        BackupRestoreLog.w("AdsPrivateDataRestore", "start AppDataService migration from: " + srcFolder + " for: " + desFolder);
        // The migration code is returned as is, so a failure here surfaces directly to the
        // session's caller.
        result = AdsOperateManager.recoverData(srcFolder, 0, desFolder);

        // Wall-clock milliseconds around recoverData, logged with the result for diagnosing slow
        // migrations.
        long timeDiff = System.currentTimeMillis() - time;
        BackupRestoreLog.w("AdsPrivateDataRestore", "AppDataService migration result: " + result + ", time cost:" + timeDiff + "ms");
        return result;
    }
}
