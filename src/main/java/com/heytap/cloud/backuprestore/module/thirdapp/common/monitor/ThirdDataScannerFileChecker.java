/*
 * Collects third-party app files found during a scan and, when a split is handled, checks that
 * each file's current content key agrees with the single database record stored under its file
 * key. onThirdAppFile fills scannedFiles with regular files whose path matches the module rule's
 * check-content patterns. onFileDetail copies attachments onto matching records from the
 * highest-id record with the same key. handleSplit runs checkFileContentMatch on each collected
 * file, reports failures to tracking, then clears the list. Files must be collected through
 * onThirdAppFile before handleSplit can see them, since scannedFiles is the only state shared
 * between the callbacks.
 */
package com.heytap.cloud.backuprestore.module.thirdapp.common.monitor;

import android.text.TextUtils;

import com.cloud.base.commonsdk.backup.data.db.bean.FileDetailBean;
import com.cloud.base.commonsdk.backup.data.db.bean.FileDetailBeanAttachmentInfo;
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreThirdDataModuleInfo;
import com.cloud.base.commonsdk.backup.module.thirdapp.ThirdAppFile;
import com.cloud.base.commonsdk.backup.util.BackupTrackUtil;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.backuprestore.module.thirdapp.common.datakit.FileResult2;
import com.heytap.cloud.backuprestore.module.thirdapp.common.repository.thirddata.FileDetailRepository;
import com.heytap.cloud.backuprestore.module.thirdapp.core.backup.data.core.prepare.talnelia.contentkey.FileContentKeyType;
import talnelia.SplitFileListener;
import backup.files.ThirdAppUtils;
import cloud.zenvevia.thirdapp.ThirdAppStrategy;
import file.contentkey.ContentKeyResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Every public callback first asks isCheckEnabled and does nothing when the module's check is
 * skipped.
 */
public class ThirdDataScannerFileChecker implements SplitFileListener {
    private static final String TAG = "ThirdDataScannerFileChecker";

    /**
     * Holds only regular files that passed the pattern filter in onThirdAppFile; handleSplit reads
     * it and empties it.
     */
    private final List<ThirdAppFile> scannedFiles = new ArrayList<>();

    /**
     * A fresh recorder is created from the strategy on each call. The caller must check isSupport,
     * then getCode, then whether the key is empty, in that order, before using the key.
     */
    private ContentKeyResult buildContentKeyResult(String packageName, ThirdAppStrategy strategy, ThirdAppFile thirdAppFile, String sampleFileContentKeyType) {
        return strategy.createRecorder().calculateKey(packageName, thirdAppFile.getPath(), thirdAppFile.isInner(), sampleFileContentKeyType);
    }

    /**
     * Every new content key is computed with this type and compared against the stored type. A
     * record holding any other type is overwritten rather than compared.
     */
    public static String getSampleFileContentKeyType() {
        return FileContentKeyType.SAMPLE_FILE_V1.getType();
    }

    /**
     * fileDetail is filled only on the success path of queryFileDetailByKey; the error results
     * carry just the code.
     */
    private static class ScanResult {
        public BackupRestoreCode code;
        public FileDetailBean fileDetail;

        public ScanResult(BackupRestoreCode code) {
            this.code = code;
        }

        public ScanResult(BackupRestoreCode code, FileDetailBean fileDetail) {
            this.code = code;
            this.fileDetail = fileDetail;
        }

    }

    /**
     * Exactly one record must exist for the key. Zero rows gives the insert-error code with the
     * key formatted into its message. More than one row gives the key-repeat code with the key and
     * the row count, for example a count of 3 for three rows. One row gives success with that
     * record. The key is wrapped in a list only because the repository lookup takes a list.
     */
    private ScanResult queryFileDetailByKey(BackupRestoreThirdDataModuleInfo moduleInfo, String fileKey) {
        List<String> fileKeys = new ArrayList<>();
        fileKeys.add(fileKey);
        List<FileDetailBean> fileDetailBeans = FileDetailRepository.getInstance(moduleInfo.getModule()).getExistFilesByKeys(fileKeys);
        if (fileDetailBeans.isEmpty()) {
            String errorMsg = String.format(BackupRestoreCode.CREATOR.thirdDataBackupScanCheckFileInsertError().getErrorMsg(), fileKey);
            BackupRestoreLog.debug(TAG, "getGetDBFileDetailBeansResult file_insert_error errorMsg:" + errorMsg);
            return new ScanResult(BackupRestoreCode.CREATOR.copyWithErrorMsg(BackupRestoreCode.CREATOR.thirdDataBackupScanCheckFileInsertError(), errorMsg));
        }
        int size = fileDetailBeans.size();
        if (size > 1) {
            String errorMsg = String.format(BackupRestoreCode.CREATOR.thirdDataBackupScanCheckFileKeyRepeat().getErrorMsg(), fileKey, size);
            BackupRestoreLog.debug(TAG, "getGetDBFileDetailBeansResult file_key_repeat errorMsg:" + errorMsg);
            return new ScanResult(BackupRestoreCode.CREATOR.copyWithErrorMsg(BackupRestoreCode.CREATOR.thirdDataBackupScanCheckFileKeyRepeat(), errorMsg));
        }
        return new ScanResult(BackupRestoreCode.CREATOR.success(), fileDetailBeans.get(0));
    }

