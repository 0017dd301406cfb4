/*
 * Keeps file-detail, metadata (ThirdAppBean) and group-info records of one module in step with
 * each other. Every database write is handed to ThirdDataTaskRunner.runTask keyed by the module
 * name. updateGroupMd5 and updateMetadataFileInfo, however, read group info and hash files on the
 * calling thread and only queue the saves. Deleting file details either marks the whole group
 * deleted when the group query returns nothing or recomputes the group's size and count from the
 * rows left. Expired purging removes records older than a cutoff from all three repositories.
 */
package app.backup;

import android.text.TextUtils;

import com.cloud.base.commonsdk.backup.data.db.bean.FileDetailBean;
import com.cloud.base.commonsdk.backup.data.db.bean.GroupInfoBean;
import com.cloud.base.commonsdk.backup.data.db.bean.ThirdAppBean;
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreThirdDataModuleInfo;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.backuprestore.module.thirdapp.common.repository.thirddata.FileDetailRepository;
import com.heytap.cloud.backuprestore.module.thirdapp.common.repository.thirddata.GroupInfoRepository;
import com.heytap.cloud.backuprestore.module.thirdapp.common.repository.thirddata.ThirdDataRepository;
import com.heytap.cloud.backuprestore.module.thirdapp.common.repository.thirddata.ThirdDataTaskRunner;
import com.heytap.cloud.backuprestore.util.ThirdAppConstants;
import com.heytap.cloud.commonbase.utils.Md5Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 增删改 FileDetail 时，会同步：
 * 1.更新 FileDetail（包含设置 status 值）
 * 2.更新 ThirdMetaData
 * 3.更新 GroupInfo（包含设置 status 值）
 */
public class ThirdMetaDataAndGroupInfoHelper {
    /**
     * Returns without doing anything if any argument is null or the list is empty; otherwise the
     * work runs later as a module task.
     */
    public static void deleteFileDetails(BackupRestoreThirdDataModuleInfo moduleInfo, List<FileDetailBean> deletedList, GroupInfoBean groupInfo) {
        if (moduleInfo == null || deletedList == null || deletedList.isEmpty() || groupInfo == null) {
            return;
        }
        ThirdDataTaskRunner.runTask(moduleInfo.getModule(), () -> deleteFilesAndUpdateGroup(deletedList, moduleInfo, groupInfo));
    }

    /**
     * beforeTime is an age in milliseconds, not a timestamp: the cutoff is computed inside the
     * task as now minus beforeTime, so 86400000 purges records older than one day at the moment
     * the task runs. module is not null-checked.
     */
    public static void deleteExpiredRecords(BackupRestoreThirdDataModuleInfo module, long beforeTime) {
        ThirdDataTaskRunner.runTask(module.getModule(), () -> purgeExpiredRecords(beforeTime, module));
    }

    private static void deleteFilesAndUpdateGroup(List deletedList, BackupRestoreThirdDataModuleInfo moduleInfo, GroupInfoBean groupInfo) {
        // The beans are changed in memory first, so the caller's objects also end up flagged
        // deleted with no local file.
        for (FileDetailBean file : (List<FileDetailBean>) deletedList) {
            file.setStatus(ThirdAppConstants.Status.DELETED.getStatus());
            file.setDeleteTime(System.currentTimeMillis());
            file.setLocalFileExist(false);
        }
        FileDetailRepository dao = FileDetailRepository.getInstance(moduleInfo.getModule());
        dao.updateFiles(deletedList);
        // Queried after the update so the count and sizes reflect the deletions just written.
        List<FileDetailBean> leftFileDetails = dao.getFilesByGroupId(groupInfo.getGroupId());
        // With no rows left, group info and metadata are marked deleted with one shared timestamp.
        if (leftFileDetails.isEmpty()) {
            GroupInfoRepository groupInfoDao = GroupInfoRepository.getInstance(moduleInfo.getModule());
            int status = ThirdAppConstants.Status.DELETED.getStatus();
            String groupId = groupInfo.getGroupId();
            long deleteTime = System.currentTimeMillis();
            groupInfoDao.updateStatusByGroupId(status, groupId, deleteTime);
            ThirdDataRepository.factory.getOrCreate(moduleInfo.getModule()).updateStatusByGroupId(status, groupId, deleteTime);
        } else {
            // Sizes are summed over the rows returned, e.g. 100 and 250 give 350, stored as both
            // list total and file size, with a source count of 2.
            long totalSize = 0;
            for (FileDetailBean bean : leftFileDetails) {
                totalSize += bean.getFileSize();
            }
            groupInfo.setFileListTotalSize(totalSize);
            groupInfo.setFileSize(totalSize);
            groupInfo.setSourceFileCount(leftFileDetails.size());
            List<ThirdAppBean> thirdAppBeans = ThirdDataRepository.factory.getOrCreate(moduleInfo.getModule()).getMetadataListByGroupIds(Arrays.asList(groupInfo.getGroupId()));
            ThirdAppBean thirdAppBean = null;
            if (!thirdAppBeans.isEmpty()) {
                thirdAppBean = thirdAppBeans.get(0);
                thirdAppBean.setFileSize(totalSize);
                thirdAppBean.setItemCount(leftFileDetails.size());
            }
            // Group changes are only persisted when a metadata row exists for the group; otherwise
            // the recomputed values stay only on the in-memory groupInfo.
            if (thirdAppBean != null) {
                GroupInfoRepository groupInfoDao = GroupInfoRepository.getInstance(moduleInfo.getModule());
                groupInfoDao.updateGroupArray(groupInfo);
                // insert2 writes the metadata row back with its new size and item count.
                ThirdDataRepository.factory.getOrCreate(moduleInfo.getModule()).insert2(new ThirdAppBean[]{thirdAppBean});
            }
        }
    }

