/*
 * Chooses the diff strategy for a module from its saved sub-stage and its incremental-backup flag,
 * and records the chosen stage in the module's statistics. A module in either second-stage status
 * always gets the second-stage diff. Otherwise the flag picks incremental first-stage or
 * non-incremental.
 */
package app.backup.thirdapp2;

import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreThirdDataModuleInfo;
import com.heytap.cloud.backuprestore.SubModuleStatus;
import com.heytap.cloud.backuprestore.helper.BackupRestoreModuleHelper;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.backuprestore.module.thirdapp.common.monitor.ThirdDataBackupProcessMonitor;

import app.context.GlobalContext;

public class ThirdDataBackupDiffFactory {
    public static ThirdDataBackupTask create(BackupRestoreThirdDataModuleInfo moduleInfo,
                                             ThirdDataBackupProcessMonitor monitor){
        boolean allowIncrementalBackup = moduleInfo.isAllowIncrementalBackup();
        boolean isFirstStage = isFirstStage(moduleInfo);
        BackupRestoreLog.debug("ThirdDataBackupDiffFactory", "module = " + moduleInfo.getModule()
                + ", allowIncrementalBackup = " + allowIncrementalBackup +  ", isFirstStage = " + isFirstStage);
        ThirdDataBackupTask imp;
        // Example: with subTransformType SECOND_STAGE_PREPARE_ING, isFirstStage is false and
        // IncrementalSecondStageDiff is built whatever allowIncrementalBackup says. With any other
        // status and the flag false, NonIncrementalDiff is built.
        if(isFirstStage){
            if(allowIncrementalBackup){//增量备份
                imp = new IncrementalFirstStageDiff(GlobalContext.getContext(), moduleInfo, monitor);
            }else{//非增量备份
                imp = new NonIncrementalDiff(GlobalContext.getContext(), moduleInfo,monitor);
            }
        }else{
            imp = new IncrementalSecondStageDiff(GlobalContext.getContext(), moduleInfo, monitor);
        }
        // The chosen stage's state is stored under the key_incremental_process statistic for this
        // module.
        BackupRestoreModuleHelper.INSTANCE.setStatisticValue(moduleInfo, "key_incremental_process", imp.getStage().getState());
        return imp;
    }

    private static boolean isFirstStage(BackupRestoreThirdDataModuleInfo moduleInfo){
        BackupRestoreLog.debug("ThirdDataBackupDiffFactory", "subTransformType:" + moduleInfo.getSubTransformType());
        // Every status other than the two second-stage statuses counts as first stage, including
        // an unset or unknown value.
        return !(moduleInfo.getSubTransformType() == SubModuleStatus.SECOND_STAGE_PREPARE_ING.getStatus()
                || moduleInfo.getSubTransformType() == SubModuleStatus.SECOND_STAGE_SYNC_ING.getStatus());
    }
}