    /**
     * Negates ThirdDataChecker.isCheckSkipped, so true means the checks should run.
     */
    private boolean isCheckEnabled(BackupRestoreThirdDataModuleInfo moduleInfo) {
        return !ThirdDataChecker.isCheckSkipped(moduleInfo);
    }

    /**
     * Writes the new content key and type into the record's attachment info, stores one row for
     * the given module, and returns true only when the update count is above zero. Returns false
     * without writing when the record has no attachment info.
     */
    private boolean updateFileDetailBean(FileDetailBean fileDetailBean, ContentKeyResult nowFileContentKeyResult, String thirdAppName) {
        FileDetailBeanAttachmentInfo thirdAppBeanAttachmentInfo = fileDetailBean.getThirdAppBeanAttachmentInfo();
        if (thirdAppBeanAttachmentInfo == null) {
            return false;
        }
        thirdAppBeanAttachmentInfo.setFileContentKey(nowFileContentKeyResult.getContentKey());
        thirdAppBeanAttachmentInfo.setFileContentKeyType(nowFileContentKeyResult.getFileContentKeyType());
        fileDetailBean.setThirdAppBeanAttachmentInfo(thirdAppBeanAttachmentInfo);
        List<FileDetailBean> fileDetailBeans = new ArrayList<>();
        fileDetailBeans.add(fileDetailBean);
        int lastUpdateResult = FileDetailRepository.getInstance(thirdAppName).updateFiles(fileDetailBeans);
        return lastUpdateResult > 0;
    }

    /**
     * The steps run in a fixed order, and each can end the check early: the existence test, the
     * lookup of one database record, computing the content key, and finally compareContentKey.
     * Only the database lookup, a failed key computation, an empty key or a content mismatch
     * produce a non-success code.
     */
    private BackupRestoreCode checkFileContentMatch(
        BackupRestoreThirdDataModuleInfo moduleInfo,
        String packageName,
        ThirdAppStrategy strategy,
        String contentKeyType,
        ThirdAppFile thirdAppFile) {

        // 检查文件是否支持操作
        if (!strategy.createDataKit().isExist(thirdAppFile.getPath(), packageName, thirdAppFile.isInner())) {
            // A file that no longer exists passes the check rather than failing it.
            return BackupRestoreCode.CREATOR.success();
        }

        // This key, computed from the file wrapper, is both the database lookup key and the value
        // later compared with the record's stored file key.
        String fileKey = ThirdAppUtils.computeFileKey(thirdAppFile.getFileWrapperCompat());
        ScanResult scanResult = queryFileDetailByKey(moduleInfo, fileKey);
        if (!scanResult.code.isSuccessCode()) {
            return scanResult.code;
        }

        String sampleFileContentKeyType = getSampleFileContentKeyType();
        ContentKeyResult nowFileContentKeyResult = buildContentKeyResult(packageName, strategy, thirdAppFile,
            sampleFileContentKeyType);
        // Strategies that cannot compute this key type pass; only the data type is logged.
        if (!nowFileContentKeyResult.isSupport()) {
            BackupRestoreLog.debug(TAG, "validFileContentMatchFileKey not support validFileContentMatchFileKey "
                + strategy.createDataKit().getDataType().getType());
            return BackupRestoreCode.CREATOR.success();
        }

        if (!nowFileContentKeyResult.getCode().isSuccessCode()) {
            BackupRestoreLog.error(TAG, "validFileContentMatchFileKey get nowFileContentKeyResult fail " + nowFileContentKeyResult.getCode());
            // A failed computation returns the recorder's own code unchanged.
            return nowFileContentKeyResult.getCode();
        }

        // A supported, successful result with no key is still an error; the message names the file
        // key.
        if (TextUtils.isEmpty(nowFileContentKeyResult.getContentKey())) {
            String errorMsg = String.format(BackupRestoreCode.CREATOR.thirdDataBackupScanCheckFileContentKeyEmpty().getErrorMsg(), fileKey);
            BackupRestoreLog.debug(TAG, "validFileContentMatchFileKey errorMsg:" + errorMsg);
            return BackupRestoreCode.CREATOR.copyWithErrorMsg(BackupRestoreCode.CREATOR.thirdDataBackupScanCheckFileContentKeyEmpty(), errorMsg);
        }

        return compareContentKey(moduleInfo, scanResult.fileDetail, fileKey, nowFileContentKeyResult, sampleFileContentKeyType, thirdAppFile, packageName, strategy);
    }


