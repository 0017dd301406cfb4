/*
 * Records statistics for each stage of a third-party app data backup (fetch, scan and split,
 * grouping, group checks) and sends them to tracking and logs. Each stage callback first checks
 * ThirdDataStatLogControl for its node. If that node is off, the callback returns early, and the
 * check methods return BackupRestoreCode.CREATOR.B1(). Scan and split results arrive on worker
 * threads and go into two copy-on-write lists. onTalneLiaProcessStart resets both lists and stamps
 * the start time, checkTalneLiaData consumes the scan list, and onTalneLiaProcessEnd reports both
 * lists in chunks together with repository totals. The checks themselves are done by a single
 * ThirdDataChecker instance.
 */
package com.heytap.cloud.backuprestore.module.thirdapp.common.monitor;

import androidx.annotation.Keep;
import androidx.annotation.WorkerThread;

import com.cloud.base.commonsdk.backup.data.db.bean.ThirdAppBean;
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo;
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreThirdDataModuleInfo;
import com.cloud.base.commonsdk.backup.module.thirdapp.ThirdAppFile;
import com.cloud.base.commonsdk.backup.util.BackupTrackUtil;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.module.thirdapp.common.ThirdDataNode;
import com.heytap.cloud.backuprestore.module.thirdapp.common.repository.thirddata.GroupInfoRepository;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.commonbase.utils.GsonUtil;

