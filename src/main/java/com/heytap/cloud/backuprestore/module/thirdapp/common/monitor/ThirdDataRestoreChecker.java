package com.heytap.cloud.backuprestore.module.thirdapp.common.monitor;

import android.text.TextUtils;

import com.cloud.base.commonsdk.backup.data.db.bean.GroupInfoBean;
import com.cloud.base.commonsdk.backup.data.db.bean.ThirdAppBean;
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo;
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreThirdDataModuleInfo;
import com.cloud.base.commonsdk.backup.util.BackupDbFiles;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.backuprestore.module.thirdapp.common.repository.thirddata.GroupInfoRepository;
import com.heytap.cloud.backuprestore.module.thirdapp.common.repository.thirddata.ThirdDataRepository;
import thirdapp3.ThirdAppRestoreUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * Verifies restored third-party data for one module before restore continues. Every failing check
 * reports its code and extras through ThirdDataChecker.reportFailure and then returns that code.
 * Success returns CREATOR.success().
 */
public class ThirdDataRestoreChecker {
    private RecoverCallback recoverCallback;

    public interface RecoverCallback {
        boolean checkRecover(ThirdAppBean bean, String value, BackupRestoreModuleInfo moduleInfo);
    }

    /**
     * Pairs a check result with the entry matched in the check repository. matchedBean is null
     * whenever resultCode is a failure.
     */
    class MetaCheckResult {
        public BackupRestoreCode resultCode;
        public ThirdAppBean matchedBean;


        public MetaCheckResult(BackupRestoreCode code, ThirdAppBean threeAppBean) {
            this.resultCode = code;
            this.matchedBean = threeAppBean;
        }
    }

    /**
     * Walks the package's file list and stops at the first entry whose file is absent. Callers
     * must pass a BackupRestoreThirdDataModuleInfo, because the failure path casts to it.
     */
    public BackupRestoreCode checkDownloadCompleted(BackupRestoreModuleInfo backupRestoreModuleInfo) {
        ThirdAppBean error = null;
        String str = backupRestoreModuleInfo.getModule();
        ThirdDataRepository threeDataRepository = ThirdDataRepository.factory.getOrCreate(str);
        for (ThirdAppBean thirdAppBean : threeDataRepository.getDataListByModule(str, backupRestoreModuleInfo.getPackageId())) {
            // 媒体类型 6 为 apk
            if (thirdAppBean.getFileMediaType() == 6) {
                // An apk already flagged by isFileMissing is tolerated. Only an apk that is
                // expected on disk but absent fails.
                if (!ThirdAppRestoreUtil.isFileMissing(thirdAppBean) && !new File(thirdAppBean.getFilePath()).exists()) {
                    BackupRestoreLog.error("RestoreConsistentChecker", "apk not exist: " + thirdAppBean);
                    error = thirdAppBean;
                    break;
                }
            } else if (!new File(thirdAppBean.getFilePath()).exists()) {
                BackupRestoreLog.error("RestoreConsistentChecker", "CoreData not exist: " + thirdAppBean);
                error = thirdAppBean;
                break;
            }
        }
        // The extras describe only the first missing file found.
        if (error != null) {
            HashMap<String, Object> hashMap = new HashMap<>();
            BackupRestoreCode checkResult = BackupRestoreCode.CREATOR.thirdDataRestoreCheckMetaPackError();
            hashMap.put("file_path", error.getFilePath());
            hashMap.put("file_id", error.getFileId());
            hashMap.put("file_md5", error.getFileMD5());
            hashMap.put("file_size", error.getFileSize());
            reportCheckResult((BackupRestoreThirdDataModuleInfo) backupRestoreModuleInfo, checkResult, hashMap);
            return checkResult;
        }
        return BackupRestoreCode.CREATOR.success();
    }

    /**
     * Runs only when the module carries a delta backup file id. Without one it returns success and
     * touches no file. Existence is checked first, so corruption is only tested on a file that
     * exists.
     */
    private BackupRestoreCode checkDbConsistency(BackupRestoreThirdDataModuleInfo backupRestoreModuleInfo, String backupName) {
        BackupRestoreCode success = BackupRestoreCode.CREATOR.success();
        if ((backupRestoreModuleInfo.getBaseDbInfo() != null && !TextUtils.isEmpty(backupRestoreModuleInfo.getBaseDbInfo().getDeltaBackupFileId()))) {
            if (!BackupDbFiles.hasBackupFile(backupName)) {
                success = BackupRestoreCode.CREATOR.thirdDataDownloadDatabaseNotExistError();
                BackupRestoreLog.error("RestoreConsistentChecker", "check db not exist");
            } else if (BackupDbFiles.isDatabaseCorrupted(backupName)) {
                success = BackupRestoreCode.CREATOR.thirdDataDownloadDatabaseCorruptError();
                BackupRestoreLog.error("RestoreConsistentChecker", "check db corrupt");
            }
            if (success != BackupRestoreCode.CREATOR.success()) {
                // Database failures are reported without extras.
                reportCheckResult(backupRestoreModuleInfo, success, null);
            }
            return success;
        }
        return success;
    }