    /**
     * Has three outcomes. If the stored key and type are both set and the type equals the sample
     * type, the stored and current keys are compared. If the stored type differs, the stored key
     * is replaced. If the stored key or type is empty, the key is filled in. Only the compare
     * branch can return anything but success.
     */
    private BackupRestoreCode compareContentKey(BackupRestoreThirdDataModuleInfo moduleInfo, FileDetailBean dbFileDetailBean, String fileKey,
                                                ContentKeyResult nowFileContentKeyResult, String sampleFileContentKeyType, ThirdAppFile thirdAppFile,
                                                String packageName, ThirdAppStrategy strategy) {
        // Both stored fields are required; if either is empty, control goes to the fill-in branch
        // at the end.
        if (!TextUtils.isEmpty(dbFileDetailBean.getFileContentKey()) && !TextUtils.isEmpty(dbFileDetailBean.getFileContentKeyType())) {
            String lastFileContentKey = dbFileDetailBean.getFileContentKey();
            String lastFileContentKeyType = dbFileDetailBean.getFileContentKeyType();
            if (lastFileContentKeyType.equals(sampleFileContentKeyType)) {
                // A mismatch needs the same file key and a different content key; any other
                // combination only logs and passes.
                if (fileKey.equals(dbFileDetailBean.getFileKey()) && !lastFileContentKey.equals(nowFileContentKeyResult.getContentKey())) {
                    // Re-read the file: a different file key means it changed after scanning
                    FileResult2 fileReadResult = strategy.createDataKit().getFileInfo(moduleInfo.getPackageId(), thirdAppFile.getPath(), packageName, thirdAppFile.isInner());
                    // Success here means the re-read worked and the file key is now different, so
                    // the changed content is expected. A failed read, or an unchanged file key,
                    // falls through to the match error carrying the file key and the old and new
                    // content keys.
                    if (fileReadResult.code == BackupRestoreCode.CREATOR.success() &&
                        !ThirdAppUtils.computeFileKey(fileReadResult.file).equals(dbFileDetailBean.getFileKey())) {
                        return BackupRestoreCode.CREATOR.success();
                    }
                    String errorMsg = String.format(BackupRestoreCode.CREATOR.thirdDataBackupScanCheckFileContentKeyMatchError().getErrorMsg(),
                            fileKey, lastFileContentKey, nowFileContentKeyResult.getContentKey());
                    BackupRestoreLog.debug(TAG, "validFileContentMatchFileKeyImpl file_content_key_match_error errorMsg:" + errorMsg);
                    return BackupRestoreCode.CREATOR.copyWithErrorMsg(BackupRestoreCode.CREATOR.thirdDataBackupScanCheckFileContentKeyMatchError(), errorMsg);
                } else {
                    BackupRestoreLog.debug(TAG, "validFileContentMatchFileKeyImpl match success "
                        + "default updateLastFileDetailBean , dbFileDetailBean:" + dbFileDetailBean
                        + ", nowFileContentKeyResult:" + nowFileContentKeyResult);
                }
            } else {
                // The type changed, so the old key cannot be compared; it is replaced with the
                // sample-type key. The update result is only logged, and success is returned
                // either way.
                boolean lastUpdateResult = updateFileDetailBean(dbFileDetailBean, nowFileContentKeyResult, moduleInfo.getModule());
                BackupRestoreLog.debug(TAG, "validFileContentMatchFileKeyImpl FileContentKeyType change "
                    + "lastFileContentKeyType:" + lastFileContentKeyType
                    + ", currentFileContentKeyType:" + sampleFileContentKeyType
                    + ", updateLastFileDetailBean isSuccess:" + lastUpdateResult
                    + ", dbFileDetailBean:" + dbFileDetailBean
                    + ", nowFileContentKeyResult:" + nowFileContentKeyResult);
            }
        } else {
            // There is no complete stored key yet, so this first check records one. A failed write
            // is logged but is not an error.
            boolean lastUpdateResult = updateFileDetailBean(dbFileDetailBean, nowFileContentKeyResult, moduleInfo.getModule());
            BackupRestoreLog.debug(TAG, "validFileContentMatchFileKeyImpl empty updateLastFileDetailBean"
                + " isSuccess:" + lastUpdateResult
                + ", dbFileDetailBean:" + dbFileDetailBean
                + ", nowFileContentKeyResult:" + nowFileContentKeyResult);
        }
        return BackupRestoreCode.CREATOR.success();
    }

