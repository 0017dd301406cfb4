/*
 * Runs grouping for one group as a stoppable task. call reads the group's recorded files from the
 * database and deletes records whose files the data kit reports missing. It then builds a
 * FileGroupRequest and lets the FileGrouper write the destination file, retrying under the item's
 * media config policy. Afterwards, records the grouper reports missing are deleted, and changed
 * records and group totals are rewritten through a data task runner. Metadata is refreshed on
 * success, and an optional completion handler can still replace the result code. The final code
 * and elapsed time are written back to the GroupItem when call runs to its end.
 */
package app.backup.group;

import static com.heytap.cloud.backuprestore.module.thirdapp.common.ThirdDataNode.NODE_BACKUP_GROUP_DATA;

import android.text.TextUtils;

import app.backup.ThirdMetaDataAndGroupInfoHelper;
import app.backup.request2.FileGroupRequest;
import app.backup.thirdapp.ThirdDataStatLogControl;
import backup.apkupload.RetryPolicy;
import backup.apkupload.StopCondition;
import backup.task.StoppableTask;

import com.cloud.base.commonsdk.backup.data.db.bean.FileDetailBean;
import com.cloud.base.commonsdk.backup.data.db.bean.GroupInfoBean;
import com.cloud.base.commonsdk.backup.data.db.bean.ThirdAppBean;
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreThirdDataModuleInfo;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.module.thirdapp.common.datakit.IDataKit;
import com.heytap.cloud.backuprestore.module.thirdapp.common.repository.thirddata.FileDetailRepository;
import com.heytap.cloud.backuprestore.module.thirdapp.common.repository.thirddata.GroupInfoRepository;
import com.heytap.cloud.backuprestore.module.thirdapp.common.repository.thirddata.ThirdDataTaskRunner;
import com.heytap.cloud.commonbase.utils.FileUtil;

import java.util.ArrayList;
import java.util.List;

public class SingleGroupTask extends StoppableTask {

    private static final String TAG = "BackupRestoreSingleGroupTask";

    private BackupRestoreThirdDataModuleInfo moduleInfo;
    private ThirdAppBean thirdAppBean;
    /**
     * Source of the app bean, group name, video flag and media config, and the place where call
     * leaves its final code and duration.
     */
    private GroupItem cancelChecker;
    /**
     * Used only to check whether each recorded path still exists before grouping.
     */
    private IDataKit dataKit;
    private boolean needMetaUpdate;
    /**
     * May be null, in which case no post-processing runs after a successful group.
     */
    private GroupCompletionHandler completionHandler;
    private FileGrouper fileGrouper;

    public SingleGroupTask(BackupRestoreThirdDataModuleInfo moduleInfo,
                           GroupItem cancelChecker, StopCondition abortCondition,
                           FileGrouper fileGrouper, IDataKit dataKit, GroupCompletionHandler completionHandler,
                           boolean needMetaUpdate) {
        // The parent keeps this condition as abortCondition, which later becomes the request's
        // stopMatcher, so the task and the grouper watch the same cancellation.
        super(abortCondition);
        this.cancelChecker = cancelChecker;
        this.thirdAppBean = cancelChecker.appBean;
        this.fileGrouper = fileGrouper;
        this.moduleInfo = moduleInfo;
        this.dataKit = dataKit;
        this.needMetaUpdate = needMetaUpdate;
        this.completionHandler = completionHandler;
    }

