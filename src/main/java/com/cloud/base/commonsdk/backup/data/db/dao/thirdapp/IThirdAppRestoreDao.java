/*
 * Restore-side third_app updates, keyed by module and file_md5, that record each download result
 * and recovery state, plus two resets. A failed download sets syncStatus 30. The resets send rows
 * at 30, and for APKs rows at recoveryState 1, back to syncStatus -1 so they are fetched again.
 */
package com.cloud.base.commonsdk.backup.data.db.dao.thirdapp;

import androidx.room.Query;
import androidx.room.Transaction;

import com.cloud.base.commonsdk.backup.data.db.bean.ThirdAppBean;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;

import java.util.List;

interface IThirdAppRestoreDao {

    /**
     * recoveryState != 0 takes both -1, as set by updateFailedApkFileCanRetry, and 1, but only
     * among rows at syncStatus 2.
     */
    @Transaction
    @Query("SELECT * FROM third_app WHERE module_name = (:subModule) AND packet_id = (:pkgId) AND app_pkg_name = (:packageName) AND file_type = (:fileType) " +
            "AND syncStatus = 2 AND recoveryState != 0")
    List<ThirdAppBean> queryNeedRecoveryApk(String subModule, String pkgId, String packageName, int fileType);

    /**
     * Matches on file_md5 without packet_id, so every row in the module that shares the checksum
     * is marked together.
     */
    @Query("UPDATE third_app SET syncStatus = 2, file_path = :filePath, backupRestoreCode = :backupRestoreCode WHERE module_name = (:subModule) AND file_md5 = :fileMD5")
    void updateAfterDownloadSuccess(String subModule, String filePath, String fileMD5, BackupRestoreCode backupRestoreCode);

    /**
     * Every row in the module with this checksum goes to 30, which makes it count in
     * getFailedCount and queryFailMetaList.
     */
    @Query("UPDATE third_app SET syncStatus = 30, backupRestoreCode = :errorCode WHERE module_name = (:subModule) AND file_md5 = :fileMD5")
    void updateAfterDownloadFail(String subModule, String fileMD5, BackupRestoreCode errorCode);

    /**
     * Returns 0 when no row in the module has this checksum.
     */
    @Query("UPDATE third_app SET recoveryState = :state, backupRestoreCode = :errorCode WHERE module_name = (:subModule) AND file_md5 = :fileMD5")
    int updateFileRecoveryState(String subModule, int state, String fileMD5, BackupRestoreCode errorCode);

    /**
     * Leaves recoveryState and file_path as they are; only syncStatus and the code change.
     */
    @Query("UPDATE third_app SET syncStatus = -1, backupRestoreCode = :backupRestoreCode WHERE module_name = (:subModule) AND syncStatus = 30")
    int updateFailedFileCanRetry(String subModule, BackupRestoreCode backupRestoreCode);

    /**
     * After a later download success the row is at syncStatus 2 with recoveryState -1, so it
     * appears again in queryNeedRecoveryApk.
     */
    @Query("UPDATE third_app SET syncStatus = -1, recoveryState = -1, file_path = '', backupRestoreCode = :backupRestoreCode WHERE module_name = (:subModule) AND (syncStatus = 30 or recoveryState = 1)")
    int updateFailedApkFileCanRetry(String subModule, BackupRestoreCode backupRestoreCode);
}
