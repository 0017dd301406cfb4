package thirdapp.engine;

import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.backuprestore.module.thirdapp.common.monitor.ThirdDataRestoreProcessMonitor;

import java.util.Arrays;
import java.util.List;

import backup.bms.BmsRestoreCreator;
import backup.module.BackupRestoreModuleConfig2;
import restore.ads.AdsUnBmsTarRestoreCreator;
import restore.ads.AdsUnzipRestoreCreator;
import restore.ads.AppDataServiceOldWxRestoreCreator;
import restore.creator.RestoreCreator;
import thirdapp.restore3.ThirdDataRestoreFlow;

/**
 * Picks the restore flow for a third-party data module: the first creator whose isMatch accepts
 * the backup config and the module info builds it. Returns null when none matches.
 */
public class RestoreEngineFactory {

    private static final String TAG = "RestoreEngineFactory";

    private RestoreEngineFactory() {
    }

    private static List<RestoreCreator> creators() {
        // BMS data: restored through BMS when the device supports it, else untarred through ADS.
        // ADS data: zip entries, then the old tar format.
        return Arrays.asList(
                new BmsRestoreCreator(),
                new AdsUnBmsTarRestoreCreator(),
                new AdsUnzipRestoreCreator(),
                new AppDataServiceOldWxRestoreCreator());
    }

    public static ThirdDataRestoreFlow create(BackupRestoreModuleConfig2 config, BackupRestoreModuleInfo moduleInfo,
                                              ThirdDataRestoreProcessMonitor monitor) {
        for (RestoreCreator creator : creators()) {
            if (creator.isMatch(config, moduleInfo)) {
                return creator.createRestore(config, monitor);
            }
        }
        BackupRestoreLog.warn(TAG, "no restore creator matches category:" + config.category);
        return null;
    }
}