    /**
     * 从分组结果中识别出文件不存在的列表，在数据库中删除该条数据，
     *
     * @param unExistFileDetailList 分组失败的文件列表
     */
    private void clearInvalidFileData(List<FileDetailBean> unExistFileDetailList) {
        // A null or empty list needs no database work.
        if (unExistFileDetailList == null || unExistFileDetailList.isEmpty()) {
            return;
        }
        ThirdDataStatLogControl.logNodeMessage(NODE_BACKUP_GROUP_DATA, TAG, "group unExistOrFailFileDetailList count:" + unExistFileDetailList.size());
        // Only the first group info returned for the group id is used for the deletion.
        List<GroupInfoBean> groupInfoBeanList = GroupInfoRepository.getInstance(moduleInfo.getModule())
                .getGroupInfo(thirdAppBean.getGroupId());
        GroupInfoBean groupInfoBean = (groupInfoBeanList == null || groupInfoBeanList.isEmpty()) ? null : groupInfoBeanList.get(0);
        // Without a group info row nothing is deleted; the case is only logged.
        if (groupInfoBean != null) {
            ThirdDataStatLogControl.logNodeMessage(NODE_BACKUP_GROUP_DATA, TAG,
                    "clearDataForUnExistOrFail, unExistOrFailFileDetailList count:" + unExistFileDetailList.size()
                            + ", group id:" + groupInfoBean.getGroupId());
            //移出文件项
            ThirdMetaDataAndGroupInfoHelper.deleteFileDetails(moduleInfo, unExistFileDetailList, groupInfoBean);
        } else {
            ThirdDataStatLogControl.logNodeMessage(NODE_BACKUP_GROUP_DATA, TAG, "clearDataForUnExistOrFail, groupInfoBean is null");
        }

    }

    // 构造 FileGroupRequest 对象
    private FileGroupRequest createGroupRequest(List<FileDetailBean> fileDetailBeanList, GroupItem cancelChecker) {
        FileGroupRequest request = new FileGroupRequest();
        request.pkgId = moduleInfo.getPackageId();
        request.fileDetailBeanList = fileDetailBeanList;
        request.destFilePath = thirdAppBean.getFilePath();
        request.stopMatcher = abortCondition;
        // Media type 10 makes the request inner, and BmsFileGrouper then stops at the first
        // missing file instead of skipping it.
        request.isInner = thirdAppBean.getFileMediaType() == 10;
        // The grouper receives the item's group name as the package name for its probes.
        request.packageName = cancelChecker.groupName;
        ThirdDataStatLogControl.logNodeMessage(NODE_BACKUP_GROUP_DATA, TAG, "createFileGroupRequest file path:" + thirdAppBean.getGroupId()
                + ",file detail list count:" + request.fileDetailBeanList.size() + ",destPath:" + request.destFilePath);
        return request;
    }

    // 处理文件分组逻辑
    private FileGrouper.FileGroupResult groupFiles(GroupScanResult scanResult, FileGroupRequest request) {
        // 检查文件详情列表是否成功
        if (scanResult.code != BackupRestoreCode.CREATOR.success()) {
            // A scan failure is passed through unchanged, with empty missing and changed lists.
            ThirdDataStatLogControl.logNodeMessage(NODE_BACKUP_GROUP_DATA, TAG, thirdAppBean.getGroupId() + " get file failed,code=" + scanResult.code);
            return new FileGrouper.FileGroupResult(new ArrayList<>(), new ArrayList<>(), scanResult.code);
        }

        // 检查文件详情列表是否为空
        if (scanResult.existFiles.isEmpty()) {
            // No existing files means success without creating or writing the destination.
            ThirdDataStatLogControl.logNodeMessage(NODE_BACKUP_GROUP_DATA, TAG, thirdAppBean.getGroupId() + " get file detail list is empty");
            return new FileGrouper.FileGroupResult(new ArrayList<>(), new ArrayList<>(), BackupRestoreCode.CREATOR.success());
        }

        // 执行文件分组，并支持重试
        return groupWithRetry(request, cancelChecker.mediaConfig, fileGrouper, 0);
    }