    /**
     * The delta backup is verified before the meta comparison. A failing non-stop code is reported
     * with an added message, but the unaltered result is returned. A stop code is neither reported
     * nor returned here, so the meta check still runs.
     */
    public BackupRestoreCode checkPrepareEnd(BackupRestoreModuleInfo backupRestoreModuleInfo, RestoreCheckManager checkManager) {
        BackupRestoreThirdDataModuleInfo backupRestoreThirdDataModuleInfo = (BackupRestoreThirdDataModuleInfo) backupRestoreModuleInfo;
        BackupRestoreCode result = checkManager.verifyDeltaBackup(backupRestoreThirdDataModuleInfo);
        if (result != BackupRestoreCode.CREATOR.success() && !result.isStopCode()) {
            BackupRestoreCode copyWithErrorMsg = BackupRestoreCode.CREATOR.copyWithErrorMsg(result, "restore process download check db fail");
            BackupRestoreLog.error("RestoreConsistentChecker", "check db download fail");
            reportCheckResult(backupRestoreThirdDataModuleInfo, copyWithErrorMsg, null);
            return result;
        }
        return checkThirdDataMeta(backupRestoreModuleInfo);
    }

    /**
     * The order is database consistency, then list sizes, then per-entry meta and group checks,
     * and the first failure is returned. Fetched entries come from the module's own repository and
     * check entries from the one named by restoreCheckName. Both are queried with the original
     * module name.
     */
    private BackupRestoreCode checkThirdDataMeta(BackupRestoreModuleInfo backupRestoreModuleInfo) {
        BackupRestoreThirdDataModuleInfo backupRestoreThirdDataModuleInfo = (BackupRestoreThirdDataModuleInfo) backupRestoreModuleInfo;
        String restoreCheckName = RestoreCheckManager.restoreCheckName(backupRestoreThirdDataModuleInfo.getModule());
        BackupRestoreCode checkDbConsistencyResult = checkDbConsistency(backupRestoreThirdDataModuleInfo, restoreCheckName);
        if (checkDbConsistencyResult != BackupRestoreCode.CREATOR.success()) {
            return checkDbConsistencyResult;
        }
        List<ThirdAppBean> fetchedList = ThirdDataRepository.factory.getOrCreate(backupRestoreModuleInfo.getModule()).getDataListByModule(backupRestoreModuleInfo.getModule(), backupRestoreModuleInfo.getPackageId());
        ThirdDataRepository threeDataRepository = ThirdDataRepository.factory.getOrCreate(RestoreCheckManager.restoreCheckName(backupRestoreModuleInfo.getModule()));
        List<ThirdAppBean> checkList = threeDataRepository.getDataListByModule(backupRestoreModuleInfo.getModule(), backupRestoreModuleInfo.getPackageId());
        // Sizes must match before entries are paired one by one. For example, 10 fetched entries
        // against 9 check entries fail here without any entry being compared.
        if (checkList.size() != fetchedList.size()) {
            BackupRestoreLog.error("RestoreConsistentChecker", "fetched meta list size: " + fetchedList.size() + ", check meta list size:" + checkList.size());
            HashMap<String, Object> mapBox = new HashMap<>();
            BackupRestoreCode checkResult = BackupRestoreCode.CREATOR.thirdDataRestoreCheckMetaListSizeInconsistency();
            mapBox.put("fetched_meta_list_size", fetchedList.size());
            mapBox.put("check_meta_list_size", checkList.size());
            reportCheckResult((BackupRestoreThirdDataModuleInfo) backupRestoreModuleInfo, checkResult, mapBox);
            return checkResult;
        }
        for (ThirdAppBean fetchedThreeAppBean : fetchedList) {
            MetaCheckResult checkResultMetadata = checkMetaByFilePath(backupRestoreModuleInfo, fetchedThreeAppBean, restoreCheckName);
            if (checkResultMetadata.resultCode != BackupRestoreCode.CREATOR.success()) {
                return checkResultMetadata.resultCode;
            }
            // matchedBean is always set when the meta check succeeded. The group id comes from the
            // check-side entry, not the fetched one.
            BackupRestoreCode checkResultGroup = checkGroupData(backupRestoreModuleInfo, fetchedThreeAppBean, restoreCheckName, checkResultMetadata.matchedBean.getGroupId());
            if (checkResultGroup != BackupRestoreCode.CREATOR.success()) {
                return checkResultGroup;
            }
        }
        return BackupRestoreCode.CREATOR.success();
    }

