/*
 * Implements the restore check callback that confirms one restored file group is complete on disk.
 * It looks up the metadata that matches the bean's source path and package id in the module's
 * restore-check repository. It then checks each file listed for that group's id against the unpack
 * folder. Any mismatch is reported through ThirdDataChecker.reportFailure with details in the
 * extras, and the method returns false.
 */
package com.heytap.cloud.backuprestore.module.thirdapp.common.monitor;

import com.cloud.base.commonsdk.backup.data.db.bean.FileDetailBean;
import com.cloud.base.commonsdk.backup.data.db.bean.ThirdAppBean;
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo;
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreThirdDataModuleInfo;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.backuprestore.module.thirdapp.common.repository.thirddata.FileDetailRepository;
import com.heytap.cloud.backuprestore.module.thirdapp.common.repository.thirddata.ThirdDataRepository;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * 文件一致性检查器
 *
 */
public class FileConsistencyChecker implements ThirdDataRestoreChecker.RecoverCallback {
    @Override
    public boolean checkRecover(ThirdAppBean bean, String srcPath, BackupRestoreModuleInfo info) {
        // The repository is keyed by restoreCheckName, so it only holds data stored under the
        // restore-check name for this module.
        List<ThirdAppBean> thirdAppBeanList = ThirdDataRepository.factory.getOrCreate(RestoreCheckManager.restoreCheckName(info.getModule())).getMetaDataByFilePath(bean.getSourceFilePath(), bean.getPackageId());
        // Zero or several matches both fail, because a group id can only be taken from exactly one
        // match.
        if (thirdAppBeanList.size() != 1) {
            BackupRestoreLog.error("ADSCheckRecover", "check error, getMetaDataByFilePath, thirdAppBean size:" + thirdAppBeanList.size());
            HashMap<String, Object> extras = new HashMap<>();
            StringBuilder fileMetaSb = new StringBuilder();
            // thirdAppBeanList.size()必须为1，否则记录到extras，下一步异常上报使用，方便排查问题
            for (ThirdAppBean thirdAppBean : thirdAppBeanList) {
                fileMetaSb.append("file_path: ").append(thirdAppBean.getFilePath()).append(", ").append("file_id: ").append(thirdAppBean.getFileId()).append(" ");
            }
            extras.put("fetched_meta_source_path", bean.getSourceFilePath());
            extras.put("inconsistent_info", fileMetaSb.toString());
            extras.put("current_stage", "onSingleGroupUnpackEndCheck");
            CheckResult2 checkResult = new CheckResult2(BackupRestoreCode.CREATOR.thirdDataRestoreCheckMetaListSizeInconsistency());
            checkResult.setExtras(extras);
            // The cast requires info to be a third-data module info; it only runs on the failure
            // paths.
            ThirdDataChecker.reportFailure((BackupRestoreThirdDataModuleInfo) info, checkResult);
            return false;
        }

        List<FileDetailBean> fileDetailBeans = FileDetailRepository.getInstance(RestoreCheckManager.restoreCheckName(info.getModule())).getFilesByGroupId(thirdAppBeanList.get(0).getGroupId());
        StringBuilder sb = new StringBuilder();

        for (FileDetailBean fileDetailBean : fileDetailBeans) {
            File path = new File(srcPath, fileDetailBean.getFilePath());
            // A file passes when it exists under srcPath and its length equals the recorded size;
            // content is not compared here. An empty group list passes.
            if (path.exists() && path.length() == fileDetailBean.getFileSize()) {
            } else {
                BackupRestoreLog.error("ADSCheckRecover", "check result: File inconsistency: " + fileDetailBean.toString());
                sb.append("{inconsistent_paths:").append(fileDetailBean.getFilePath()).append(", groupId:").append(fileDetailBean.getGroupId()).append("},");
            }
        }
        // 存在不一致的文件
        if (!sb.toString().isEmpty()) {
            HashMap<String, Object> extras = new HashMap<>();
            extras.put("inconsistent_info", sb.toString());
            CheckResult2 checkResult = new CheckResult2(BackupRestoreCode.CREATOR.thirdDataRestoreCheckGroupSizeOrMd5Inconsistent());
            checkResult.setExtras(extras);
            ThirdDataChecker.reportFailure((BackupRestoreThirdDataModuleInfo) info, checkResult);
            return false;
        }
        // Reached only when every listed file matched.
        return true;
    }
}
