/*
 * Contract for packing a group's recorded files into one destination file: a precheck, the
 * grouping step and a size estimate. Two result holders carry a BackupRestoreCode. FileGroupResult
 * also carries the records found missing and the records whose stored details changed.
 * SingleGroupTask deletes the missing records and writes the changed ones back to the database.
 */
package app.backup.group;

import com.cloud.base.commonsdk.backup.data.db.bean.FileDetailBean;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;

import java.util.ArrayList;
import java.util.List;

import app.backup.request2.FileGroupRequest;

/**
 * defines groupFiles interface of file
 */
public interface FileGrouper {
    GroupCheckResult precheck(FileGroupRequest request, GroupFileListener listener);
    FileGroupResult groupFiles(FileGroupRequest request);

    /**
     * SingleGroupTask calls this after changed records are saved and stores the value as the
     * group's file size.
     */
    long estimateTotalSize(FileGroupRequest request);

    class GroupCheckResult {
        private BackupRestoreCode code;
        public GroupCheckResult(BackupRestoreCode code) {
            this.code = code;
        }

        public BackupRestoreCode getCode() {
            return code;
        }
    }

    class FileGroupResult {
        public FileGroupResult(List<FileDetailBean> notExistFileDetailBeanList,
                               List<FileDetailBean> changedFileList, BackupRestoreCode backupRestoreCode) {
            this.notExistFiles = notExistFileDetailBeanList;
            this.changedFiles = changedFileList;
            this.code = backupRestoreCode;
        }
        /**
         * These initializers run before the constructor body, so the constructor's arguments
         * always replace them. If a null list is passed in, toString fails on size().
         */
        List<FileDetailBean> notExistFiles = new ArrayList<>();
        List<FileDetailBean> changedFiles= new ArrayList<>();
        BackupRestoreCode code = BackupRestoreCode.CREATOR.success();

        @Override
        public String toString() {
            return "FileGroupResult{" +
                    "notExistFileDetailBeanList count=" + notExistFiles.size() +
                    ", fileChangeList count=" + changedFiles.size() +
                    ", backupRestoreCode=" + code +
                    '}';
        }
    }

}
