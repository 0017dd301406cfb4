/*
 * Runs the first stage of an incremental third-party app data backup and, when that succeeds, the
 * second stage. prepareBackup downloads the server database and purges expired soft-deleted
 * records. beforeSyncMetadataBatch regroups sync entries that belong to unfinished groups and
 * removes entries for the groups the grouper reports. uploadApkAndData uploads the APK and data,
 * checks core data, then runs SecondStageTask. Files matched by the first-stage filter rule add
 * their sizes to the module's filter size, which feeds the total and extra sizes. cancel and pause
 * set a shared volatile flag and forward to whichever sub-tasks already exist.
 */
package app.backup.thirdapp2;

import android.content.Context;

import com.cloud.base.commonsdk.backup.data.db.bean.FileMetaBean;
import com.cloud.base.commonsdk.backup.data.db.bean.ThirdAppBean;
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreThirdDataModuleInfo;
import com.cloud.base.commonsdk.backup.module.thirdapp.ThirdAppFile;
import com.cloud.base.commonsdk.backup.util.ThirdDataBackupUtil;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.backuprestore.module.thirdapp.common.monitor.ThirdDataBackupProcessMonitor;
import com.heytap.cloud.backuprestore.module.thirdapp.common.repository.thirddata.GroupInfoRepository;
import com.heytap.cloud.backuprestore.module.thirdapp.common.repository.thirddata.ThirdDataRepository;
import com.heytap.cloud.backuprestore.module.thirdapp.core.backup.data.core.prepare.stagediff.StageState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import backup.callback.ModuleSyncListener;
import app.config4.ModuleConfigManager;
import cloud.zenvevia.thirdapp.ThirdAppStrategy;
import cloud.zenvevia.thirdapp.ThirdDataBackupDataKitFactory;
import app.backup.BaseDbDownloadManager;
import app.backup.ThirdMetaDataAndGroupInfoHelper;
import backup.files.ThirdAppUtils;
import app.backup.group.BackupFileGrouper;
import backup.space.ProgressInfo;
import backup.space.SpaceStrategy;
import backup.space.ThirdDataSpaceChecker;
import backup.prepare.ModuleSyncHook;
import thirdapp2.ThirdDataUploadFlow;

public class IncrementalFirstStageDiff implements ThirdDataBackupTask {

    private final BackupRestoreThirdDataModuleInfo moduleInfo;
    private final ThirdDataBackupProcessMonitor monitor;
    private final Context context;
    /**
     * Data kit chosen from moduleInfo in the constructor and handed to the grouper.
     */
    private ThirdAppStrategy dataTask;
    /**
     * Created in prepareBackup and null before that, so cancel and pause check for null.
     */
    private BaseDbDownloadManager syncTask;
    /**
     * Created only after the first-stage upload and core-data check both succeed.
     */
    private SecondStageTask secondStage;
    private BackupFileGrouper compareTask;
    /**
     * Set by cancel and pause and never reset in this class. It is volatile so a write from
     * another thread is seen by isPaused, which is passed to the grouper and checked before the
     * second stage.
     */
    private volatile boolean paused;
    /**
     * Created in uploadApkAndData. cancel and pause forward to it once it exists.
     */
    private ThirdDataUploadFlow apkTask;

    public IncrementalFirstStageDiff(Context context, BackupRestoreThirdDataModuleInfo moduleInfo, ThirdDataBackupProcessMonitor monitor) {
        this.context = context;
        this.moduleInfo = moduleInfo;
        this.monitor = monitor;
        // dataTask and compareTask are set here, so both exist before any other method runs.
        dataTask = ThirdDataBackupDataKitFactory.getInstance().getBackupDataKit(moduleInfo);
        compareTask = new BackupFileGrouper(dataTask, moduleInfo);
    }

    /**
     * 软删除保底时长
     */
    private void updateSoftDeleteExpiry() {
        // The expiry period comes from the common backup config and is used to delete this
        // module's expired records.
        long softDeleteExpiredTimeMillis = ModuleConfigManager.INSTANCE.getBackupCommonConfig().getSoftDeleteExpiredTimeMillis();
        BackupRestoreLog.debug("IncrementalFirstStageDiffImpl", "getSoftDeleteExpiredTimeMillis: " + softDeleteExpiredTimeMillis);
        ThirdMetaDataAndGroupInfoHelper.deleteExpiredRecords(moduleInfo, softDeleteExpiredTimeMillis);
    }

    private boolean isPaused() {
        return paused;
    }