    /**
     * Expects exactly one group row for groupId in the check repository. Zero or several rows fail
     * as a path inconsistency. The single row must then match the fetched entry's md5 and size.
     */
    private BackupRestoreCode checkGroupData(BackupRestoreModuleInfo backupRestoreModuleInfo, ThirdAppBean threeAppBean, String moduleThrid, String groupId) {
        BackupRestoreCode result = BackupRestoreCode.CREATOR.success();
        List<GroupInfoBean> checkGroupList = GroupInfoRepository.getInstance(moduleThrid).getGroupInfo(groupId);
        if (checkGroupList.size() != 1) {
            BackupRestoreLog.error("RestoreConsistentChecker", "check error, getGroupDataByFilePath, checkGroupList size:" + checkGroupList.size());
            StringBuilder checkGroupFilePath = new StringBuilder();
            StringBuilder checkGroupFileIds = new StringBuilder();
            StringBuilder checkGroupFileMD5s = new StringBuilder();
            StringBuilder checkGroupFileSizes = new StringBuilder();
            for (GroupInfoBean groupInfoBean : checkGroupList) {
                // Each value is followed by ", ", including the last one. An empty group list
                // yields empty strings.
                checkGroupFilePath.append(groupInfoBean.getFilePath()).append(", ");
                checkGroupFileIds.append(groupInfoBean.getFileId()).append(", ");
                checkGroupFileMD5s.append(groupInfoBean.getFileMd5()).append(", ");
                checkGroupFileSizes.append(groupInfoBean.getFileSize()).append(", ");
            }
            BackupRestoreCode checkResult = BackupRestoreCode.CREATOR.thirdDataRestoreCheckGroupPathInconsistent();
            HashMap<String, Object> mapBox = new HashMap<>();
            mapBox.put("check_group_file_paths", checkGroupFilePath.toString());
            mapBox.put("check_group_file_ids", checkGroupFileIds.toString());
            mapBox.put("check_group_file_md5s", checkGroupFileMD5s.toString());
            mapBox.put("check_group_file_sizes", checkGroupFileSizes.toString());
            mapBox.put("group_id", groupId);
            mapBox.put("fetched_meta_source_path", threeAppBean.getSourceFilePath());
            reportCheckResult((BackupRestoreThirdDataModuleInfo) backupRestoreModuleInfo, checkResult, mapBox);
            return checkResult;
        }
        GroupInfoBean checkGroupInfo = checkGroupList.get(0);
        // Objects.equals treats two null md5 values as equal.
        if (!Objects.equals(checkGroupInfo.getFileMd5(), threeAppBean.getFileMD5()) || checkGroupInfo.getFileSize() != threeAppBean.getFileSize()) {
            BackupRestoreLog.error("RestoreConsistentChecker", "check meta data md5: " + threeAppBean.getFileMD5() + ", check meta data filesize:" + threeAppBean.getFileSize() + "check group data md5: " + checkGroupInfo.getFileMd5() + ", check group data filesize:" + checkGroupInfo.getFileSize());
            result = BackupRestoreCode.CREATOR.thirdDataRestoreCheckGroupSizeOrMd5Inconsistent();
            HashMap<String, Object> mapBox = new HashMap<>();
            mapBox.put("check_group_file_md5", checkGroupInfo.getFileMd5());
            mapBox.put("check_group_file_size", checkGroupInfo.getFileSize());
            mapBox.put("check_group_file_path", checkGroupInfo.getFilePath());
            mapBox.put("check_group_file_id", checkGroupInfo.getFileId());
            mapBox.put("fetched_meta_file_md5", threeAppBean.getFileMD5());
            mapBox.put("fetched_meta_file_size", threeAppBean.getFileSize());
            mapBox.put("fetched_meta_file_path", threeAppBean.getFilePath());
            mapBox.put("fetched_meta_file_id", threeAppBean.getFileId());
            reportCheckResult((BackupRestoreThirdDataModuleInfo) backupRestoreModuleInfo, result, mapBox);
        }
        return result;
    }

