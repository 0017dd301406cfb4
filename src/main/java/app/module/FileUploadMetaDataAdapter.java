/*
 * Gives upload data sources a default filter and error path. removeInvalidFiles pulls out files
 * whose path is empty or missing on disk, then files with an empty MD5, and sends each group
 * through handleUploadError with its own code. handleUploadError either deletes the metadata, when
 * the subclass's shouldDeleteMetaData says so, or marks each file as failed, counts it on the
 * module and passes it to the subclass's notifyFailure. Subclasses supply the remaining
 * UploadDataSource methods.
 */
package app.module;

import android.text.TextUtils;

import com.cloud.base.commonsdk.backup.data.db.bean.FileMetaBean;
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo;
import com.heytap.cloud.backuprestore.FileSyncStatus;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import backup.upload.FileUploadData;

/**
 * 提供默认的文件上传实现文件过滤逻辑
 * 子类可根据具体业务逻辑实现不同的上传策略或错误处理方式
 */
public abstract class FileUploadMetaDataAdapter implements UploadDataSource {

    private static final String TAG = "FileUploadMetaDataOptAdapter";
    @Override
    public BackupRestoreCode removeInvalidFiles(BackupRestoreModuleInfo moduleInfo, List<FileMetaBean> fileUploadBeans) {

        // Missing files are filtered first, so a file that is both missing and without an MD5 is
        // reported only with fileNotExist.
        FileMetaPredicate predicate1 = fileUploadBean -> isFileNotExist(fileUploadBean);
        handleFilteredFiles(moduleInfo, fileUploadBeans, predicate1, BackupRestoreCode.CREATOR.fileNotExist());

        FileMetaPredicate predicate2 = fileUploadBean -> isFileMD5NullOrEmpty(fileUploadBean);
        handleFilteredFiles(moduleInfo, fileUploadBeans, predicate2, BackupRestoreCode.CREATOR.fileMd5IsNull());
        // Always success: filtered files are handled here instead of stopping the upload, so the
        // caller only sees a shorter list, which may be empty.
        return BackupRestoreCode.CREATOR.success();
    }

    /**
     * Called once per failed file, after its sync status, its code and the module's failed count
     * have already been set.
     */
    public abstract void notifyFailure(BackupRestoreModuleInfo moduleInfo, FileUploadData fileUploadData);
    /**
     * 处理上传错误的通用逻辑
     *
     * @param moduleInfo 模块信息
     * @param failedList 上传失败的文件列表
     * @param code 错误码
     */
    @Override
    public final void handleUploadError(BackupRestoreModuleInfo moduleInfo, List<FileMetaBean> failedList,
                                        BackupRestoreCode code) {
        // In the delete branch neither the module's failed count nor notifyFailure is touched for
        // these files.
        if (shouldDeleteMetaData(code)) {
            BackupRestoreLog.debug(TAG, moduleInfo.getModule() + " happen error:" + code
                    + ",delete metadata and update module info");
            deleteMetaData(moduleInfo, failedList);
        } else {
            BackupRestoreLog.debug(TAG, moduleInfo.getModule() + " happen error:" + code + ",sync fail");
            for (FileMetaBean fileUploadBean : failedList) {
                // 在处理具体错误前，先设置状态和错误码
                fileUploadBean.setSyncStatus(FileSyncStatus.SYNC_FAIL.getStatus());
                fileUploadBean.setBackupRestoreCode(code);
                // One increment per file, so a failed list of 3 raises the module's failed count
                // by 3.
                moduleInfo.setMetaDataFailedCount(moduleInfo.getMetaDataFailedCount() + 1);

                // 通知失败的文件
                FileUploadData fileUploadData = new FileUploadData(code, fileUploadBean);
                notifyFailure(moduleInfo, fileUploadData);
            }

        }
    }

    /**
     * 检查是否为文件未找到错误
     */
    protected final boolean isNotFoundError(BackupRestoreCode code) {
        // True for the AldaTor local-file-not-found sub error or for the fileNotExist code. The
        // sub error may be null.
        return (code.getSubError() != null
                && code.getSubError().getSubErrorCode() == CloudKitError.UPLOAD_NOT_FIND_LOCAL_FILE.getInnerErrorCode())
                || code.getErrorCode() == BackupRestoreCode.CREATOR.fileNotExist().getErrorCode();
    }

    /**
     * 检查文件是否不存在
     */
    private static boolean isFileNotExist(FileMetaBean fileUploadBean) {
        // An empty path counts as missing without touching the file system; otherwise File.exists
        // decides.
        boolean fileNotExist = TextUtils.isEmpty(fileUploadBean.getFilePath())
                || !new File(fileUploadBean.getFilePath()).exists();
        BackupRestoreLog.debug(TAG, "file not exist :" + fileNotExist);
        return fileNotExist;
    }

    /**
     * 检查文件MD5是否为空
     */
    private static boolean isFileMD5NullOrEmpty(FileMetaBean fileUploadBean) {
        boolean fileMD5EmptyOrEmpty = TextUtils.isEmpty(fileUploadBean.getFileMD5());
        BackupRestoreLog.debug(TAG, "file md5 is null or empty= :" + fileMD5EmptyOrEmpty);
        return fileMD5EmptyOrEmpty;
    }

    // 函数式接口定义
    
    public interface FileMetaPredicate {
        /**
         * A single abstract method, so a lambda can implement it, as removeInvalidFiles does.
         */
        boolean test(FileMetaBean fileMetaBean);
    }

    /**
     * 处理过滤后的文件列表
     */
    protected final void handleFilteredFiles(BackupRestoreModuleInfo moduleInfo,
                                             List<FileMetaBean> fileUploadBeans,
                                             FileMetaPredicate predicate,
                                             BackupRestoreCode errorCode) {
        // Matches are collected first and removed after the loop, because removing from the list
        // inside a for-each would throw ConcurrentModificationException.
        List<FileMetaBean> filteredList = new ArrayList<>();

        for (FileMetaBean fileUploadBean : fileUploadBeans) {
            BackupRestoreLog.debug(TAG, "fileUploadBean _id=" + fileUploadBean.get_id()
                    + ", filePath=" + fileUploadBean.getFilePath() + ",file md5=" + fileUploadBean.getFileMD5());
            if (predicate.test(fileUploadBean)) {
                filteredList.add(fileUploadBean);
            }
        }

        // The caller's list is changed in place: removeAll drops the matched beans by equals, then
        // only those are reported with the given code.
        if (!filteredList.isEmpty()) {
            // 从原始列表中移除
            fileUploadBeans.removeAll(filteredList);
            // 统一处理过滤后的文件
            handleUploadError(moduleInfo, filteredList, errorCode);
        }
    }

}
