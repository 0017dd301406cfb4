/*
 * Joins the app backup operation with DataEngine and adds a preparation step that takes the module
 * config and the target path.
 */
package backup.thirdapp2;

import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.module.thirdapp.common.datakit.DataEngine;

import backup.module.BackupRestoreModuleConfig2;

public interface ThirdAppBackupSession extends ThirdAppBackup, DataEngine {
    BackupRestoreCode prepareSession(BackupRestoreModuleConfig2 config, String absolutePath);
}
