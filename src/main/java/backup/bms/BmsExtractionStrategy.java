/*
 * Restores one app's data through BmsOperateManager by sending the app bean's file path, the app's
 * config and its processor, then turning the returned code into a boolean.
 */
package backup.bms;

import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.backuprestore.module.thirdapp.common.datakit.BmsOperateManager;

import java.util.Collections;

import app.backup2.BackupAppInfo;
import backup.thirdapp.extraction2.ExtractionStrategy;

public class BmsExtractionStrategy implements ExtractionStrategy {
    private static final String TAG = "BmsExtractionStrategy";

    @Override
    public boolean extract(BackupAppInfo backupAppInfo) {
        String dataFilePath = backupAppInfo.getAppBean().getFilePath();
        BackupRestoreLog.warn(TAG, "BMS restore data, package: " + backupAppInfo.getConfigPath() + ", file: " + dataFilePath);
        // The single path goes in a one-element list, so each call restores exactly one data file.
        BackupRestoreCode result = BmsOperateManager.getInstance().startRestore(
                Collections.singletonList(dataFilePath),
                backupAppInfo.getConfig(),
                backupAppInfo.getProcessor()
        );
        BackupRestoreLog.debug(TAG, "BMS restore single data result:" + result);
        // A null code counts as failure, as does any code whose isSuccessCode is false.
        return result != null && result.isSuccessCode();
    }

    @Override
    public String getName2() {
        return TAG;
    }
}
