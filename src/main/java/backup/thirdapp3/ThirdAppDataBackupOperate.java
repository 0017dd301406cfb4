/*
 * Runs the sync phase of a third-app data backup for the single module taken from the first entry
 * of the list. doSyncModule uploads the apk and data through the task handle built by
 * ThirdDataBackupDiffFactory. Only when that succeeds and both the core-data check and the DB
 * integrity check pass does it upload the database file with BackupDbUploader. doModuleSync
 * recalculates sizes and item counts from ThirdDataRepository, reports failed items, records the
 * sorted pack types, writes all of this into the module info and returns a code for the core-data
 * or integrity outcome; afterSync refreshes the counts. onStart cancels, and onFinish pauses or
 * stops, whatever task or uploader exists.
 */
package backup.thirdapp3;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.cloud.base.commonsdk.backup.data.db.bean.ThirdAppBean;
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo;
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreThirdDataModuleInfo;
import com.cloud.base.commonsdk.backup.util.BackupDbUploader;
import com.cloud.base.commonsdk.backup.util.BackupTrackUtil;
import com.cloud.base.commonsdk.backup.util.ThirdDataBackupUtil;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.backuprestore.module.thirdapp.common.monitor.ThirdDataBackupProcessMonitor;
import com.heytap.cloud.backuprestore.module.thirdapp.common.repository.thirddata.ThirdDataRepository;

import app.backup.thirdapp.ThirdBackupRestoreTrackUtil;

import app.backup.thirdapp2.ThirdDataBackupDiffFactory;

import app.backup.thirdapp2.ThirdDataBackupTask;