    // 获取所有文件详情列表，并识别不存在的文件
    private GroupScanResult scanExistingFiles() {
        // 从数据库获取文件详情列表
        List<FileDetailBean> fileDetailBeanList = FileDetailRepository.getInstance(
                moduleInfo.getModule()).getFilesByGroupId(thirdAppBean.getGroupId());

        // 检查文件详情列表是否为空
        if (fileDetailBeanList == null || fileDetailBeanList.isEmpty()) {
            // An absent or empty record list is a failure code, unlike the all-missing case below,
            // which counts as success.
            ThirdDataStatLogControl.logNodeMessage(NODE_BACKUP_GROUP_DATA, TAG, thirdAppBean.getFilePath() + " file detail list is empty,group fail");
            return new GroupScanResult(new ArrayList<>(), new ArrayList<>(), BackupRestoreCode.CREATOR.thirdDataGroupFileDetailListIsNullEmpty());
        }

        String filePath = thirdAppBean.getFilePath();
        ThirdDataStatLogControl.logNodeMessage(NODE_BACKUP_GROUP_DATA, TAG, filePath + ", fileDetailBeanList count:" + fileDetailBeanList.size());

        // 识别并验证所有文件是否存在
        List<FileDetailBean> notExistFiles = new ArrayList<>();
        for (FileDetailBean fileDetailBean : fileDetailBeanList) {
            // Null records and records with an empty path are neither checked nor added to the
            // missing list, so they stay in the list returned as existing.
            if (fileDetailBean == null || TextUtils.isEmpty(fileDetailBean.getFilePath())) {
                continue;
            }
            // The check uses the group name and video flag from the item, not the request built
            // later.
            if (!dataKit.isExist(fileDetailBean.getFilePath(), cancelChecker.groupName, cancelChecker.isVideo)) {
                ThirdDataStatLogControl.logNodeMessage(NODE_BACKUP_GROUP_DATA, TAG, fileDetailBean.getFilePath() + ", not exist,group need remove");
                notExistFiles.add(fileDetailBean);
            }
        }
        ThirdDataStatLogControl.logNodeMessage(NODE_BACKUP_GROUP_DATA, TAG, filePath + ", unExistFileDetailList count:" + notExistFiles.size());

        // 移除不存在的文件
        fileDetailBeanList.removeAll(notExistFiles);
        ThirdDataStatLogControl.logNodeMessage(NODE_BACKUP_GROUP_DATA, TAG, filePath + ", after remove not exist file detail list, fileDetailBeanList count:" + fileDetailBeanList.size());

        if (fileDetailBeanList.isEmpty()) {
            // When every record is missing, call deletes them all and returns success without
            // grouping.
            ThirdDataStatLogControl.logNodeMessage(NODE_BACKUP_GROUP_DATA, TAG, filePath + ", all file not exist,not need group,group success");
            return new GroupScanResult(new ArrayList<>(), notExistFiles, BackupRestoreCode.CREATOR.success());
        }
        return new GroupScanResult(fileDetailBeanList, notExistFiles, BackupRestoreCode.CREATOR.success());
    }

    /**
     * 如果文件发生变化，更新文件信息及分组信息
     *
     * @param changedFiles 发生变化的文件列表
     */
    private void updateGroupIfFileChanged(List changedFiles, FileGroupRequest request) {
        // Changed records are saved first, so the re-read below sums their new sizes.
        FileDetailRepository.getInstance(moduleInfo.getModule()).updateFiles(changedFiles);

        // 更新GroupInfo信息之前，先从数据库中重新获取一次
        List<GroupInfoBean> groupInfoBeanList = GroupInfoRepository.getInstance(moduleInfo.getModule()).getGroupInfo(thirdAppBean.getGroupId());
        GroupInfoBean groupInfoBean = (groupInfoBeanList == null || groupInfoBeanList.isEmpty()) ? null : groupInfoBeanList.get(0);

        if (groupInfoBean != null) {
            // Group 目录下所有文件总大小
            long totalSize = 0;
            List<FileDetailBean> fileDetails = FileDetailRepository.getInstance(moduleInfo.getModule()).getFilesByGroupId(thirdAppBean.getGroupId());
            // For example, records of 100, 200 and 300 bytes give a list total of 600.
            for (FileDetailBean fileDetail : fileDetails) {
                totalSize += fileDetail.getFileSize();
            }
            groupInfoBean.setFileListTotalSize(totalSize);

            // 预估group后文件的总大小
            long estimateTotalSize = fileGrouper.estimateTotalSize(request);
            groupInfoBean.setFileSize(estimateTotalSize);
            GroupInfoRepository.getInstance(moduleInfo.getModule()).updateGroupArray(groupInfoBean);
        } else {
            ThirdDataStatLogControl.logNodeMessage(NODE_BACKUP_GROUP_DATA, TAG, "updateGroupIfFileChanged, groupInfoBean is null");
        }
    }

