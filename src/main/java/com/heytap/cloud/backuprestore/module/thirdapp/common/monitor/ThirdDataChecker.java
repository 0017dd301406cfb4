/*
 * Checks that a third-app backup module's local database tables agree with each other at two
 * stages, and reports failures. checkGroupProcess and checkTalneLiaPkgProcessResult each run a
 * private chain of checks that stops at the first non-success CheckResult2. Each passes that
 * result to reportFailure, then turns a metadata-table mismatch into success before returning the
 * code. The chains compare the group ids of locally existing files in the file detail table with
 * distinct group ids from the group info and metadata repositories, and compare a scan's total
 * file count with the local file count. checkGroupFile prechecks one group's files through a
 * FileGrouper and buckets time differences for tracking. Repositories are looked up on each call
 * by module name, and the class keeps no state beyond its log tag.
 */
package com.heytap.cloud.backuprestore.module.thirdapp.common.monitor;

import com.cloud.base.commonsdk.backup.data.db.bean.FileDetailBean;
import com.cloud.base.commonsdk.backup.data.db.bean.ThirdAppBean;
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreThirdDataModuleInfo;
import com.cloud.base.commonsdk.backup.util.BackupTrackUtil;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.module.thirdapp.common.ThirdDataNode;
import com.heytap.cloud.backuprestore.module.thirdapp.common.repository.thirddata.FileDetailRepository;
import com.heytap.cloud.backuprestore.module.thirdapp.common.repository.thirddata.GroupInfoRepository;
import com.heytap.cloud.backuprestore.module.thirdapp.common.repository.thirddata.ThirdDataRepository;