    private static void purgeExpiredRecords(long beforeTime, BackupRestoreThirdDataModuleInfo module) {
        long delTime = System.currentTimeMillis() - beforeTime;
        ThirdDataRepository.factory.getOrCreate(module.getModule()).deleteExpiredRecord(delTime);
        FileDetailRepository.getInstance(module.getModule()).deleteExpiredRecords(delTime);
        GroupInfoRepository.getInstance(module.getModule()).deleteExpiredRecords(delTime);
    }

    /**
     * All three tables get the same delete time so later expiry purges treat the group's records
     * alike.
     */
    private static void markGroupDeleted(String moduleName, String groupId) {
        long deleteTime = System.currentTimeMillis();
        ThirdDataRepository.factory.getOrCreate(moduleName)
                .updateStatusByGroupId(ThirdAppConstants.Status.DELETED.getStatus(), groupId, deleteTime);
        FileDetailRepository.getInstance(moduleName)
                .updateStatusByGroupId(ThirdAppConstants.Status.DELETED.getStatus(), groupId, deleteTime);
        GroupInfoRepository.getInstance(moduleName)
                .updateStatusByGroupId(ThirdAppConstants.Status.DELETED.getStatus(), groupId, deleteTime);
    }

    /**
     * Updates existing metadata rows, unlike saveMetadataAndGroups, which writes its single bean
     * through insert2.
     */
    private static void saveUpdatedRecords(BackupRestoreThirdDataModuleInfo moduleInfo, List metadata, List groups) {
        ThirdDataRepository.factory.getOrCreate(moduleInfo.getModule()).update(metadata);
        GroupInfoRepository.getInstance(moduleInfo.getModule()).updateGroups(groups);
    }

    private static void saveMetadataAndGroups(BackupRestoreThirdDataModuleInfo moduleInfo, ThirdAppBean metadata, List groups) {
        ThirdDataRepository.factory.getOrCreate(moduleInfo.getModule()).insert2(new ThirdAppBean[]{metadata});
        GroupInfoRepository.getInstance(moduleInfo.getModule()).updateGroups(groups);
    }

    public static void markGroupDeletedAsync(String moduleName, String groupId) {
        ThirdDataTaskRunner.runTask(moduleName, () -> markGroupDeleted(moduleName, groupId));
    }