    /**
     * 检查文件是否应该被过滤
     *
     * @param threadDataFile 待检查的文件
     * @return 如果文件应该被过滤则返回true，否则返回false
     */
    private boolean matchesFilterRule(ThirdAppFile threadDataFile) {
        // Without a rule, or without a first-stage pattern, nothing is filtered and the filter
        // size stays unchanged.
        if (moduleInfo.getThirdDataRule() == null) {
            return false;
        }
        Pattern filterPath = moduleInfo.getThirdDataRule().getFirstStageFilterRule();
        if (filterPath == null) {
            return false;
        }
        // The single pattern is wrapped in a list so the shared any-pattern matcher can be reused.
        List<Pattern> patternList = new ArrayList<>();
        patternList.add(filterPath);
        boolean isMatch = ThirdAppUtils.matchesAnyPattern(threadDataFile.getPath(), patternList);
        if (isMatch) {
            long fileSize = threadDataFile.getLength();
            BackupRestoreLog.debug("IncrementalFirstStageDiffImpl", "filter file path: " + threadDataFile.getPath());
            BackupRestoreLog.debug("IncrementalFirstStageDiffImpl", "filter file size: " + fileSize);
            // Each match adds its length to the running filter size. For example, matches of 100
            // and 250 bytes raise it by 350, and a file checked twice is counted twice.
            moduleInfo.setFilterFileSize(moduleInfo.getFilterFileSize() + fileSize);
        }
        return isMatch;
    }

    /**
     * 准备备份流程, 会下载服务器的数据库文件
     */
    @Override
    public BackupRestoreCode prepareBackup() {
        // Without server db info, empty id and md5 strings are passed to the download.
        String dbId = "";
        String dbMd5 = "";
        if (moduleInfo.getServerBackupDbInfo() != null) {
            dbId = moduleInfo.getServerBackupDbInfo().getFileId();
            dbMd5 = moduleInfo.getServerBackupDbInfo().getFileMd5();
        }
        syncTask = new BaseDbDownloadManager();
        // The soft-delete purge below runs whatever code this returns, and this code is what
        // prepareBackup returns.
        BackupRestoreCode dbSyncCode = syncTask.checkAndDownloadDb(moduleInfo, dbId, dbMd5, moduleInfo.getModule());
        // 更新db文件的保底时长
        updateSoftDeleteExpiry();
        return dbSyncCode;
    }

    @Override
    public long getTotalSize3() {
        // Total is the repository's stored size for this package plus the filter size. For
        // example, 900 stored plus 100 filtered gives 1000.
        return ThirdDataRepository.factory.getOrCreate(moduleInfo.getModule())
                .getTotalSize(moduleInfo.getModule(), moduleInfo.getPackageId()) + moduleInfo.getFilterFileSize();
    }

    @Override
    public StageState getStage() {
        return StageState.FIRST_STAGE;
    }

    @Override
    public void cancel() {
        // The flag is set before sub-tasks are cancelled, so isPaused already reports true while
        // they stop.
        paused = true;
        if (apkTask != null) {
            apkTask.cancel();
        }
        if (secondStage != null) {
            secondStage.abort();
        }
        if (syncTask != null) {
            syncTask.cancel();
        }
        if (compareTask != null) {
            compareTask.stop2();
        }
    }

    @Override
    public ProgressInfo getSizeCounter() {
        // Data size and sdcard size both ask for the largest unpacked group size with limit 50,
        // differing only in the first list (2 versus 1). The filter size is reported as extra.
        return ThirdDataSpaceChecker.check(moduleInfo.getPkgName(), new SpaceStrategy() {
            @Override
            public long getDataSize() {
                return GroupInfoRepository.getInstance(moduleInfo.getModule()).getMaxUnPackGroupSizeByLimit(50, Arrays.asList(2), Arrays.asList(2));
            }

            @Override
            public long getSdcardSize() {
                return GroupInfoRepository.getInstance(moduleInfo.getModule()).getMaxUnPackGroupSizeByLimit(50, Arrays.asList(1), Arrays.asList(2));
            }

            @Override
            public long getExtraSize() {
                return moduleInfo.getFilterFileSize();
            }
        });
    }

    @Override
    public ThirdAppFileFilter getFileFilter() {
        // Returns true for files that match the first-stage rule. Each match also grows the filter
        // size as a side effect.
        return threadDataFile -> matchesFilterRule(threadDataFile);
    }

