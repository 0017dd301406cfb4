/*
 * Checks the local records of a third-party data source during backup. checkDbDataIntegrity scans
 * the group rows from GroupInfoRepository and fails on the first one that lacks a group ID, file
 * ID or file MD5, logging that row and sending a tracking event. isThirdAppDataAbsent asks
 * ThirdDataRepository for the pending metadata of one group and reports whether none exists,
 * logging each pending row.
 */
package com.cloud.base.commonsdk.backup.util;

import android.text.TextUtils;

import com.cloud.base.commonsdk.backup.data.db.bean.GroupInfoBean;
import com.cloud.base.commonsdk.backup.data.db.bean.ThirdAppBean;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.backuprestore.module.thirdapp.common.repository.thirddata.GroupInfoRepository;
import com.heytap.cloud.backuprestore.module.thirdapp.common.repository.thirddata.ThirdDataRepository;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

/**
 * 第三方数据备份工具
 */
public class ThirdDataBackupUtil {

    /**
     * 校验数据的完整性
     * @param dbName 数据源业务标识
     * @return true检查通过；false数据不完整
     */
    public static boolean checkDbDataIntegrity(String dbName) {
        List<GroupInfoBean> allGroupInfos = GroupInfoRepository.getInstance(dbName).getAllGroupInfos();
        // No groups at all, whether null or an empty list, counts as intact.
        if (allGroupInfos == null || allGroupInfos.isEmpty()) {
            return true;
        }
        for (GroupInfoBean groupInfo : allGroupInfos) {
            // Stops at the first incomplete group, so later incomplete rows are neither logged nor
            // tracked.
            if (TextUtils.isEmpty(groupInfo.getGroupId())
                || TextUtils.isEmpty(groupInfo.getFileId())
                || TextUtils.isEmpty(groupInfo.getFileMd5())) {
                BackupRestoreLog.error("ThirdDataBackupUtil", "groupId:" + groupInfo.getGroupId()
                        + ", pack_type:" + groupInfo.getPackType()
                        + ", file_status:" + groupInfo.getFileStatus()
                        + ", raw_file_last_modify_time:" + groupInfo.getRawFileLastModifyTime()
                        + ", raw_file_source_path:" + groupInfo.getRawFileSourcePath()
                        + ", source_file_count:" + groupInfo.getSourceFileCount()
                        + ", file_size:" + groupInfo.getFileSize()
                        + ", file_md5:" + groupInfo.getFileMd5()
                        + ", file_id:" + groupInfo.getFileId()
                        + ", root_path:" + groupInfo.getRootPath());
                // A JSONException from put or a failure in the tracking call is only logged; the
                // method still returns false.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("group_id", groupInfo.getGroupId());
                    jsonObject.put("file_md5", groupInfo.getFileMd5());
                    jsonObject.put("file_id", groupInfo.getFileId());
                    jsonObject.put("file_size", groupInfo.getFileSize());
                    jsonObject.put("pack_type", groupInfo.getPackType());
                    jsonObject.put("file_status", groupInfo.getFileStatus());
                    jsonObject.put("root_path", groupInfo.getRootPath());
                    BackupTrackUtil.trackDbIntegrityCheck(jsonObject.toString());
                } catch (Exception e) {
                    BackupRestoreLog.debug("ThirdDataBackupUtil", "trackCheckDbDataIntegrity error:" + e.getMessage());
                }
                return false;
            }
        }
        return true;
    }

    /**
     * 查询该数据是否存在
     *
     * @param dbName 数据源业务标识
     * @param groupId 业务标识细项
     * @return true不存在；false存在
     */
    public static boolean isThirdAppDataAbsent(String dbName, String groupId) {
        boolean isDataAbsent = true;
        // Each returned row is an item still pending for this group, and any row at all makes the
        // result false.
        List<ThirdAppBean> needSyncList = ThirdDataRepository.factory.getOrCreate(dbName)
                .queryPendingMetaData(dbName, groupId);
        if (!needSyncList.isEmpty()) {
            isDataAbsent = false;
            for (ThirdAppBean thirdAppBean : needSyncList) {
                BackupRestoreLog.debug("ThirdDataBackupUtil", "groupId:" + thirdAppBean.getGroupId()
                        + ",filePath:" + thirdAppBean.getFilePath()
                        + ",file exist:" + new File(thirdAppBean.getFilePath()).exists()
                        + ",fileMd5:" + thirdAppBean.getFileMD5()
                        + ",syncStatus:" + thirdAppBean.getSyncStatus()
                        + ",fileStatus:" + thirdAppBean.getFileStatus()
                        + ",backupRestoreCode:" + thirdAppBean.getBackupRestoreCode());
            }
        }
        // The sense is inverted: true means nothing is pending for the group.
        return isDataAbsent;
    }
}