    @Override
    public void onThirdAppFile(BackupRestoreThirdDataModuleInfo moduleInfo, ThirdAppFile thirdAppFile) {
        if (!isCheckEnabled(moduleInfo)) {
            return;
        }

        ErrorReportDbManager.reportFile(moduleInfo, thirdAppFile);

        if (!thirdAppFile.isFile()) {
            return;
        }

        // 收集符合条件的文件
        if (!ThirdAppUtils.matchesAnyPattern(thirdAppFile.getPath(), moduleInfo.getThirdDataRule().getCheckContentList())) {
            return;
        }

        scannedFiles.add(thirdAppFile);
    }

    @Override
    public void onFileDetail(BackupRestoreThirdDataModuleInfo moduleInfo, FileDetailBean dbFileDetailBean) {
        if (!isCheckEnabled(moduleInfo)) {
            return;
        }

        // 填充附件信息
        if (ThirdAppUtils.matchesAnyPattern(dbFileDetailBean.getFilePath(), moduleInfo.getThirdDataRule().getCheckContentList())) {
            FileDetailBean maxFileDetailBean = FileDetailRepository.getInstance(moduleInfo.getModule()).getMaxIdFileByKey(dbFileDetailBean.getFileKey());
            if (maxFileDetailBean == null) {
                BackupRestoreLog.debug(TAG, "newFileFillAttachments not find fileDetailBean:" + dbFileDetailBean);
                return;
            }

            if (maxFileDetailBean.isLocalFileExist()) {
                BackupRestoreLog.error(TAG, "newFileFillAttachments maxFileDetailBean.isLocalFileExist = true, " + maxFileDetailBean);
                return;
            }

            BackupRestoreLog.debug(TAG, "newFileFillAttachments setAttachments maxFileDetailBean:" + maxFileDetailBean);
            dbFileDetailBean.setAttachments(maxFileDetailBean.getAttachments());
        }
    }

    @Override
    public BackupRestoreCode handleSplit(BackupRestoreThirdDataModuleInfo moduleInfo, String packageName, ThirdAppStrategy strategy, String contentKeyType) {
        if (!isCheckEnabled(moduleInfo)) {
            return BackupRestoreCode.CREATOR.success();
        }

        for (ThirdAppFile thirdAppFile : scannedFiles) {
            long startTime = System.currentTimeMillis();
            BackupRestoreCode backupRestoreCode = checkFileContentMatch(moduleInfo, packageName, strategy, contentKeyType, thirdAppFile);
            // Elapsed milliseconds for one file's check, used only in the log line.
            long costTime = (System.currentTimeMillis() - startTime);
            BackupRestoreLog.debug(TAG, "checkFileContentMatchFileKey end "
                + thirdAppFile.getPath() + ",cost:" + costTime
                + ", backupRestoreCode:" + backupRestoreCode
                + ", getModule:" + moduleInfo.getModule()
                + "," + moduleInfo.getStatisticInfo()
                + ", " + moduleInfo.getServerExtra()
                + ", DEBUG:false");

            if (!backupRestoreCode.isSuccessCode()) {
                // Adds location details to the message, for example "msg" becomes "msg, path:/a/b,
                // length：1024", before the code is wrapped in CheckResult2 for tracking.
                backupRestoreCode = BackupRestoreCode.CREATOR.copyWithErrorMsg(backupRestoreCode, backupRestoreCode.getErrorMsg()
                    + ", path:" + thirdAppFile.getPath() + ", length：" + thirdAppFile.getLength());
                BackupTrackUtil.instance.trackThirdDataCheckResult(moduleInfo, new CheckResult2(backupRestoreCode));
            }
        }
        // Emptied after every file has been checked, so the next split starts with only newly
        // scanned files.
        scannedFiles.clear();
        return BackupRestoreCode.CREATOR.success();
    }
}