    // 执行分组，并支持重试
    private FileGrouper.FileGroupResult groupWithRetry(FileGroupRequest request, RetryPolicy strategy,
                                                       FileGrouper fileGrouper, int retry) {
        // 初始化结果对象
        FileGrouper.FileGroupResult result = new FileGrouper.FileGroupResult(new ArrayList<>(),
                new ArrayList<>(), BackupRestoreCode.CREATOR.success());

        // 循环重试分组，直到成功或达到最大重试次数
        while (retry <= strategy.maxRetry) {
            // 检查是否需要停止
            if (request.stopMatcher.shouldStop()) {
                ThirdDataStatLogControl.logNodeMessage(NODE_BACKUP_GROUP_DATA, TAG, "group need stop");
                result.code = BackupRestoreCode.CREATOR.returnByCancel();
                break;
            }
            // 创建新的group目标文件
            if (!FileUtil.createNewFileAtPath(request.destFilePath)) {
                ThirdDataStatLogControl.logNodeMessage(NODE_BACKUP_GROUP_DATA, TAG, "group create file error,filePath:" + request.destFilePath);
                result.code = BackupRestoreCode.CREATOR.thirdAppDataGroupFileCreateFailed();
                break;
            }
            // Each attempt replaces the whole result, so the missing and changed lists come from
            // the last attempt only.
            result = fileGrouper.groupFiles(request);
            ThirdDataStatLogControl.logNodeMessage(NODE_BACKUP_GROUP_DATA, TAG, "group file result:" +
                    result + ",filePath:" + request.destFilePath);
            // 检查分组结果，如果成功则退出循环
            if (result.code.getErrorCode() == BackupRestoreCode.CREATOR.success().getErrorCode()) {
                break;
            }
            // 判断是否需要停止
            if (request.stopMatcher.shouldStop()) {
                ThirdDataStatLogControl.logNodeMessage(NODE_BACKUP_GROUP_DATA, TAG,
                        request.destFilePath + " group file cancel");
                break;
            }
            // 不支持重试，退出循环
            if (!strategy.retryable) {
                ThirdDataStatLogControl.logNodeMessage(NODE_BACKUP_GROUP_DATA, TAG,
                        request.destFilePath + " group file fail,no need retry");

                break;
            }
            // 否则，继续重试
            ThirdDataStatLogControl.logNodeMessage(NODE_BACKUP_GROUP_DATA, TAG, "group file fail,filePath:" + request.destFilePath
                    + ",retry:" + retry);
            retry++;
        }
        // 返回分组结果
        return result;
    }

    /**
     * 事务中更新GroupInfo和文件变化信息
     *
     * @param changedFiles 发生变化的文件列表
     */
    private void updateGroupInTransaction(List<FileDetailBean> changedFiles, FileGroupRequest request) {
        // Without changed records, neither the records nor the group info are rewritten.
        if (changedFiles == null || changedFiles.isEmpty()) {
            return;
        }
        SingleGroupTask singleGroupTask = this;
        // The update runs through the module's task runner so that the record writes, the re-read
        // and the group info write stay together.
        ThirdDataTaskRunner.runTask(moduleInfo.getModule(), () -> {
            singleGroupTask.updateGroupIfFileChanged(changedFiles, request);
        });
    }

