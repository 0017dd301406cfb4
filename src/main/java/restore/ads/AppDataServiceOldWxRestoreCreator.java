/*
 * Matches ADS backups in the older tar layout and builds their restore flow. isMatch requires the
 * ADS category and at least one row from the module repository's queryPageFromBackup for the
 * backup path. Unlike the zip creator, createRestore gives the private-data restore a
 * StandardTarExtractionStrategy while the backup wrapper gets its own ZipAndRawExtractionStrategy,
 * and it attaches a FileConsistencyChecker to the monitor first.
 */
package restore.ads;

import androidx.annotation.NonNull;

import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.backuprestore.module.thirdapp.common.datakit.IDataKit;
import com.heytap.cloud.backuprestore.module.thirdapp.common.monitor.FileConsistencyChecker;
import com.heytap.cloud.backuprestore.module.thirdapp.common.monitor.ThirdDataRestoreProcessMonitor;
import com.heytap.cloud.backuprestore.module.thirdapp.common.repository.thirddata.ThirdDataRepository;

import java.util.List;
import java.util.Objects;

import backup.module.BackupRestoreModuleConfig2;
import backup.thirdapp.extraction2.StandardTarExtractionStrategy;
import backup.thirdapp.extraction2.ZipAndRawExtractionStrategy;
import backup.thirdapp2.ThirdAppBackupWrapper;
import thirdapp.restore3.ThirdDataRestoreFlow;
import restore.creator.RestoreCreator;

public class AppDataServiceOldWxRestoreCreator implements RestoreCreator {
    private static final String TAG = "AppDataServiceOldWxRestoreCreator";

    @NonNull
    @Override
    public String getEngineType() {
        return IDataKit.DataType.ADS.getType();
    }

    @Override
    public boolean isMatch(@NonNull BackupRestoreModuleConfig2 backupConfig, @NonNull BackupRestoreModuleInfo respMsg) {
        boolean backupMatch = Objects.equals(backupConfig.category, getEngineType());
        List<?> list = ThirdDataRepository.factory.getOrCreate(backupConfig.moduleName)
                .queryPageFromBackup(backupConfig.moduleName, backupConfig.backupPath, 7);
        // A non-empty page is the only evidence of the old tar format; with category ADS and one
        // returned row, isMatch is true.
        boolean isOldTar = !list.isEmpty();

        BackupRestoreLog.w(TAG, " backupMatch:" + backupMatch + ", isOldTar:" + isOldTar
                +"backupEngineType="+backupConfig.category);
        return backupMatch && isOldTar;
    }

    @NonNull
    @Override
    public ThirdDataRestoreFlow createRestore(@NonNull BackupRestoreModuleConfig2 backupConfig, @NonNull ThirdDataRestoreProcessMonitor processMonitor) {
        BackupRestoreLog.w(TAG, "currentRestoreEngineType:" + getEngineType()+" with old unTar");
        processMonitor.setRecoverCallback(new FileConsistencyChecker());
        return new ThirdDataRestoreFlow(
                new AdsPrivateDataRestore(new StandardTarExtractionStrategy(), processMonitor),
                new ThirdAppBackupWrapper(new ZipAndRawExtractionStrategy(), true),
                7
        );
    }
}
