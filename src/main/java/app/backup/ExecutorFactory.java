/*
 * Builds scheduling settings: createPool returns one of two fixed RetryPolicy setups chosen by
 * autoScaling, and createTalneLiaExecutor sizes a SchedulerConfig from the module's
 * getTalneLiaThreadNum value with fixed name strings.
 */
package app.backup;

import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreThirdDataModuleInfo;

import backup.apkupload.SchedulerConfig;
import backup.apkupload.RetryPolicy;

public class ExecutorFactory {
    public static RetryPolicy createPool(boolean autoScaling) {
        RetryPolicy policy;
        if (autoScaling) {
            policy = new RetryPolicy(1, true, false);
        } else {
            policy = new RetryPolicy(0, false, true);
        }
        return policy;
    }

    //create SchedulerConfig
    public static SchedulerConfig createTalneLiaExecutor(BackupRestoreThirdDataModuleInfo moduleInfo) {
        return new SchedulerConfig(moduleInfo.getTalneLiaThreadNum(), "scan-split-thrad", "scan-split");
    }
}
