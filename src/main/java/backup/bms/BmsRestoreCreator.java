/*
 * Decides whether a restore module should go through BMS and, if it should, builds its restore
 * flow. isMatch needs three things at once: the stored module info must carry a backup_engine_type
 * attachment equal to the BMS type, the module config's category must be the BMS type, and the
 * device must report BMS support. createRestore then puts one BmsExtractionStrategy into both the
 * data source and the backup wrapper of a ThirdDataRestoreFlow.
 */
package backup.bms;

import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo;
import com.google.gson.reflect.TypeToken;
import com.heytap.cloud.backuprestore.helper.BackupRestoreModuleHelper;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.backuprestore.module.thirdapp.common.datakit.BmsOperateManager;
import com.heytap.cloud.backuprestore.module.thirdapp.common.datakit.IDataKit;
import com.heytap.cloud.backuprestore.module.thirdapp.common.monitor.ThirdDataRestoreProcessMonitor;

import java.util.Objects;

import backup.module.BackupRestoreModuleConfig2;
import restore.creator.RestoreCreator;
import backup.thirdapp2.ThirdAppBackupWrapper;
import thirdapp.restore3.ThirdDataRestoreFlow;

public class BmsRestoreCreator implements RestoreCreator {

    private static final String TAG = "BmsRestoreCreator";

    @Override
    public String getEngineType() {
        return IDataKit.DataType.BMS.getType();
    }

    @Override
    public boolean isMatch(BackupRestoreModuleConfig2 backupModuleConfig2, BackupRestoreModuleInfo backupRestoreModuleInfo) {
        // The anonymous TypeToken subclass keeps the String type, so the attachment is read back
        // as a String.
        String rspEngineType = BackupRestoreModuleHelper.INSTANCE.getAttachmentValue(backupRestoreModuleInfo, "backup_engine_type", new TypeToken<String>() {
        }.getType());
        // equals is called on the engine type, so a null attachment value gives false instead of
        // throwing.
        boolean matchType = getEngineType().equals(rspEngineType);
        boolean matchedCategory = Objects.equals(backupModuleConfig2.category, IDataKit.DataType.BMS.getType());
        boolean matchedBms = BmsOperateManager.getInstance().isBmsSupport();
        BackupRestoreLog.warn(TAG, "repMatch:" + matchType + ", backupMatch:" + matchedCategory + ", bmsMatch:" + matchedBms + ", detail: rspEngineType=" + rspEngineType + ", backupEngineType=" + backupModuleConfig2.category);
        return matchType && matchedCategory && matchedBms;
    }

    @Override
    public ThirdDataRestoreFlow createRestore(BackupRestoreModuleConfig2 backupModuleConfig2, ThirdDataRestoreProcessMonitor monitor) {
        BackupRestoreLog.warn(TAG, "currentRestoreEngineType:" + getEngineType());
        // Both the data source and the wrapper get this same instance, so they extract in the same
        // way.
        BmsExtractionStrategy extractionStrategy = new BmsExtractionStrategy();
        return new ThirdDataRestoreFlow(new BmsRestoreDataSource(extractionStrategy), new ThirdAppBackupWrapper(extractionStrategy, false), 10);
    }
}