    @Override
    public BackupRestoreCode call() throws Exception {
        // A task stopped before it starts leaves the database and the GroupItem untouched.
        if (abortCondition.shouldStop()) {
            return BackupRestoreCode.CREATOR.returnByCancel();
        }
        ThirdDataStatLogControl.logNodeMessage(NODE_BACKUP_GROUP_DATA, TAG, thirdAppBean.getGroupId() + " doGroupInner start");
        long startTime = System.currentTimeMillis();
        // 获取文件不存在和存在列表
        GroupScanResult groupScanResult = scanExistingFiles();
        // 从列表中移除不存在的文件，同时删除无效数据
        clearInvalidFileData(groupScanResult.notExistFiles);

        if (groupScanResult.code != BackupRestoreCode.CREATOR.success()) {
            ThirdDataStatLogControl.logNodeMessage(NODE_BACKUP_GROUP_DATA, TAG, thirdAppBean.getGroupId() + " getFileDetailList not success,backupRestoreCode=" + groupScanResult.code);
            // This return and the one below skip writing the code and duration to the GroupItem.
            return groupScanResult.code;
        }

        if (groupScanResult.existFiles.isEmpty()) {
            ThirdDataStatLogControl.logNodeMessage(NODE_BACKUP_GROUP_DATA, TAG, thirdAppBean.getGroupId() + " existFileDetailBeanList size is empty,not group");
            return groupScanResult.code;
        }

        // 构造 FileGroupRequest 对象
        FileGroupRequest request = createGroupRequest(groupScanResult.existFiles, cancelChecker);

        // 处理文件分组逻辑
        FileGrouper.FileGroupResult groupResult = groupFiles(groupScanResult, request);
        ThirdDataStatLogControl.logNodeMessage(NODE_BACKUP_GROUP_DATA, TAG, "doGroupInner end result:" +
                groupResult.code + ",filePath:" + thirdAppBean.getFilePath());
        // 分组失败且可忽略失败时，清除全部文件数据并按成功处理；
        // 否则移除不存在的文件，并同步变化的文件信息
        if (groupResult.code != BackupRestoreCode.CREATOR.success() && cancelChecker.mediaConfig.ignoreFail) {
            List<FileDetailBean> totalFailList = new ArrayList<>();
            // Both lists are combined, so the group's whole record set is passed for deletion.
            totalFailList.addAll(groupScanResult.existFiles);
            totalFailList.addAll(groupScanResult.notExistFiles);
            // 从列表中移除不存在的文件，同时删除无效数据
            clearInvalidFileData(totalFailList);
            groupResult.code = BackupRestoreCode.CREATOR.success();
        } else  {
            // 同步信息至数据库
            clearInvalidFileData(groupResult.notExistFiles);
            // Changed records are synced even when grouping failed.
            updateGroupInTransaction(groupResult.changedFiles, request);
            if (BackupRestoreCode.CREATOR.success() == groupResult.code) {
                ThirdDataStatLogControl.logNodeMessage(NODE_BACKUP_GROUP_DATA, TAG, thirdAppBean.getFilePath()
                        + " group success ,update meta data and group info");
                ThirdMetaDataAndGroupInfoHelper.updateMetadataFileInfo(moduleInfo, thirdAppBean, needMetaUpdate);
            }
        }
        // A success here, including one forced by ignoreFail, lets the handler run; its returned
        // code replaces the result and may turn it into a failure.
        if (groupResult.code.isSuccessCode()) {
            // Group后续处理
            if (completionHandler != null) {
                groupResult.code = completionHandler.postProcess(moduleInfo, thirdAppBean, abortCondition, fileGrouper);
            }
        }
        // Whatever code results, including the handler's, is what the GroupItem records.
        cancelChecker.code = groupResult.code;
        cancelChecker.duration = System.currentTimeMillis() - startTime;
        // 返回结果
        return groupResult.code;
    }

    @Override
    public String obtainTaskId() {
        // For example, package name pkg and group id 7 give pkg_7_group_task.
        return moduleInfo.getPkgName() + "_" + thirdAppBean.getGroupId() + "_group_task";
    }

    /**
     * Holds the scan outcome. The code is a failure only when the database returned no records,
     * and then both lists are empty.
     */
    private static class GroupScanResult {
        List<FileDetailBean> existFiles;
        List<FileDetailBean> notExistFiles;
        BackupRestoreCode code;

        public GroupScanResult(List<FileDetailBean> existFiles, List<FileDetailBean> notExistFiles, BackupRestoreCode code) {
            this.existFiles = existFiles;
            this.notExistFiles = notExistFiles;
            this.code = code;
        }
    }

    /**
     * Runs after a successful group with the task's abort condition and grouper, and the code it
     * returns becomes the task's final result.
     */
    public interface GroupCompletionHandler {
        BackupRestoreCode postProcess(BackupRestoreThirdDataModuleInfo moduleInfo,
                                      ThirdAppBean thirdAppBean,
                                      StopCondition stopCondition,
                                      FileGrouper fileGrouper
        );
    }
}