import backup.prepare.BaseSyncOperate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ThirdAppDataBackupOperate extends BaseSyncOperate {

    /**
     * The constructor casts the first module in the list, so the list must be non-empty and start
     * with a BackupRestoreThirdDataModuleInfo, or construction throws.
     */
    private final BackupRestoreThirdDataModuleInfo moduleInfo6;

    /**
     * Null until uploadDbFileAndMeta runs, which is why onStart and onFinish check it first.
     */
    private BackupDbUploader dataUploader;

    /**
     * Created once in the constructor and shared by doSyncModule, afterSync (for the total size)
     * and the start and finish hooks.
     */
    private final ThirdDataBackupTask taskHandle;

    public ThirdAppDataBackupOperate(@NonNull Context context, @NonNull String taskName,
                                     @NonNull List<BackupRestoreModuleInfo> moduleList, ThirdDataBackupProcessMonitor monitor) {
        super(context, taskName, moduleList);
        moduleInfo6 = (BackupRestoreThirdDataModuleInfo) moduleList.get(0);
        this.taskHandle = ThirdDataBackupDiffFactory.create(moduleInfo6, monitor);
    }

    /**
     * 获取模块备份的打包类型，多个类型排序后以"_"连接
     */
    private String buildModulePackType(BackupRestoreModuleInfo moduleInfo) {
        // The set removes duplicate pack types before sorting. For example, items with types "b",
        // "", "a", "b" give the set {a, b} and the result "a_b"; with no non-empty types the
        // result is "".
        Set<String> packTypeSet = new HashSet<>();
        List<ThirdAppBean> trackData =
                ThirdDataRepository.factory.getOrCreate(moduleInfo.getModule()).
                        getDataListByModuleForNonApk(moduleInfo.getModule(), moduleInfo.getPackageId());
        for (ThirdAppBean item : trackData) {
            String packType = item.getThirdDataBeanAttachmentInfo().getPackType();
            if (!TextUtils.isEmpty(packType)) {
                packTypeSet.add(packType);
            }
        }
        List<String> packTypeList = new ArrayList<>(packTypeSet);
        // 对打包类型进行排序
        Collections.sort(packTypeList);
        StringBuilder stringBuilder = new StringBuilder();
        for (String type : packTypeList) {
            stringBuilder.append(type);
            stringBuilder.append("_");
        }
        // The guard is needed because with an empty builder lastIndexOf returns -1 and
        // deleteCharAt(-1) would throw.
        if (stringBuilder.length() > 0) {
            int index = stringBuilder.lastIndexOf("_");
            stringBuilder.deleteCharAt(index);
        }

        BackupRestoreLog.debug(logTag, "getModulePackType:" + stringBuilder);
        return stringBuilder.toString();
    }

    //第三方私有数据备份失败上报
    private void reportModuleItems(BackupRestoreModuleInfo moduleInfo, BackupRestoreCode failResult, int failedCount) {
        //查询数据库待处理的item上报
        List<ThirdAppBean> failedList = ThirdDataRepository.factory.getOrCreate(moduleInfo.getModule()).queryMetaDetailData(moduleInfo.getModule(), getTaskName());
        // The cast requires moduleInfo to be a third-data module info.
        ThirdBackupRestoreTrackUtil.reportBackupDataFailList((BackupRestoreThirdDataModuleInfo) moduleInfo, failResult, failedCount, failedList);
    }

    /**
     * 上传数据库文件和元数据，已停止时不上传
     */
    private void uploadDbFileAndMeta() {
        // 已停止备份
        if (getResultCode().isStopCode()) {
            return;
        }
        BackupTrackUtil.INSTANCE.trackThirdDataStart(moduleInfo6);
        BackupRestoreLog.error(logTag, "uploadDbFileAndMeta check core data success,start upload base db file and meta data");
        dataUploader = new BackupDbUploader(moduleInfo6);
        // The upload code goes only to tracking and the log; doSyncModule returns the apk/data
        // result whatever this upload does.
        BackupRestoreCode uploadCode = dataUploader.uploadDatabase();
        BackupTrackUtil.INSTANCE.trackThirdDataError(moduleInfo6, uploadCode);
        BackupRestoreLog.info(logTag, "uploadDbFileAndMeta, uploadCode: " + uploadCode);
    }

    @Override
    public void beforeSync(@NonNull BackupRestoreModuleInfo moduleInfo) {
        // Clears the repository's state for this module before the sync begins.
        ThirdDataRepository.factory.getOrCreate(moduleInfo.getModule()).resetBySubModule(moduleInfo.getModule());
    }

    @Override
    public @NonNull
    BackupRestoreCode doModuleSync(@NonNull BackupRestoreModuleInfo moduleInfo) {
        //准备任务的失败项数量
        int allPackFailedCount = 0;

        long totalSize = ThirdDataRepository.factory.getOrCreate(moduleInfo.getModule()).getTotalSize(moduleInfo.getModule(), getTaskName());
        long completeSize = ThirdDataRepository.factory.getOrCreate(moduleInfo.getModule()).countByGroupIdAndDiffFile(moduleInfo.getModule(), getTaskName());
        int totalCount = ThirdDataRepository.factory.getOrCreate(moduleInfo.getModule()).getMetaDataCount(moduleInfo.getModule(), getTaskName());
        int allPackSuccessCount = ThirdDataRepository.factory.getOrCreate(moduleInfo.getModule()).countMetaData(moduleInfo.getModule(), getTaskName());
        // Items not yet synced to the cloud start out as the failure count; the core-data branch
        // below may replace that count.
        int allPackCount = ThirdDataRepository.factory.getOrCreate(moduleInfo.getModule()).countMetaDataNotSyncedToCloudByModuleAndPkgId(moduleInfo.getModule(), getTaskName());
        allPackFailedCount = allPackCount;
        //校验核心数据
        boolean coreDataCheckResult = ThirdDataBackupUtil.isThirdAppDataAbsent(getModuleInfo().getModule(), getTaskName());
        if (coreDataCheckResult) {
            // Even when the check passes, items that are still unsynced are reported, with the
            // success code as the result.
            if (allPackCount > 0) {
                BackupRestoreCode failResult = BackupRestoreCode.CREATOR.success();
                //失败上报
                reportModuleItems(moduleInfo, failResult, allPackCount);
            }
            BackupRestoreThirdDataModuleInfo thirdDataModuleInfo2 = (BackupRestoreThirdDataModuleInfo) moduleInfo;
            List<ThirdAppBean> apkDataList = ThirdDataRepository.factory.getOrCreate(thirdDataModuleInfo2.getModule()).
                    getDataListByModuleForApk(thirdDataModuleInfo2.getModule(), getTaskName(), thirdDataModuleInfo2.getPkgName());
            BackupRestoreLog.debug(logTag, "checkModuleEnd core data success, failedCount: " + allPackCount + ", apkDataList count: " + apkDataList.size());
            if (apkDataList.isEmpty()) {
                BackupTrackUtil.trackThirdDataApkEmpty(moduleInfo.toString());
            }
            for (ThirdAppBean apkData : apkDataList) {
                BackupRestoreLog.debug(logTag, "checkModuleEnd apk: fileID=" + apkData.getFileId() + ", filePath=" + apkData.getFilePath()
                        + ", fileSize=" + apkData.getFileSize() + ", status=" + apkData.getStatus());
            }
        } else {
            //校验失败，标记在准备阶段已完成的数量无效
            BackupRestoreLog.error(logTag, "checkModuleEnd, core data check failed");
            // When the check fails, everything the prepare phase counted as done becomes invalid.
            // For example, with totalCount 10, 7 successes and 3 unsynced, a pass gives 7
            // successes and 3 failures, while a failure gives 0 successes and 10 failures.
            allPackSuccessCount = 0;
            BackupRestoreCode failResult = BackupRestoreCode.CREATOR.thirdAppCoreDataFail();
            //失败上报
            reportModuleItems(moduleInfo, failResult, totalCount);
            //失败总数修正为总数
            allPackFailedCount = totalCount;
        }

        // 记录模块的打包类型
        String modulePackType = buildModulePackType(moduleInfo);
        if (!TextUtils.isEmpty(modulePackType)) {
            // Stored under "pack_type" only when at least one item had a pack type.
            moduleInfo.setServerExtra("pack_type", modulePackType);
        }

        //同步实际备份的项数据
        moduleInfo.setTotalSize(totalSize);
        moduleInfo.setCompleteSize(completeSize);
        // The in-progress size is reset because this method writes the final figures.
        moduleInfo.setSyncingSize(0);
        moduleInfo.setItemCount(totalCount);
        moduleInfo.setSuccessItemCount(allPackSuccessCount);
        moduleInfo.setFailItemCount(allPackFailedCount);
        moduleInfo.setMetaDataCount(totalCount);
        moduleInfo.setMetaDataFailedCount(allPackFailedCount);

        // The integrity check only runs when core data passed; a failed core-data check returns
        // its own code no matter what the DB state is.
        if (coreDataCheckResult) {
            // 包含核心数据条件下，再次检查DB数据完整性
            if (ThirdDataBackupUtil.checkDbDataIntegrity(moduleInfo6.getModule())) {
                return BackupRestoreCode.CREATOR.success();
            } else {
                return BackupRestoreCode.CREATOR.thirdDataCheckDbDataIntegrityFailed();
            }
        }

        return BackupRestoreCode.CREATOR.thirdAppCoreDataFail();
    }

    @Override
    public void afterSync(@NonNull BackupRestoreModuleInfo moduleInfo) {
        // Unlike doModuleSync, the total size here comes from the task handle and not from the
        // repository, and the syncing size is not reset.
        long allFileSize = ThirdDataRepository.factory.getOrCreate(moduleInfo.getModule()).countByGroupIdAndDiffFile(moduleInfo.getModule(), getTaskName());
        int totalCount = ThirdDataRepository.factory.getOrCreate(moduleInfo.getModule()).getMetaDataCount(moduleInfo.getModule(), getTaskName());
        int allPackSuccessCount = ThirdDataRepository.factory.getOrCreate(moduleInfo.getModule()).countMetaData(moduleInfo.getModule(), getTaskName());
        int allPackCount = ThirdDataRepository.factory.getOrCreate(moduleInfo.getModule()).countMetaDataNotSyncedToCloudByModuleAndPkgId(moduleInfo.getModule(), getTaskName());
        int allPackFailedCount = allPackCount;

        //同步实际备份的项数据
        moduleInfo.setTotalSize(taskHandle.getTotalSize3());
        moduleInfo.setCompleteSize(allFileSize);
        moduleInfo.setItemCount(totalCount);
        moduleInfo.setSuccessItemCount(allPackSuccessCount);
        moduleInfo.setFailItemCount(allPackFailedCount);
        moduleInfo.setMetaDataCount(totalCount);
        moduleInfo.setMetaDataFailedCount(allPackFailedCount);
    }

    @Override
    public void onStart() {
        // Cancels any running apk/data task and database upload after the base class has handled
        // the start.
        super.onStart();
        if (taskHandle != null) {
            taskHandle.cancel();
        }
        if (dataUploader != null) {
            dataUploader.cancelUpload();
        }
    }

    @Override
    public void onFinish() {
        // Pauses the task and stops the uploader instead of cancelling them.
        super.onFinish();
        if (taskHandle != null) {
            taskHandle.pause();
        }
        if (dataUploader != null) {
            dataUploader.stopUpload();
        }
    }

    @Override
    public BackupRestoreCode doSyncModule(@NonNull BackupRestoreModuleInfo moduleInfo) {
        // callback is inherited from the base class and passed to the task along with this
        // operate.
        BackupRestoreCode resultCode = taskHandle.uploadApkAndData(callback, this);
        if (resultCode == BackupRestoreCode.CREATOR.success()) {
            // This check uses the package id, whereas doModuleSync passes the task name.
            if (ThirdDataBackupUtil.isThirdAppDataAbsent(moduleInfo6.getModule(), moduleInfo6.getPackageId())) {
                BackupRestoreLog.debug(logTag, "syncFile, check core data success");
                //校验数据库完整性，成功则可上传元数据文件和数据库文件
                if (ThirdDataBackupUtil.checkDbDataIntegrity(moduleInfo6.getModule())) {
                    BackupRestoreLog.debug(logTag, "syncFile, check db data integrity success, prepare to upload base db file");
                    uploadDbFileAndMeta();
                } else {
                    BackupRestoreLog.error(logTag, "syncFile, check db data integrity failed, no need to upload base db file");
                }
            } else {
                BackupRestoreLog.error(logTag, "syncFile, check core data failed, no need to upload base db file");
            }
        }

        return resultCode;
    }
}
