/*
 * Three per-module hooks that BaseSyncOperate calls: beforeSync and afterSync before the module's
 * own sync, and doModuleSync for its final code.
 */
package backup.prepare;

import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;

public interface ModuleSyncHook {
    void beforeSync(BackupRestoreModuleInfo info);

    BackupRestoreCode doModuleSync(BackupRestoreModuleInfo info);

    void afterSync(BackupRestoreModuleInfo info);
}
