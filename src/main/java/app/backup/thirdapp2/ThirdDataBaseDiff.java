/*
 * Holds the steps shared by the backup diff strategies. These are the total-size query, stopping,
 * the space check, the group md5 update before each metadata batch, and file grouping. The
 * constructor gets the module's strategy config and builds a BackupFileGrouper from it.
 * checkStageReady repeatedly fetches up to 50 unpacked group ids, loads their metadata and groups
 * it, until none remain, a batch fails or the run is stopped. It then reports to the monitor and
 * releases the data kit. pause and cancel share one flag that the grouping loop and the grouper
 * both read.
 */
package app.backup.thirdapp2;

import com.cloud.base.commonsdk.backup.data.db.bean.FileMetaBean;
import com.cloud.base.commonsdk.backup.data.db.bean.ThirdAppBean;
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreThirdDataModuleInfo;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.module.thirdapp.common.ThirdDataNode;
import com.heytap.cloud.backuprestore.module.thirdapp.common.monitor.ThirdDataBackupProcessMonitor;
import com.heytap.cloud.backuprestore.module.thirdapp.common.repository.thirddata.GroupInfoRepository;
import com.heytap.cloud.backuprestore.module.thirdapp.common.repository.thirddata.ThirdDataRepository;

import app.backup.ThirdMetaDataAndGroupInfoHelper;
import app.backup.group.BackupFileGrouper;
import app.backup.thirdapp.ThirdAppBeanDataOpt;
import app.backup.thirdapp.ThirdDataStatLogControl;
import backup.space.ProgressInfo;
import backup.space.SpaceStrategy;
import backup.space.ThirdDataSpaceChecker;
import cloud.zenvevia.thirdapp.ThirdAppStrategy;
import cloud.zenvevia.thirdapp.ThirdDataBackupDataKitFactory;

import java.util.Arrays;
import java.util.List;

/**
 * 公共操作
 */
public abstract class ThirdDataBaseDiff implements ThirdDataBackupTask {
    protected final BackupRestoreThirdDataModuleInfo moduleInfo;
    /**
     * Strategy config for the module. It is used to build the grouper, reported to the monitor and
     * released at the end of checkStageReady.
     */
    private ThirdAppStrategy moduleConfig;
    private BackupFileGrouper taskRunner;
    protected String logTag = "ThirdDataBaseDiffImpl";
    /**
     * Set by both pause and cancel and never reset, so after either one this instance's grouping
     * returns the cancel code.
     */
    private boolean cancelled;

    public ThirdDataBaseDiff(BackupRestoreThirdDataModuleInfo moduleInfo) {
        this.moduleInfo = moduleInfo;
        moduleConfig = ThirdDataBackupDataKitFactory.getInstance().getBackupDataKit(moduleInfo);
        taskRunner = new BackupFileGrouper(moduleConfig, moduleInfo);
    }

    @Override
    public long getTotalSize3() {
        // Reads the stored total for this module and package id from the repository.
        // SecondStageTask uses it as the module's total size.
        return ThirdDataRepository.factory.getOrCreate(moduleInfo.getModule())
                .getTotalSize(moduleInfo.getModule(), moduleInfo.getPackageId());
    }

    @Override
    public void pause() {
        // Pause is handled the same as cancel, so a paused grouping reports returnByCancel, not a
        // pause code.
        cancelled = true;
        if (this.taskRunner != null) {
            this.taskRunner.stop2();
        }
    }

    @Override
    public void cancel() {
        cancelled = true;
        if (this.taskRunner != null) {
            this.taskRunner.stop2();
        }
    }

    private boolean isCancelled() {
        return cancelled;
    }

    /**
     * 计算数据以及sdcard总大小
     */
    @Override
    public ProgressInfo getSizeCounter() {
        // The space checker gets three size callbacks. Data and sdcard sizes query unpacked groups
        // with the same second filter list {2}, and differ only in the first list: {2} for data
        // and {1} for sdcard. Extra size is always zero.
        return ThirdDataSpaceChecker.check(moduleInfo.getPkgName(), new SpaceStrategy() {
            @Override
            public long getDataSize() {
                return GroupInfoRepository.getInstance(moduleInfo.getModule())
                        .getAllUnPackGroupTotalSize(Arrays.asList(new Integer[]{2}), Arrays.asList(new Integer[]{2}));
            }

            @Override
            public long getSdcardSize() {
                return GroupInfoRepository.getInstance(moduleInfo.getModule())
                        .getAllUnPackGroupTotalSize(Arrays.asList(new Integer[]{1}), Arrays.asList(new Integer[]{2}));
            }

            @Override
            public long getExtraSize() {
                return 0;
            }
        });
    }

    @Override
    public BackupRestoreCode beforeSyncMetadataBatch(ThirdAppStrategy thirdAppConfig, List<FileMetaBean> fileMetaBeans) {
        // Only the ThirdAppBeans filtered from the batch update group md5. The config argument is
        // unused, and the result is always success.
        ThirdMetaDataAndGroupInfoHelper.updateGroupMd5(moduleInfo, ThirdAppBeanDataOpt.filterThirdAppBeans(fileMetaBeans));
        return BackupRestoreCode.CREATOR.success();
    }

