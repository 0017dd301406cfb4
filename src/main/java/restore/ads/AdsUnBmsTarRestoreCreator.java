/*
 * Selects an ADS restore for backups whose category is BMS when the BMS path cannot be used.
 * isMatch compares the config's category, the "backup_engine_type" attachment of the server
 * response and the device's BMS support. createRestore gives the monitor a FileConsistencyChecker
 * and wires one BmsTarExtractionStrategy into both the private-data restore and the backup
 * wrapper.
 */
package restore.ads;

import androidx.annotation.NonNull;

import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo;
import com.google.gson.reflect.TypeToken;
import com.heytap.cloud.backuprestore.helper.BackupRestoreModuleHelper;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.backuprestore.module.thirdapp.common.datakit.BmsOperateManager;
import com.heytap.cloud.backuprestore.module.thirdapp.common.datakit.IDataKit;
import com.heytap.cloud.backuprestore.module.thirdapp.common.monitor.FileConsistencyChecker;
import com.heytap.cloud.backuprestore.module.thirdapp.common.monitor.ThirdDataRestoreProcessMonitor;

import java.util.Objects;

import backup.module.BackupRestoreModuleConfig2;
import backup.thirdapp.extraction2.BmsTarExtractionStrategy;
import backup.thirdapp2.ThirdAppBackupWrapper;
import thirdapp.restore3.ThirdDataRestoreFlow;
import restore.creator.RestoreCreator;

public class AdsUnBmsTarRestoreCreator implements RestoreCreator {
    private static final String TAG = "AdsUnBmsTarRestoreCreator";

    @NonNull
    @Override
    public String getEngineType() {
        // Reports the ADS engine even though isMatch keys on the BMS category; the restore itself
        // runs through AdsPrivateDataRestore.
        return IDataKit.DataType.ADS.getType();
    }

    @Override
    public boolean isMatch(@NonNull BackupRestoreModuleConfig2 backupConfig, @NonNull BackupRestoreModuleInfo respMsg) {
        String rspEngineType = BackupRestoreModuleHelper.INSTANCE.getAttachmentValue(
                respMsg,
                "backup_engine_type",
                new TypeToken<String>() {}.getType());
        boolean backupMatch = Objects.equals(backupConfig.category, IDataKit.DataType.BMS.getType());
        boolean respMatch = IDataKit.DataType.BMS.getType().equals(rspEngineType);
        boolean bmsMatch = BmsOperateManager.getInstance().isBmsSupport();

        BackupRestoreLog.w(TAG, "repMatch:" + respMatch + ", backupMatch:" + backupMatch + ", bmsMatch:" + bmsMatch
                + ", detail: rspEngineType=" + rspEngineType + ", backupEngineType=" + backupConfig.category);
        // Accepts only BMS-category backups where the response or the device rules out BMS.
        // Example: category BMS, response type BMS, BMS unsupported gives true && (false || true)
        // = true; with BMS supported it gives false. A missing attachment leaves rspEngineType
        // null, so respMatch is false and any BMS-category backup matches.
        return backupMatch && (!respMatch || !bmsMatch);
    }

    @NonNull
    @Override
    public ThirdDataRestoreFlow createRestore(@NonNull BackupRestoreModuleConfig2 backupConfig, @NonNull ThirdDataRestoreProcessMonitor processMonitor) {
        BackupRestoreLog.w(TAG, "currentRestoreEngineType:" + getEngineType()+" with unTar");
        processMonitor.setRecoverCallback(new FileConsistencyChecker());
        // One strategy instance serves both the restore side and the wrapper, so both read the tar
        // the same way.
        BmsTarExtractionStrategy strategy = new BmsTarExtractionStrategy();
        return new ThirdDataRestoreFlow(
                new AdsPrivateDataRestore(strategy, processMonitor),
                new ThirdAppBackupWrapper(strategy, true),
                10
        );
    }
}