import backup.apkupload.StopCondition;
import app.backup.group.FileGrouper;
import app.backup.group.GroupFileListener;
import app.backup.request2.FileGroupRequest;
import talnelia.SplitFileListener;
import app.backup.thirdapp.ThirdDataStatLogControl;
import cloud.zenvevia.thirdapp.ThirdAppStrategy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ThirdDataChecker {
    private static final String TAG = "ThirdDataCheckDataMgr";

    /**
     * Counts occurrences per key. A missing key starts at 1 and an existing key goes up by one, so
     * a bucket such as "2-3" seen twice ends at 2.
     */
    private void increment(Map<String, Integer> map, String key) {
        Integer cnt = map.get(key);
        if (cnt == null) {
            map.put(key, 1);
        } else {
            map.put(key, cnt + 1);
        }
    }

    /**
     * 校验文件详单和分组记录是否一致
     * @param groupStatusList 分组 状态
     * @param from 调用方，供打印日志使用
     */
    private CheckResult2 checkFileDetailMatchGroupTable(BackupRestoreThirdDataModuleInfo module, List<String> localExistFileGroupIdList,
        List<Integer> groupStatusList, String from) {
        long startCheckFileDetailTableMatchGroupTable = System.currentTimeMillis();
        final int localExistFileGroupIdListCount = localExistFileGroupIdList.size();
        GroupInfoRepository groupInfoRepository = GroupInfoRepository.getInstance(module.getModule());

        // Only group rows whose status is in groupStatusList take part, so the caller's status set
        // decides what must match: status 1 alone in the group stage, statuses 1 and 2 in the
        // split stage.
        List<String> groupInfoGroupIdList = groupInfoRepository.getDistinctGroupIds(groupStatusList);

        // The difference is taken in both directions, so an id on only one side fails the check.
        // For example, local [a,b,c] and group info [b,c,d] give [a] and [d], and the message
        // reports counts 1 and 1.
        List<String> inFileDetailNotInGroupInfoGroupIds = difference(localExistFileGroupIdList, groupInfoGroupIdList);
        List<String> inGroupInfoNotInFileDetailGroupIds = difference(groupInfoGroupIdList, localExistFileGroupIdList);

        CheckResult2 checkResult = new CheckResult2(BackupRestoreCode.CREATOR.success());
        if (!inFileDetailNotInGroupInfoGroupIds.isEmpty() || !inGroupInfoNotInFileDetailGroupIds.isEmpty()) {
            BackupRestoreCode code = BackupRestoreCode.CREATOR.thirdDataBackupFileMatchGroupTableError();
            // The error template receives from, the local count and the two difference sizes, in
            // that order, so any change to the template must keep these four arguments in place.
            String errorMsg = String.format(code.getErrorMsg(), from, localExistFileGroupIdListCount,
                inFileDetailNotInGroupInfoGroupIds.size(), inGroupInfoNotInFileDetailGroupIds.size());
            checkResult = new CheckResult2(BackupRestoreCode.CREATOR.copyWithErrorMsg(code, errorMsg));
            ThirdDataStatLogControl.logNodeMessage(ThirdDataNode.NODE_BACKUP_CHECK_DATA, TAG,
                "checkFileDetailTableMatchGroupTable file match group table groupId error " + errorMsg);

            // The full id lists are stored in extras under fixed keys, so the tracking call in
            // reportFailure receives them along with the failed code.
            checkResult.getExtras().put("inFileDetailNotInGroupInfoGroupIds", inFileDetailNotInGroupInfoGroupIds);
            checkResult.getExtras().put("inGroupInfoNotInFileDetailGroupIds", inGroupInfoNotInFileDetailGroupIds);

            ThirdDataStatLogControl.logNodeMessage(ThirdDataNode.NODE_BACKUP_CHECK_DATA, TAG,
                "checkFileDetailTableMatchGroupTable inFileDetailNotInGroupInfoGroupIds: "
                    + inFileDetailNotInGroupInfoGroupIds);
            ThirdDataStatLogControl.logNodeMessage(ThirdDataNode.NODE_BACKUP_CHECK_DATA, TAG,
                "checkFileDetailTableMatchGroupTable inGroupInfoNotInFileDetailGroupIds: "
                    + inGroupInfoNotInFileDetailGroupIds);
        }
        // The cost log runs on both the success and the failure path, and it also records how many
        // ids each side had.
        long checkFileDetailTableMatchGroupTableCost =
            System.currentTimeMillis() - startCheckFileDetailTableMatchGroupTable;
        ThirdDataStatLogControl.logNodeMessage(ThirdDataNode.NODE_BACKUP_CHECK_DATA, TAG,
            "checkFileDetailTableMatchGroupTable cost:" + checkFileDetailTableMatchGroupTableCost
                + "ms, localExistFileGroupIdListCount:" + localExistFileGroupIdListCount
                + ", groupInfoGroupIdListCount:" + groupInfoGroupIdList.size());

        return checkResult;
    }

    /**
     * Runs the same two-way group id comparison as the group table check, but against the metadata
     * repository's distinct group ids for statuses 10 and 8. Here from appears only in the logs,
     * not in the formatted message.
     */
    private CheckResult2 checkFileDetailMatchMetaDataTable(BackupRestoreThirdDataModuleInfo module, List<String> localExistFileGroupIdList, String from) {
        long startCheckFileDetailTableMatchGroupTable = System.currentTimeMillis();
        final int localExistFileGroupIdListCount = localExistFileGroupIdList.size();
        CheckResult2 checkResult = new CheckResult2(BackupRestoreCode.CREATOR.success());
        ThirdDataRepository restoreRepository = ThirdDataRepository.factory.getOrCreate(module.getModule());
        List<Integer> metaDataStatusList = new ArrayList<>();
        metaDataStatusList.add(10);
        metaDataStatusList.add(8);

        List<String> metaDataTableGroupIdList = restoreRepository.getDistinctGroupIds(metaDataStatusList);
        List<String> inFileDetailNotInMetaDataGroupIds = difference(localExistFileGroupIdList, metaDataTableGroupIdList);
        List<String> inMetadataNotInFileDetailGroupIds = difference(metaDataTableGroupIdList, localExistFileGroupIdList);
        if (!inFileDetailNotInMetaDataGroupIds.isEmpty() || !inMetadataNotInFileDetailGroupIds.isEmpty()) {
            BackupRestoreCode code = BackupRestoreCode.CREATOR.thirdDataBackupFileMatchMetadataTableError();
            // Only the two difference sizes are formatted into this template, unlike the group
            // table message, which takes four arguments.
            String errorMsg = String.format(code.getErrorMsg(),
                    inFileDetailNotInMetaDataGroupIds.size(), inMetadataNotInFileDetailGroupIds.size());
            checkResult = new CheckResult2(BackupRestoreCode.CREATOR.copyWithErrorMsg(code, errorMsg));
            ThirdDataStatLogControl.logNodeMessage(ThirdDataNode.NODE_BACKUP_CHECK_DATA, TAG,
                    "checkFileDetailTableMatchMetaDataTable file match group table groupId from" + from + "error " + errorMsg);

            checkResult.getExtras().put("inFileDetailNotInMetaDataGroupIds", inFileDetailNotInMetaDataGroupIds);
            checkResult.getExtras().put("inMetadataNotInFileDetailGroupIds", inMetadataNotInFileDetailGroupIds);

            ThirdDataStatLogControl.logNodeMessage(ThirdDataNode.NODE_BACKUP_CHECK_DATA, TAG,
                    "checkFileDetailTableMatchMetaDataTable from:" + from + " inFileDetailNotInMetaDataGroupIds: "
                            + inFileDetailNotInMetaDataGroupIds);
            ThirdDataStatLogControl.logNodeMessage(ThirdDataNode.NODE_BACKUP_CHECK_DATA, TAG,
                    "checkFileDetailTableMatchMetaDataTable from:" + from + " inMetadataNotInFileDetailGroupIds: "
                            + inMetadataNotInFileDetailGroupIds);
        }
        long checkFileDetailTableMatchGroupTableCost =
                System.currentTimeMillis() - startCheckFileDetailTableMatchGroupTable;
        ThirdDataStatLogControl.logNodeMessage(ThirdDataNode.NODE_BACKUP_CHECK_DATA, TAG,
                "checkFileDetailTableMatchMetaDataTable cost:" + checkFileDetailTableMatchGroupTableCost
                        + "ms, localExistFileGroupIdListCount:" + localExistFileGroupIdListCount + ", metaDataTableGroupIdList:"
                        + metaDataTableGroupIdList.size());
        return checkResult;
    }

    /**
     * 本地文件分组
     */
    private CheckResult2 checkGroupProcessImpl(BackupRestoreThirdDataModuleInfo module, ThirdAppStrategy strategy) {
        // Runs the group-stage checks in order and returns the first failure: the local ids must
        // be present, the file detail must match metadata, no group may have status 2, and the
        // file detail must match group info for status 1.
        String from = "checkGroupProcess";
        LocalGroupIds localGroupIds = loadLocalGroupIds(module, from);
        if (!localGroupIds.code.isSuccessCode()) {
            return new CheckResult2(localGroupIds.code);
        }

        // The field is read directly because loadLocalGroupIds has just confirmed a non-empty list
        // on this path.
        List<String> localExistFileGroupIdList = localGroupIds.groupIds;
        // 检测：文件详单的组是否与metaData表组一致
        CheckResult2 fileDetailMatchMetaDataTableResult
                = checkFileDetailMatchMetaDataTable(module, localExistFileGroupIdList, "checkGroupProcessImpl");
        // A metadata mismatch returns here, so the status-2 and group table checks do not run.
        // checkGroupProcess then reports that result and converts it to success.
        if (!fileDetailMatchMetaDataTableResult.getCode().isSuccessCode()) {
            return fileDetailMatchMetaDataTableResult;
        }

        List<Integer> completedGroupStatusList = new ArrayList<>();
        completedGroupStatusList.add(2); //收集打组的过程
        GroupInfoRepository groupInfoRepository = GroupInfoRepository.getInstance(module.getModule());
        // Any group with status 2 fails the stage. The whole id list is formatted into the message
        // and also stored in extras.
        List<String> unCompletedGroupIdList = groupInfoRepository.getDistinctGroupIds(completedGroupStatusList);
        if (!unCompletedGroupIdList.isEmpty()) {
            BackupRestoreCode unCompleteCode = BackupRestoreCode.CREATOR.thirdDataBackupCheckGroupHasUncompleteError();
            String unCompleteErrorMsg = String.format(unCompleteCode.getErrorMsg(), unCompletedGroupIdList);
            CheckResult2 hasUnCompletedResult
                = new CheckResult2(BackupRestoreCode.CREATOR.copyWithErrorMsg(unCompleteCode, unCompleteErrorMsg));
            Map<String, Object> extras = hasUnCompletedResult.getExtras();
            extras.put("unCompletedGroupIdList", unCompletedGroupIdList);
            ThirdDataStatLogControl.logNodeMessage(ThirdDataNode.NODE_BACKUP_CHECK_DATA, TAG,
                "checkGroupProcessImpl unCompletedGroupIdList not empty " + hasUnCompletedResult);
            return hasUnCompletedResult;
        }

        // Only status 1 groups are compared here, because any status 2 group has already caused an
        // early return.
        List<Integer> groupStatusList = new ArrayList<>();
        groupStatusList.add(1);
        return checkFileDetailMatchGroupTable(module, localExistFileGroupIdList, groupStatusList, from);
    }

    /**
     * 加载本地GroupId列表
     */
    private LocalGroupIds loadLocalGroupIds(BackupRestoreThirdDataModuleInfo module, String from) {
        FileDetailRepository fileDetailRepository = FileDetailRepository.getInstance(module.getModule());
        List<String> localExistFileGroupIdList = fileDetailRepository.getLocalExistGroupIds();
        // An empty list yields the empty-group-id error with from in its message. The list is
        // still carried in the result, so callers must check the code before using the ids.
        if (localExistFileGroupIdList.size() == 0) {
            BackupRestoreCode code = emptyLocalGroupIdCode(from);
            ThirdDataStatLogControl.logNodeMessage(ThirdDataNode.NODE_BACKUP_CHECK_DATA, TAG,
                "checkLocalExistFileGroupIdList localExistFileGroupIdListCount == 0 " + code);
            return new LocalGroupIds(code, localExistFileGroupIdList);
        }
        return new LocalGroupIds(BackupRestoreCode.CREATOR.success(), localExistFileGroupIdList);
    }

    /**
     * Sums fileCount over every scan entry and compares the total with the file detail table's
     * count of locally existing files. For example, 120 scanned against 118 local gives the
     * mismatch error with 120 and 118 in its message.
     */
    private CheckResult2 checkScanResult(BackupRestoreThirdDataModuleInfo module, List<ScanDirResultInfo> scanDirResultInfoList) {
        long checkStartTime = System.currentTimeMillis();
        // 扫描返回的文件总数是否跟 FileDetail表中本地存在的文件总数一致
        long scanFileTotalCount = 0;
        for (ScanDirResultInfo scanDirResultInfo : scanDirResultInfoList) {
            scanFileTotalCount += scanDirResultInfo.fileCount;
        }

        // A total of zero or less, including an empty scan list, counts as an empty scan. This is
        // checked before the repository is queried.
        if (scanFileTotalCount <= 0) {
            return new CheckResult2(BackupRestoreCode.CREATOR.thirdDataBackupScanEmpty());
        }
        FileDetailRepository fileDetailRepository = FileDetailRepository.getInstance(module.getModule());
        int getLocalExistFileCount = fileDetailRepository.getLocalExistFileCount();
        // The cost log below is reached only when both counts are positive, so early empty returns
        // leave no timing line.
        if (getLocalExistFileCount <= 0) {
            return new CheckResult2(BackupRestoreCode.CREATOR.thirdDataBackupScanFileDetailEmpty());
        }

        long checkScanResultCost = System.currentTimeMillis() - checkStartTime;
        ThirdDataStatLogControl.logNodeMessage(ThirdDataNode.NODE_BACKUP_CHECK_DATA, TAG,
                "checkScanProcessResult cost:" + checkScanResultCost + "ms, scanFileTotalCount:"
                        + scanFileTotalCount + ", getLocalExistFileCount:" + getLocalExistFileCount);

        // The int local count widens to long for this comparison, so equal counts always pass.
        if (scanFileTotalCount != getLocalExistFileCount) {
            BackupRestoreCode scanMatchFileDetailErrorCode
                    = BackupRestoreCode.CREATOR.thirdDataBackupScanMatchFileDetailError();
            String scanMatchFileDetailErrorMsg
                    = String.format(scanMatchFileDetailErrorCode.getErrorMsg(), scanFileTotalCount, getLocalExistFileCount);
            return new CheckResult2(
                    BackupRestoreCode.CREATOR.copyWithErrorMsg(scanMatchFileDetailErrorCode,
                            scanMatchFileDetailErrorMsg));
        }
        return new CheckResult2(BackupRestoreCode.CREATOR.success());
    }

    /**
     * 校验：文件扫描的结果和db中的一致性
     */
    private CheckResult2 checkTalneLiaPkgProcessResultImpl(
            BackupRestoreThirdDataModuleInfo module, List<ScanDirResultInfo> scanDirResultInfoList) {
        // Runs the scan count check first, then the split-stage table checks. The first failure is
        // logged and returned unchanged, extras included.
        CheckResult2 checkScanResult = checkScanResult(module, scanDirResultInfoList);
        if (!checkScanResult.getCode().isSuccessCode()) {
            ThirdDataStatLogControl.logNodeMessage(ThirdDataNode.NODE_BACKUP_CHECK_DATA, TAG,
                "checkTalneLiaPkgProcessResultImpl fail " + checkScanResult);
            return checkScanResult;
        }

        CheckResult2 checkResult2 = checkSplitProcessResult(module);
        if (!checkResult2.getCode().isSuccessCode()) {
            ThirdDataStatLogControl.logNodeMessage(ThirdDataNode.NODE_BACKUP_CHECK_DATA, TAG,
                "checkTalneLiaPkgProcessResultImpl fail " + checkResult2);
            return checkResult2;
        }
        return new CheckResult2(BackupRestoreCode.CREATOR.success());
    }

    /**
     * Computes the set difference a minus b. Duplicates collapse and order is not kept, so
     * [g1,g2,g2] minus [g2,g3] gives [g1].
     */
    private List<String> difference(List<String> a, List<String> b) {
        Set<String> set = new HashSet<>(a);
        set.removeAll(new HashSet<>(b));
        return new ArrayList<>(set);
    }

    private BackupRestoreCode emptyLocalGroupIdCode(String from) {
        // Copies the empty-group-id code with its message formatted around from, so the log shows
        // which check found no local groups.
        BackupRestoreCode code = BackupRestoreCode.CREATOR.thirdDataBackupFileGroupIdEmptyError();
        String errorMsg = String.format(code.getErrorMsg(), from);
        return BackupRestoreCode.CREATOR.copyWithErrorMsg(code, errorMsg);
    }

    /**
     * Carries the load outcome and the ids as a pair, so one call yields both. The getters treat
     * null ids as an empty list and a count of 0.
     */
    private static class LocalGroupIds {
        private final BackupRestoreCode code;
        private final List<String> groupIds;

        public LocalGroupIds(BackupRestoreCode code, List<String> groupIds) {
            this.code = code;
            this.groupIds = groupIds;
        }

        public List<String> getGroupIds() {
            return groupIds == null ? new ArrayList<>() : groupIds;
        }

        public int getGroupIdCount() {
            return groupIds == null ? 0 : groupIds.size();
        }
    }

    /**
     * Called back for each file during precheck. Each time in timeByType is compared with the
     * file's modify time only when it is positive, and the absolute difference is bucketed. For
     * example, a modify time of 10000 and a first time of 12500 give 2500, which is counted under
     * "2-3" in the first map.
     */
    private void recordTimeDiff(
        Map<String, Integer> difLastModifiedTimeCountMap,
        Map<String, Integer> difTimeTypeCountMap,
        FileDetailBean fileDetailBean,
        GroupFileListener.LongPair timeByType) {
        // A null bean adds nothing to either map. The check comes first because the time
        // differences below need the bean's modify time.
        if (fileDetailBean == null) {
            return;
        }
        if (timeByType.getFirst() > 0) {
            long difLastModifiedTime = Math.abs(fileDetailBean.getFileModifyTime() - timeByType.getFirst());
            String bucketLastModifiedTime = bucketTimeDiff(difLastModifiedTime);
            increment(difLastModifiedTimeCountMap, bucketLastModifiedTime);
        }

        if (timeByType.getSecond() > 0) {
            long difLongTime = Math.abs(fileDetailBean.getFileModifyTime() - timeByType.getSecond());
            String bucketTime = bucketTimeDiff(difLongTime);
            increment(difTimeTypeCountMap, bucketTime);
        }
    }

    /**
     * 上报失败信息
     */
    public static void reportFailure(BackupRestoreThirdDataModuleInfo module, CheckResult2 cr2) {
        // Only failed or module-fail codes are tracked and sent to the error report. Success codes
        // return without any side effect.
        if (cr2.getCode().isFailedCode() || cr2.getCode().isModuleFailCode()) {
            BackupTrackUtil.instance.trackThirdDataCheckResult(module, cr2);
            ErrorReportDbManager.reportErrorDbOnce("backup_restore_sync_data_error_auto_report", module, null, true);
        }
    }

    /**
     * 是否应该跳过，不进行检查
     */
    public static boolean isCheckSkipped(BackupRestoreThirdDataModuleInfo module){
        return false;
    }

    /**
     * 打组阶段的校验，主要执行校验文件详单表和其他表一致性操作
     */
    public BackupRestoreCode checkGroupProcess(BackupRestoreThirdDataModuleInfo module, ThirdAppStrategy strategy) {
        long checkGroupProcessStartTime = System.currentTimeMillis();
        ThirdDataStatLogControl.logNodeMessage(ThirdDataNode.NODE_BACKUP_CHECK_DATA, TAG,
            "checkGroupProcess start");
        CheckResult2 checkGroupProcessImplResult = checkGroupProcessImpl(module, strategy);
        // Reporting happens before the mask, so a metadata mismatch is still tracked and reported
        // while the caller receives success.
        reportFailure(module, checkGroupProcessImplResult);
        // The match is on the numeric error code, so any result carrying that code is masked. Only
        // the code is replaced; extras stay as they were.
        if (checkGroupProcessImplResult.getCode().getErrorCode()
            == BackupRestoreCode.CREATOR.thirdDataBackupFileMatchMetadataTableError().getErrorCode()) {
            // 屏蔽metadata表的校验结果
            checkGroupProcessImplResult.setCode(BackupRestoreCode.CREATOR.success());
        }
        long checkGroupProcessCost = System.currentTimeMillis() - checkGroupProcessStartTime;
        ThirdDataStatLogControl.logNodeMessage(ThirdDataNode.NODE_BACKUP_CHECK_DATA, TAG,
            "checkGroupProcess end cost:" + checkGroupProcessCost + "ms, " + checkGroupProcessImplResult.getCode());
        return checkGroupProcessImplResult.getCode();
    }


    /**
     * 校验扫描与拆分阶段的结果
     */
    public BackupRestoreCode checkTalneLiaPkgProcessResult(
            BackupRestoreThirdDataModuleInfo module, List<ScanDirResultInfo> scanDirResultInfoList) {
        long startTime = System.currentTimeMillis();
        ThirdDataStatLogControl.logNodeMessage(ThirdDataNode.NODE_BACKUP_CHECK_DATA, TAG,
            "checkTalneLiaPkgProcessResult start");
        // Failures from the scan check and from both table checks in checkSplitProcessResult reach
        // here. As in the group stage, reporting comes before the metadata mask.
        CheckResult2 checkTalneLiaResultImplResult = checkTalneLiaPkgProcessResultImpl(module, scanDirResultInfoList);
        reportFailure(module, checkTalneLiaResultImplResult);
        long checkTalneLiaResultCost = System.currentTimeMillis() - startTime;
        ThirdDataStatLogControl.logNodeMessage(ThirdDataNode.NODE_BACKUP_CHECK_DATA, TAG,
            "checkTalneLiaPkgProcessResult end cost:" + checkTalneLiaResultCost + "ms");
        if (checkTalneLiaResultImplResult.getCode().getErrorCode()
            == BackupRestoreCode.CREATOR.thirdDataBackupFileMatchMetadataTableError().getErrorCode()) {
            // 屏蔽metadata表的校验结果
            checkTalneLiaResultImplResult.setCode(BackupRestoreCode.CREATOR.success());
        }
        return checkTalneLiaResultImplResult.getCode();
    }

    public BackupRestoreCode checkGroupFile(
        BackupRestoreThirdDataModuleInfo module,
        ThirdAppBean thirdAppBean,
        StopCondition stopMatcher,
        FileGrouper fileGrouper) {
        // Loads the files of the bean's group. An empty list fails before any request is built or
        // precheck runs, and that failure is not passed to reportFailure.
        List<FileDetailBean> fileDetailBeanList = FileDetailRepository.getInstance(module.getModule()).getFilesByGroupId(thirdAppBean.getGroupId());
        if (fileDetailBeanList.isEmpty()) {
            return BackupRestoreCode.CREATOR.thirdDataBackupCheckGroupFileListEmpty();
        }

        FileGroupRequest fileGroupRequest = new FileGroupRequest();
        fileGroupRequest.destFilePath = thirdAppBean.getFilePath();
        // isInner is true only when the bean's media type equals 10.
        fileGroupRequest.isInner = thirdAppBean.getFileMediaType() == 10;
        fileGroupRequest.fileDetailBeanList = fileDetailBeanList;
        fileGroupRequest.packageName = module.getPkgName();
        fileGroupRequest.stopMatcher = stopMatcher;
        // The module's modified-time settings go into the request, so precheck follows that
        // module's own time check configuration.
        fileGroupRequest.isCheckGroupLastModifiedTime = module.isCheckGroupLastModifiedTime();
        fileGroupRequest.groupDifLastModifiedTime = module.getGroupDifLastModifiedTime();

        ThirdDataStatLogControl.logNodeMessage(ThirdDataNode.NODE_BACKUP_CHECK_DATA, TAG, "checkGroupFile fileGroupRequest:" + fileGroupRequest);

        // The callback fills these histograms during precheck. They are read only when precheck
        // fails, as extras for tracking.
        Map<String, Integer> difLastModifiedTimeCountMap = new HashMap<>();
        Map<String, Integer> difTimeTypeCountMap = new HashMap<>();
        FileGrouper.GroupCheckResult groupCheckResult =
            fileGrouper.precheck(fileGroupRequest, (fileDetailBean, timeByType) -> {
                recordTimeDiff(difLastModifiedTimeCountMap, difTimeTypeCountMap, fileDetailBean, timeByType);
            });
        if (!groupCheckResult.getCode().isSuccessCode()) {
            Map<String, Object> extras = new HashMap<>();
            extras.put("difLastModifiedTimeCountMap", difLastModifiedTimeCountMap);
            extras.put("difTimeTypeCountMap", difTimeTypeCountMap);
            // A failed precheck is tracked together with both histograms before the general
            // failure report.
            BackupTrackUtil.instance.trackCheckGroupFileResult(module, thirdAppBean, groupCheckResult, extras);
        }
        // Every outcome passes through reportFailure, which ignores non-failure codes. Unlike the
        // stage methods, no metadata mask is applied here.
        reportFailure(module, new CheckResult2(groupCheckResult.getCode()));
        return groupCheckResult.getCode();
    }

    public CheckResult2 checkSplitProcessResult(BackupRestoreThirdDataModuleInfo module) {
        long checkSplitProcessStart = System.currentTimeMillis();
        String from = "checkSplitProcessResult";
        LocalGroupIds localGroupIds = loadLocalGroupIds(module, from);
        if (!localGroupIds.code.isSuccessCode()) {
            return new CheckResult2(localGroupIds.code);
        }

        // The count and the list come from the null-safe getters, so both stay usable even if the
        // repository returned null.
        int localExistFileGroupIdListCount = localGroupIds.getGroupIdCount();
        List<String> localExistFileGroupIdList = localGroupIds.getGroupIds();
        long loadIdCost = System.currentTimeMillis() - checkSplitProcessStart;
        ThirdDataStatLogControl.logNodeMessage(ThirdDataNode.NODE_BACKUP_CHECK_DATA, TAG,
            "checkSplitProcessResult localExistFileGroupIdListCount:" + localExistFileGroupIdListCount + ", cost:" + loadIdCost + "ms");

        // Statuses 1 and 2 both count in this stage, so group info must cover every local group id
        // in either status.
        List<Integer> groupStatusList = new ArrayList<>();
        groupStatusList.add(1);
        groupStatusList.add(2);
        // groupInfo里面group数据应和fileDetail对应
        CheckResult2 re = checkFileDetailMatchGroupTable(module, localExistFileGroupIdList, groupStatusList, from);
        if (!re.getCode().isSuccessCode()) {
            return re;
        }

        // The metadata comparison runs only when the group table already matches, and its failure
        // returns with extras intact.
        re = checkFileDetailMatchMetaDataTable(module, localExistFileGroupIdList, from);
        if (!re.getCode().isSuccessCode()) {
            return re;
        }
        return new CheckResult2(BackupRestoreCode.CREATOR.success());
    }

    public SplitFileListener createProcessor() {
        // A new listener is built on each call, so callers do not share one instance.
        return new ThirdDataScannerFileChecker();
    }


    /**
     * 按时间差分段统计
     */
    private String bucketTimeDiff(long difLongTime) {
        String bucketTime;
        // Buckets with inclusive upper bounds in steps of 1000: 1000 gives "0-1", 1001 gives
        // "1-2", and anything above 5000 gives "6-".
        if (difLongTime <= 1000) {
            bucketTime = "0-1";
        } else if (difLongTime <= 2000) {
            bucketTime = "1-2";
        } else if (difLongTime <= 3000) {
            bucketTime = "2-3";
        } else if (difLongTime <= 4000) {
            bucketTime = "3-4";
        } else if (difLongTime <= 5000) {
            bucketTime = "4-5";
        } else {
            bucketTime = "6-";
        }
        return bucketTime;
    }
}