    /**
     * 目的是删除不需要处理的syncList
     * 目前的策略: 通过对比数据库, 把中断的组的成员全都干掉
     *
     * @param wrap     备份策略
     * @param syncList 需要备份的列表
     */
    @Override
    public BackupRestoreCode beforeSyncMetadataBatch(ThirdAppStrategy wrap, List<FileMetaBean> syncList) {
        BackupRestoreCode backupRestoreCode = BackupRestoreCode.CREATOR.success();
        // 记录上次备份未完成的组
        List<String> unCompleteGroupIds = GroupInfoRepository.getInstance(moduleInfo.getModule()).getUnPackGroupIds(Arrays.asList(2));
        List<ThirdAppBean> needGroupFileList = new ArrayList<>();
        // Each entry is cast to ThirdAppBean, so syncList must hold only that type or a
        // ClassCastException is thrown.
        for (FileMetaBean memberFile : syncList) {
            ThirdAppBean memberFileIndexDB = (ThirdAppBean) memberFile;
            if (unCompleteGroupIds.contains(memberFileIndexDB.getGroupId())) {
                needGroupFileList.add(memberFileIndexDB);
            }
        }
        BackupRestoreLog.debug("IncrementalFirstStageDiffImpl", "beforeSyncMetadataBatch need group unCompleteGroupIds count:" + needGroupFileList.size());
        if (!needGroupFileList.isEmpty()) {
            // Regrouping runs only when at least one sync entry belongs to an unfinished group.
            // isPaused is passed as a callback, and monitor fills two listener parameters.
            BackupFileGrouper.BatchGroupResult groupResult = compareTask.doGroup(this::isPaused, moduleInfo, moduleInfo.getPkgName(), needGroupFileList, monitor, monitor, true);
            backupRestoreCode = groupResult.code;
            BackupRestoreLog.debug("IncrementalFirstStageDiffImpl", "beforeSyncMetadataBatch do group result:" + groupResult);
            // The result is compared by reference with CREATOR.success(). On any other code,
            // syncList is left as it is and that code is returned.
            if (backupRestoreCode == BackupRestoreCode.CREATOR.success()) {
                List<FileMetaBean> needRemoveSyncList = new ArrayList<>();
                // For each group reported in fileNotExistList, collects the first sync entry with
                // the same group id. The break ends the inner scan after that match.
                for (ThirdAppBean allPackageListForGroup : groupResult.fileNotExistList) {
                    // 删掉已经压缩过的包内文件
                    for (FileMetaBean memberFile : syncList) {
                        ThirdAppBean memberFileIndexDB = (ThirdAppBean) memberFile;
                        if (allPackageListForGroup.getGroupId().equals(memberFileIndexDB.getGroupId())) {
                            needRemoveSyncList.add(memberFile);
                            break;
                        }
                    }
                }
                BackupRestoreLog.debug("IncrementalFirstStageDiffImpl", "beforeSyncMetadataBatch do group after needRemoveSyncList:" + needRemoveSyncList.size() + ",sync file list size:" + syncList.size());
                // This changes the caller's list in place, so the caller continues with the
                // shortened list.
                syncList.removeAll(needRemoveSyncList);
                BackupRestoreLog.debug("IncrementalFirstStageDiffImpl", "beforeSyncMetadataBatch remove not exist file,after,sync file list size:" + syncList.size());

            }
        }
        // Total size is refreshed on every call, including when no regrouping ran or it failed.
        moduleInfo.setTotalSize(getTotalSize3());
        return backupRestoreCode;

    }

    @Override
    public BackupRestoreCode uploadApkAndData(ModuleSyncListener syncListener, ModuleSyncHook moduleSyncHook) {
        //第一刀结束 上传apk和满足第一刀条件的文件
        BackupRestoreLog.debug("IncrementalFirstStageDiffImpl", "first stage, start upload apk and data");
        apkTask = new ThirdDataUploadFlow(context, moduleInfo, syncListener, moduleSyncHook, monitor);
        // Only a success code goes on to the core-data check. Any other upload code is returned
        // unchanged.
        BackupRestoreCode syncCode = apkTask.upload();
        BackupRestoreLog.debug("IncrementalFirstStageDiffImpl", "first stage, end upload apk and data, syncCode = " + syncCode);
        if (syncCode == BackupRestoreCode.CREATOR.success()) {
            // isThirdAppDataAbsent must return true for the check to pass. A false result turns
            // the code into the core-data failure.
            if (!ThirdDataBackupUtil.isThirdAppDataAbsent(moduleInfo.getModule(), moduleInfo.getPackageId())) {
                BackupRestoreLog.error("IncrementalFirstStageDiffImpl", "first stage core data check failed");
                syncCode = BackupRestoreCode.CREATOR.thirdAppCoreDataFail();
            } else {
                BackupRestoreLog.error("IncrementalFirstStageDiffImpl", "first stage core data check success");
                // A cancel or pause during upload stops here with the cancel code, before the
                // second stage is created.
                if (isPaused()) {
                    return BackupRestoreCode.CREATOR.returnByCancel();
                }
                BackupRestoreLog.error("IncrementalFirstStageDiffImpl", "start second stage");
                secondStage = new SecondStageTask(moduleInfo, syncListener, monitor);
                syncCode = secondStage.execute();
                BackupRestoreLog.error("IncrementalFirstStageDiffImpl", "end second stage, syncCode = " + syncCode);
            }

        }
        return syncCode;
    }

    @Override
    public BackupRestoreCode checkStageReady(ThirdDataBackupProcessMonitor monitor) {
        // The first stage has no readiness condition, so it always reports success.
        return BackupRestoreCode.CREATOR.success();
    }

    @Override
    public void pause() {
        // Unlike cancel, this suspends the second stage and releases the download manager instead
        // of aborting and cancelling them.
        paused = true;
        if (apkTask != null) {
            apkTask.pause();
        }
        if (secondStage != null) {
            secondStage.suspend();
        }
        if (syncTask != null) {
            syncTask.release();
        }
        if (compareTask != null) {
            compareTask.stop2();
        }
    }
}