    /**
     * Only beans with an empty MD5 are handled, and only when the first group row has file status
     * 1 and the file exists; hashing happens on the calling thread, and one save task is queued
     * even when nothing was collected.
     */
    public static void updateGroupMd5(BackupRestoreThirdDataModuleInfo moduleInfo, List<ThirdAppBean> thirdMetaDataSet) {
        List<ThirdAppBean> saveThirdMetaDataList = new ArrayList<>();
        List<GroupInfoBean> saveGroupInfoBeanList = new ArrayList<>();
        BackupRestoreLog.debug("ThirdMetaDataAndGroupInfoHelper", "updateGroupMd5 bean list count:" + thirdMetaDataSet.size());
        for (ThirdAppBean thirdAppBean : thirdMetaDataSet) {
            if (!TextUtils.isEmpty(thirdAppBean.getFileMD5())) {
                BackupRestoreLog.debug("ThirdMetaDataAndGroupInfoHelper", "updateGroupMd5, file md5 is not empty, ignore, thirdAppBean = " + thirdAppBean);
                continue;
            }
            // The group lookup also runs on the calling thread, before any queued save.
            List<GroupInfoBean> tmpGroupInfoBeanList = GroupInfoRepository.getInstance(moduleInfo.getModule()).getGroupInfo(thirdAppBean.getGroupId());
            if (tmpGroupInfoBeanList != null && !tmpGroupInfoBeanList.isEmpty()) {
                // file status 1 means the group file is complete
                if (tmpGroupInfoBeanList.get(0).getFileStatus() != 1) {
                    BackupRestoreLog.error("ThirdMetaDataAndGroupInfoHelper", "updateGroupMd5, group info status is not completed, thirdAppBean = " + thirdAppBean);
                } else {
                    if (!new File(thirdAppBean.getFilePath()).exists()) {
                        BackupRestoreLog.error("ThirdMetaDataAndGroupInfoHelper", "updateGroupMd5, file is not exist, thirdAppBean = " + thirdAppBean);
                        continue;
                    }
                    // The file is hashed in full here, so large files delay the caller.
                    String md5 = Md5Utils.md5OfFile(new File(thirdAppBean.getFilePath()));
                    BackupRestoreLog.warn("ThirdMetaDataAndGroupInfoHelper", thirdAppBean.getFilePath() + " updateGroupMd5: md5 = " + md5);
                    thirdAppBean.setFileMD5(md5);
                    //更新thirdAppmetaData
                    saveThirdMetaDataList.add(thirdAppBean);
                    //更新groupinfo的md5信息
                    tmpGroupInfoBeanList.get(0).setFileMd5(md5);
                    // Every returned group row is queued for saving, though only the first one
                    // received the MD5.
                    saveGroupInfoBeanList.addAll(tmpGroupInfoBeanList);
                }
            } else {
                BackupRestoreLog.error("ThirdMetaDataAndGroupInfoHelper", "updateGroupMd5, tmpGroupInfoBeanList is null or empty, thirdAppBean = " + thirdAppBean);
            }
        }
        ThirdDataTaskRunner.runTask(moduleInfo.getModule(), () -> saveUpdatedRecords(moduleInfo, saveThirdMetaDataList, saveGroupInfoBeanList));
    }

    /**
     * The MD5 is computed only when checkMd5 is set and the file exists; otherwise md5 stays empty
     * and any MD5 already on the bean is kept.
     */
    public static void updateMetadataFileInfo(BackupRestoreThirdDataModuleInfo moduleInfo, ThirdAppBean thirdAppBean, boolean checkMd5) {
        String md5 = "";
        if (checkMd5) {
            File file = new File(thirdAppBean.getFilePath());
            if (file.exists()) {
                md5 = Md5Utils.md5OfFile(file);
                BackupRestoreLog.warn("ThirdMetaDataAndGroupInfoHelper", "thirdAppBean md5 = " + md5 + ", thirdAppBean = " + thirdAppBean);
            } else {
                BackupRestoreLog.error("ThirdMetaDataAndGroupInfoHelper", "thirdAppBean file path is not exist, thirdAppBean = " + thirdAppBean);
            }
        }
        File file = new File(thirdAppBean.getFilePath());
        // Size and modify time are always refreshed; for a missing file java.io.File returns 0 for
        // both.
        thirdAppBean.setFileSize(file.length());
        thirdAppBean.setModifyTime(file.lastModified());
        if (!TextUtils.isEmpty(md5)) {
            thirdAppBean.setFileMD5(md5);
        }
        List<GroupInfoBean> tmpGroupInfoBeanList = GroupInfoRepository.getInstance(moduleInfo.getModule()).getGroupInfo(thirdAppBean.getGroupId());
        if (tmpGroupInfoBeanList != null && tmpGroupInfoBeanList.size() > 0) {
            // The first group row is marked complete (status 1) and given the file's size, whether
            // or not an MD5 was computed.
            tmpGroupInfoBeanList.get(0).setFileStatus(1);
            tmpGroupInfoBeanList.get(0).setFileSize(thirdAppBean.getFileSize());
            if (!TextUtils.isEmpty(md5)) {
                tmpGroupInfoBeanList.get(0).setFileMd5(md5);
            }
        }
        ThirdDataTaskRunner.runTask(moduleInfo.getModule(), () -> saveMetadataAndGroups(moduleInfo, thirdAppBean, tmpGroupInfoBeanList));
    }
}