import app.backup.group.BackupFileGrouper;
import app.backup.group.FileGrouper;
import app.backup.group.GroupItem;
import app.backup.group.SingleGroupTask;
import app.backup.thirdapp.ThirdDataStatLogControl;
import analytics.events.BackupEventReport;
import track.CloudTrackManagerV3;
import talnelia.SplitFileListener;
import cloud.zenvevia.thirdapp.ThirdAppStrategy;
import backup.apkupload.SchedulerConfig;
import backup.apkupload.StopCondition;
import ixvodor.ThirdDataSplitter;
import app.scan.thirdapp.ThirdDataScanner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ThirdDataBackupProcessMonitor implements BackupFileGrouper.GroupListener, SingleGroupTask.GroupCompletionHandler, ThirdDataScanner.ScanStateListener, ThirdDataSplitter.SplitListener {

    /**
     * Filled by onScanEnd. Emptied by checkTalneLiaData and replaced by
     * onTalneLiaProcessStart.
     */
    private List<ScanDirResultInfo> scanDirResults = new CopyOnWriteArrayList<>();

    /**
     * Filled by onResult. Reported and cleared in onTalneLiaProcessEnd.
     */
    private List<SplitPkgResultInfo> splitPkgResults = new CopyOnWriteArrayList<>();

    /**
     * Set in onTalneLiaProcessStart and read only for the cost logged in onTalneLiaProcessEnd.
     * Both methods are gated by the same node.
     */
    private long scanStartTime = 0;

    /**
     * Runs the group-file, group-process and scan-result checks, and also supplies the
     * SplitFileListener returned by getDataTracker.
     */
    private final ThirdDataChecker repository = new ThirdDataChecker();

    /**
     * Builds one TrackGroupInfo per GroupItem, in list order, then makes a single tracking call
     * for the whole list; an empty items list is still tracked as an empty list.
     */
    @Override
    public void onGroupFinished(BackupRestoreThirdDataModuleInfo moduleInfo, BackupRestoreCode code, List<GroupItem> items, SchedulerConfig matchStatus, long timeCost) {
        if (!ThirdDataStatLogControl.isNodeStatEnabled(ThirdDataNode.NODE_BACKUP_GROUP_DATA)) {
            return;
        }
        List<TrackGroupInfo> groupInfos = new ArrayList<>();
        for (GroupItem item : items) {
            // Every item needs a non-null appBean and attachment info, or this line throws
            // NullPointerException; groupSize, groupFileId and groupMd5 come from getFileSize,
            // getFileId and getFileMD5.
            TrackGroupInfo groupInfo = new TrackGroupInfo(
                    item.duration,
                    item.appBean.getGroupId(),
                    item.code,
                    item.appBean.getThirdDataBeanAttachmentInfo().getPackType(),
                    item.appBean.getItemCount(),
                    item.appBean.getFileSize(),
                    item.appBean.getFileId(),
                    item.appBean.getFileMD5()
            );
            groupInfos.add(groupInfo);
        }
        BackupTrackUtil.instance.trackThirdDataGroups(moduleInfo, code, timeCost, groupInfos);
    }

    /**
     * Not gated, so results are collected even when the scan-split node is off; they are only
     * reported if onTalneLiaProcessEnd passes that same gate.
     */
    @Override
    @WorkerThread
    public void onResult(BackupRestoreThirdDataModuleInfo moduleInfo, SplitPkgResultInfo splitResult) {
        splitPkgResults.add(splitResult);
    }

    /**
     * When the check node is off, checkGroupFile is skipped entirely and B1 is returned; otherwise
     * the checker's code is passed back unchanged.
     */
    @Override
    public BackupRestoreCode postProcess(BackupRestoreThirdDataModuleInfo moduleInfo,
                               ThirdAppBean appBean,
                               StopCondition stopCondition,
                               FileGrouper fileGrouper) {
        if (!ThirdDataStatLogControl.isNodeStatEnabled(ThirdDataNode.NODE_BACKUP_CHECK_GROUP_DATA)) {
            return BackupRestoreCode.CREATOR.B1();
        }

        return repository.checkGroupFile(moduleInfo, appBean, stopCondition, fileGrouper);
    }

    /**
     * Not gated, and appends to whichever list onTalneLiaProcessStart last installed.
     */
    @Override
    @WorkerThread
    public void onScanEnd(BackupRestoreThirdDataModuleInfo moduleInfo, ScanDirResultInfo scanResult) {
        scanDirResults.add(scanResult);
    }

    /**
     * No-op callbacks kept only to satisfy the listener interface.
     */
    @Override
    @WorkerThread
    public void onScanStart(BackupRestoreThirdDataModuleInfo moduleInfo, ThirdAppFile item) {
    }

    @Override
    @WorkerThread
    public void onStart(BackupRestoreThirdDataModuleInfo moduleInfo, ThirdAppFile item) {
    }

    /**
     * Uses the same node as postProcess, so one switch turns both the per-file and the
     * per-strategy group checks on or off.
     */
    public BackupRestoreCode checkStrategyGroupData(BackupRestoreThirdDataModuleInfo moduleInfo, ThirdAppStrategy strategy) {
        if (!ThirdDataStatLogControl.isNodeStatEnabled(ThirdDataNode.NODE_BACKUP_CHECK_GROUP_DATA)) {
            return BackupRestoreCode.CREATOR.B1();
        }
        return repository.checkGroupProcess(moduleInfo, strategy);
    }

    /**
     * Checks the collected scan results and then clears them. A later onTalneLiaProcessEnd
     * therefore reports only scan results added after this call.
     */
    public BackupRestoreCode checkTalneLiaData(BackupRestoreThirdDataModuleInfo moduleInfo) {
        if (!ThirdDataStatLogControl.isNodeStatEnabled(ThirdDataNode.NODE_BACKUP_SCAN_SPLIT_DATA)) {
            return BackupRestoreCode.CREATOR.B1();
        }
        // The checker must read the list before clear() on the next line; reversing the two steps
        // would pass it an empty list.
        BackupRestoreCode code = repository.checkTalneLiaPkgProcessResult(moduleInfo, scanDirResults);
        scanDirResults.clear();
        return code;
    }

    @Keep
    public static class TrackGroupInfo {
        /**
         * Leaves every field at its default, 0 or null.
         */
        public TrackGroupInfo() { }

        long singleGroupTimeCost; // 分组用时

        String groupId;

        BackupRestoreCode code; // 分组结果

        /**
         * Package-private fields that are set only through the full constructor.
         */
        String packType;
        int itemCount;
        long groupSize;
        String groupFileId;
        String groupMd5;

        public TrackGroupInfo(long singleGroupTimeCost,
                              String groupId,
                              BackupRestoreCode code,
                              String packType,
                              int itemCount,
                              long groupSize,
                              String groupFileId,
                              String groupMd5) {
            this.singleGroupTimeCost = singleGroupTimeCost;
            this.groupId = groupId;
            this.code = code;
            this.packType = packType;
            this.itemCount = itemCount;
            this.groupSize = groupSize;
            this.groupFileId = groupFileId;
            this.groupMd5 = groupMd5;
        }
    }

    /**
     * Collects one group id per prepared group, in order and with duplicates kept, and tracks them
     * in one call; it shares its node with onGroupFinished, so both group events switch together.
     */
    @Override
    public void onGroupPrepared(BackupRestoreThirdDataModuleInfo moduleInfo, List<GroupItem> groups, SchedulerConfig matchStatus) {
        if (!ThirdDataStatLogControl.isNodeStatEnabled(ThirdDataNode.NODE_BACKUP_GROUP_DATA)) {
            return;
        }
        List<String> groupIds = new ArrayList<>();
        for (GroupItem item : groups) {
            groupIds.add(item.appBean.getGroupId());
        }
        BackupTrackUtil.instance.trackGroupIdList(moduleInfo, groupIds);
    }

    /**
     * Not gated; the SplitFileListener comes straight from the checker's createProcessor.
     */
    public SplitFileListener getDataTracker() {
        return repository.createProcessor();
    }

    /**
     * Empty hooks; no statistics are recorded for strategy grouping start or end.
     */
    public void onStrategyGroupEnd(BackupRestoreCode code,
                  BackupRestoreThirdDataModuleInfo moduleInfo,
                  ThirdAppStrategy strategy,
                  long timeCost) {

    }

    public void onStrategyGroupStart(BackupRestoreThirdDataModuleInfo moduleInfo) { }

    /**
     * Every batch carries the same code and timeCost; with 12001 files the tracker is called three
     * times, with 5000, 5000 and 2001 paths, and an empty list makes no tracking call but still
     * writes the log line with count 0.
     */
    public void onFetchEnd(BackupRestoreCode code, BackupRestoreThirdDataModuleInfo moduleInfo, long timeCost, List<ThirdAppFile> fileInfos) {
        if (!ThirdDataStatLogControl.isNodeStatEnabled(ThirdDataNode.NODE_BACKUP_FETCH_DATA)) {
            return;
        }
        // report the paths in batches of at most 5000
        List<String> temp = new ArrayList<>();
        int count = fileInfos.size();
        for (int i = 0; i < count; i++) {
            ThirdAppFile fileInfo = fileInfos.get(i);
            String path = fileInfo.getPath();
            temp.add(path);
            if (temp.size() >= 5000 || i == count - 1) {
                BackupTrackUtil.instance.trackThirdDataPath(moduleInfo, code, timeCost, temp);
                // A fresh list is started instead of clearing, so the list already handed to
                // trackThirdDataPath is not changed afterwards.
                temp = new ArrayList<>();
            }
        }
        BackupRestoreLog.info("ThirdDataProcessMonitor", "fetch data end, dir count:" + count + ", fetch time cost:" + timeCost);
    }
    public void onFetchStart(BackupRestoreThirdDataModuleInfo moduleInfo) {
        if (!ThirdDataStatLogControl.isNodeStatEnabled(ThirdDataNode.NODE_BACKUP_FETCH_DATA)) {
            return;
        }
        // Tags are built from the package id, package task id, module task id and module info
        // JSON, uploaded, then logged.
        Map<String, String> tags = BackupEventReport.INSTANCE.thirdDataFetchStart(
                moduleInfo.getPackageId(),
                moduleInfo.getPgkTaskId(),
                moduleInfo.getModuleTaskId(),
                BackupTrackUtil.instance.moduleInfoJson(moduleInfo));
        CloudTrackManagerV3.getInstance().upload2(tags);
        BackupRestoreLog.info("ThirdDataProcessMonitor", "fetch start, track info: " + tags.toString());
    }

    public void onThirdDataEnd(BackupRestoreThirdDataModuleInfo moduleInfo, BackupRestoreCode code) { }

    /**
     * Not gated by any node, unlike the fetch and scan callbacks.
     */
    public void onThirdDataStart(BackupRestoreThirdDataModuleInfo moduleInfo) {
        BackupTrackUtil.instance.trackThirdDataStatus(moduleInfo);
    }

    public void onTalneLiaProcessEnd(BackupRestoreThirdDataModuleInfo moduleInfo, BackupRestoreCode code) {
        if (!ThirdDataStatLogControl.isNodeStatEnabled(ThirdDataNode.NODE_BACKUP_SCAN_SPLIT_DATA)) {
            return;
        }
        // Elapsed time is measured from scanStartTime, which onTalneLiaProcessStart sets under the
        // same gate.
        BackupRestoreLog.debug("ThirdDataProcessMonitor", "onTalneLiaProcessEnd cost:" + (System.currentTimeMillis() - scanStartTime) + "ms");

        // track detail
        List<ScanDirResultInfo> temp = new ArrayList<>();
        // Chunked like onFetchEnd; an empty list produces no trackScanDirResult call, and this
        // method leaves scanDirResults uncleared.
        int scanDirResultSize = scanDirResults.size();
        for (int i = 0; i < scanDirResultSize; i++) {
            ScanDirResultInfo scanDirResult = scanDirResults.get(i);
            temp.add(scanDirResult);
            if (temp.size() >= 5000 || i == scanDirResultSize - 1) {
                BackupTrackUtil.instance.trackScanDirResult(moduleInfo, code, temp);
                temp = new ArrayList<>();
            }
        }

        // These are the post-scan figures, including the "WithId" totals. onTalneLiaProcessStart
        // reports the same four plain totals before the scan.
        long totalCountOfGroup = GroupInfoRepository.getInstance(moduleInfo.getModule()).getTotalCountOfGroup();
        long totalSizeOfGroup = GroupInfoRepository.getInstance(moduleInfo.getModule()).getTotalSizeOfGroup();
        long totalCountOfFile = GroupInfoRepository.getInstance(moduleInfo.getModule()).getTotalCountOfFile();
        long totalSizeOfFile = GroupInfoRepository.getInstance(moduleInfo.getModule()).getTotalSizeOfFile();
        long totalCountOfGroupWithId = GroupInfoRepository.getInstance(moduleInfo.getModule()).getTotalCountOfGroupWithId();
        long totalSizeOfGroupWithId = GroupInfoRepository.getInstance(moduleInfo.getModule()).getTotalSizeOfGroupWithId();
        long totalCountOfFileWithId = GroupInfoRepository.getInstance(moduleInfo.getModule()).getTotalCountOfFileWithId();
        long totalSizeOfFileWithId = GroupInfoRepository.getInstance(moduleInfo.getModule()).getTotalSizeOfFileWithId();

        // One stats object is built and shared by every split-result batch below.
        AfterTalneLiaFilesStatsInfo talneLiaStatInfo = new AfterTalneLiaFilesStatsInfo(
            totalCountOfGroup,
            totalSizeOfGroup,
            totalCountOfFile,
            totalSizeOfFile,
            totalCountOfGroupWithId,
            totalSizeOfGroupWithId,
            totalCountOfFileWithId,
            totalSizeOfFileWithId
        );

        // The stats travel only with split batches, so if no split results were collected, these
        // post-scan totals are never reported.
        List<SplitPkgResultInfo> temp2 = new ArrayList<>();
        int splitPkgSize = splitPkgResults.size();
        for (int i = 0; i < splitPkgSize; i++) {
            SplitPkgResultInfo splitPkgResult = splitPkgResults.get(i);
            temp2.add(splitPkgResult);
            if (temp2.size() >= 5000 || i == splitPkgSize - 1) {
                BackupTrackUtil.instance.trackSplitPkgResult(moduleInfo, code, temp2, talneLiaStatInfo);
                temp2 = new ArrayList<>();
            }
        }
        // Cleared after reporting so that the next run's split results start from empty.
        splitPkgResults.clear();
    }

    /**
     * Installs new list instances rather than clearing the old ones, so results added before this
     * call are dropped from this run's report.
     */
    public void onTalneLiaProcessStart(BackupRestoreThirdDataModuleInfo moduleInfo) {
        if (!ThirdDataStatLogControl.isNodeStatEnabled(ThirdDataNode.NODE_BACKUP_SCAN_SPLIT_DATA)) {
            return;
        }

        scanStartTime = System.currentTimeMillis();
        scanDirResults = new CopyOnWriteArrayList<>();
        splitPkgResults = new CopyOnWriteArrayList<>();

        // Only the four plain totals are read before the scan; the "WithId" figures are read only
        // in onTalneLiaProcessEnd.
        long totalCountOfGroup = GroupInfoRepository.getInstance(moduleInfo.getModule()).getTotalCountOfGroup();
        long totalSizeOfGroup = GroupInfoRepository.getInstance(moduleInfo.getModule()).getTotalSizeOfGroup();
        long totalCountOfFile = GroupInfoRepository.getInstance(moduleInfo.getModule()).getTotalCountOfFile();
        long totalSizeOfFile = GroupInfoRepository.getInstance(moduleInfo.getModule()).getTotalSizeOfFile();

        BeforeTalneLiaFilesStatsInfo startStatInfo = new BeforeTalneLiaFilesStatsInfo(
                totalCountOfGroup,
                totalSizeOfGroup,
                totalCountOfFile,
                totalSizeOfFile
        );

        // The pre-scan totals are serialised with GsonUtil.toJson2 and sent as part of the begin
        // event's tags.
        Map<String, String> tags = BackupEventReport.INSTANCE.thirdDataTalneLiaBegin(
                moduleInfo.getPackageId(),
                moduleInfo.getPgkTaskId(),
                moduleInfo.getModuleTaskId(),
                BackupTrackUtil.instance.moduleInfoJson(moduleInfo),
                GsonUtil.toJson2(startStatInfo));

        CloudTrackManagerV3.getInstance().upload2(tags);
    }

    /**
     * Module start and end tracking run whatever the node stat settings are.
     */
    public void onModuleStart(BackupRestoreModuleInfo backupRestoreModuleInfo) {
        BackupTrackUtil.instance.trackModuleInfo(backupRestoreModuleInfo);
    }

    public void onModuleEnd(BackupRestoreModuleInfo backupRestoreModuleInfo, BackupRestoreCode code, long timeCost) {
        BackupTrackUtil.instance.trackModuleDetail(backupRestoreModuleInfo, code, timeCost);
    }
}