    @Override
    public BackupRestoreCode checkStageReady(ThirdDataBackupProcessMonitor monitor) {
        // An early cancel returns before onStrategyGroupStart, so the monitor gets neither a start
        // nor an end event for this call.
        if (cancelled) {
            ThirdDataStatLogControl.logNodeMessage(ThirdDataNode.NODE_BACKUP_GROUP_DATA, logTag, "afterPrepareData has cancel");
            return BackupRestoreCode.CREATOR.returnByCancel();
        }

        long startTime = System.currentTimeMillis();
        monitor.onStrategyGroupStart(moduleInfo);

        BackupRestoreCode prepareResult = BackupRestoreCode.CREATOR.success();

        // Groups are handled in batches of at most 50 ids. The loop ends only when this query
        // comes back empty, so each grouped batch must drop out of the unpacked set.
        List<String> unCompleteGroupIds = GroupInfoRepository.getInstance(moduleInfo.getModule())
                .getUnPackGroupIdsByLimit(50, Arrays.asList(new Integer[]{2}));
        ThirdDataStatLogControl.logNodeMessage(ThirdDataNode.NODE_BACKUP_GROUP_DATA, logTag, "afterPrepareData need group unCompleteGroupIds size:" + unCompleteGroupIds.size());
        while (!unCompleteGroupIds.isEmpty()) {
            if (cancelled) {
                ThirdDataStatLogControl.logNodeMessage(ThirdDataNode.NODE_BACKUP_GROUP_DATA, logTag, "afterPrepareData do group cancel");
                prepareResult = BackupRestoreCode.CREATOR.returnByCancel();
                break;
            }
            List<ThirdAppBean> thirdAppBeans = ThirdDataRepository.factory.getOrCreate(moduleInfo.getModule())
                    .getMetadataListByGroupIds(unCompleteGroupIds);
            // When no metadata is found for the ids, prepareResult keeps its previous value and
            // nothing is grouped.
            if (!thirdAppBeans.isEmpty()) {
                // The cancellation check is passed as a supplier so the grouper can stop partway
                // through a batch. The monitor fills two listener parameters.
                BackupFileGrouper.BatchGroupResult groupResult = taskRunner.doGroup(() -> isCancelled(),
                        moduleInfo, moduleInfo.getPkgName(), thirdAppBeans, monitor, monitor, false);
                ThirdDataStatLogControl.logNodeMessage(ThirdDataNode.NODE_BACKUP_GROUP_DATA, logTag, "afterPrepareData do group result:" + groupResult);
                prepareResult = groupResult.code;
            }
            if (BackupRestoreCode.CREATOR.success() != prepareResult) {
                ThirdDataStatLogControl.logNodeMessage(ThirdDataNode.NODE_BACKUP_GROUP_DATA, logTag, "afterPrepareData do group fail ,and stop group file");
                break;
            }
            // A second cancel check after the batch avoids querying the next ids once a stop has
            // arrived.
            if (cancelled) {
                ThirdDataStatLogControl.logNodeMessage(ThirdDataNode.NODE_BACKUP_GROUP_DATA, logTag, "afterPrepareData do group cancel,no need get next");
                prepareResult = BackupRestoreCode.CREATOR.returnByCancel();
                break;
            }
            unCompleteGroupIds = GroupInfoRepository.getInstance(moduleInfo.getModule())
                    .getUnPackGroupIdsByLimit(50, Arrays.asList(new Integer[]{2}));
            ThirdDataStatLogControl.logNodeMessage(ThirdDataNode.NODE_BACKUP_GROUP_DATA, logTag, "afterPrepareData need group next unCompleteGroupIds size:" + unCompleteGroupIds.size());
        }
        ThirdDataStatLogControl.logNodeMessage(ThirdDataNode.NODE_BACKUP_GROUP_DATA, logTag, "afterPrepareData pack waste time:" + (System.currentTimeMillis() - startTime));
        // Every path past the early cancel check reports the result and elapsed milliseconds to
        // the monitor.
        monitor.onStrategyGroupEnd(prepareResult, moduleInfo, moduleConfig, System.currentTimeMillis() - startTime);
        BackupRestoreCode checkRestoreCode = prepareResult;
        // The monitor's group data check runs only after successful grouping. Otherwise the
        // grouping failure or cancel code is returned as is.
        if (prepareResult.isSuccessCode()) {
            checkRestoreCode = monitor.checkStrategyGroupData(moduleInfo, moduleConfig);
        }
        // The data kit is released on every path past the early cancel check, whether grouping
        // succeeded or not.
        moduleConfig.createDataKit().onLastRelease(moduleInfo.getPkgName());
        return checkRestoreCode;
    }

    @Override
    public ThirdAppFileFilter getFileFilter() {
        // The base class supplies no file filter.
        return null;
    }

}
