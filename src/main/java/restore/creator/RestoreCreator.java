package restore.creator;

import androidx.annotation.NonNull;

import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo;
import com.heytap.cloud.backuprestore.module.thirdapp.common.monitor.ThirdDataRestoreProcessMonitor;

import backup.module.BackupRestoreModuleConfig2;
import thirdapp.restore3.ThirdDataRestoreFlow;

/**
 * Builds the restore flow for one kind of backed-up third-party data (engine type plus the
 * format the data was stored in). RestoreEngineFactory asks each creator in turn.
 */
public interface RestoreCreator {

    /** The data engine (IDataKit.DataType type string) this creator restores with. */
    @NonNull
    String getEngineType();

    /** Whether this creator handles the module's backup, given the backup config and the server's module info. */
    boolean isMatch(@NonNull BackupRestoreModuleConfig2 backupConfig, @NonNull BackupRestoreModuleInfo respMsg);

    @NonNull
    ThirdDataRestoreFlow createRestore(@NonNull BackupRestoreModuleConfig2 backupConfig, @NonNull ThirdDataRestoreProcessMonitor processMonitor);
}