    /**
     * Looks up the fetched entry's source path and package id in the check repository. Exactly one
     * match is required, and its md5 and size must equal the fetched entry's.
     */
    private MetaCheckResult checkMetaByFilePath(BackupRestoreModuleInfo backupRestoreModuleInfo, ThirdAppBean threeAppBean, String moduleThrid) {
        BackupRestoreCode result = BackupRestoreCode.CREATOR.success();
        List<ThirdAppBean> threeAppBeans = ThirdDataRepository.factory.getOrCreate(moduleThrid).getMetaDataByFilePath(threeAppBean.getSourceFilePath(), threeAppBean.getPackageId());
        if (threeAppBeans.size() != 1) {
            BackupRestoreLog.error("RestoreConsistentChecker", "check error, getMetaDataByFilePath, thirdAppBean size:" + threeAppBeans.size());
            StringBuilder checkFilePath = new StringBuilder();
            StringBuilder checkFileIds = new StringBuilder();
            StringBuilder checkFileMD5s = new StringBuilder();
            StringBuilder checkFileSizes = new StringBuilder();
            for (ThirdAppBean appBean : threeAppBeans) {
                checkFilePath.append(appBean.getFilePath()).append(", ");
                checkFileIds.append(appBean.getFileId()).append(", ");
                checkFileMD5s.append(appBean.getFileMD5()).append(", ");
                checkFileSizes.append(appBean.getFileSize()).append(", ");
            }
            BackupRestoreCode checkResult = BackupRestoreCode.CREATOR.copyWithErrorMsg(BackupRestoreCode.CREATOR.thirdDataRestoreCheckMetaPathInconsistent(), "checkMetaFetchEnd, third data restore meta and check meta path inconsistent");
            HashMap<String, Object> mapBox = new HashMap<>();
            mapBox.put("check_file_paths", checkFilePath.toString());
            mapBox.put("check_file_ids", checkFileIds.toString());
            mapBox.put("check_file_md5s", checkFileMD5s.toString());
            mapBox.put("check_file_sizes", checkFileSizes.toString());
            mapBox.put("fetched_meta_source_path", threeAppBean.getSourceFilePath());
            reportCheckResult((BackupRestoreThirdDataModuleInfo) backupRestoreModuleInfo, checkResult, mapBox);
            return new MetaCheckResult(checkResult, null);
        }
        ThirdAppBean checkThirdAppBean = threeAppBeans.get(0);
        if (!Objects.equals(checkThirdAppBean.getFileMD5(), threeAppBean.getFileMD5()) || checkThirdAppBean.getFileSize() != threeAppBean.getFileSize()) {
            BackupRestoreLog.error("RestoreConsistentChecker", "fetched meta data md5: " + threeAppBean.getFileMD5() + ", fetched meta data filesize:" + threeAppBean.getFileSize() + "check meta data md5: " + checkThirdAppBean.getFileMD5() + ", check meta data filesize:" + checkThirdAppBean.getFileSize());
            BackupRestoreCode checkResult = BackupRestoreCode.CREATOR.thirdDataRestoreCheckMetaSizeOrMd5Inconsistent();
            HashMap<String, Object> mapBox = new HashMap<>();
            mapBox.put("check_meta_file_md5", checkThirdAppBean.getFileMD5());
            mapBox.put("check_meta_file_size", checkThirdAppBean.getFileSize());
            mapBox.put("check_meta_file_path", checkThirdAppBean.getFilePath());
            mapBox.put("check_meta_file_id", checkThirdAppBean.getFileId());
            mapBox.put("fetched_meta_file_md5", threeAppBean.getFileMD5());
            mapBox.put("fetched_meta_file_size", threeAppBean.getFileSize());
            mapBox.put("fetched_meta_file_path", threeAppBean.getFilePath());
            mapBox.put("fetched_meta_file_id", threeAppBean.getFileId());
            reportCheckResult((BackupRestoreThirdDataModuleInfo) backupRestoreModuleInfo, checkResult, mapBox);
            return new MetaCheckResult(checkResult, null);
        }
        return new MetaCheckResult(result, checkThirdAppBean);
    }

    /**
     * extra may be null, since the database checks pass none.
     */
    private void reportCheckResult(BackupRestoreThirdDataModuleInfo backupRestoreThirdDataModuleInfo, BackupRestoreCode code, HashMap<String, Object> extra) {
        CheckResult2 check = new CheckResult2(code);
        check.setExtras(extra);
        ThirdDataChecker.reportFailure(backupRestoreThirdDataModuleInfo, check);
    }

    /**
     * This class never invokes the callback itself. ThirdDataRestoreProcessMonitor reads it back
     * through the getter.
     */
    public void setRecoverCallback(RecoverCallback recoverCallback) {
        this.recoverCallback = recoverCallback;
    }

    public RecoverCallback getRecoverCallback() {
        return this.recoverCallback;
    }
}
