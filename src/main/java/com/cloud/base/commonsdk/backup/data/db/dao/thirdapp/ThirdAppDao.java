/*
 * Public Room DAO for third_app that combines the backup, restore and common query interfaces into
 * one type. Every backup and restore method is declared again with the same SQL, except
 * updateFailedFileCanRetry, which keeps its parent definition along with every IThirdAppCommonDao
 * method. Room applies the annotation written here for each method declared again, so a query
 * edited in only one place leaves the two copies different.
 */
package com.cloud.base.commonsdk.backup.data.db.dao.thirdapp;

import androidx.room.Dao;
import androidx.room.Query;
import androidx.room.Transaction;

import com.cloud.base.commonsdk.backup.data.db.bean.ThirdAppBean;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;

import java.util.List;

@Dao
public interface ThirdAppDao extends IThirdAppBackupDao, IThirdAppRestoreDao, IThirdAppCommonDao {

    /**
     * Example: rows at -1, 2 and 30 give a count of 1.
     */
    @Override
    @Transaction
    @Query("SELECT count(*) FROM third_app WHERE module_name = (:subModule) AND syncStatus not in (-1, 2) AND packet_id = (:pkgId)")
    int getFailedCount(String subModule, String pkgId);

    /**
     * Only finished rows add their size; getTotalSize adds every row of the packet.
     */
    @Override
    @Transaction
    @Query("SELECT sum(file_size) FROM third_app WHERE module_name = (:subModule) AND syncStatus = 2 AND fileStatus = 1 AND packet_id = (:pkgId)")
    long getHasUploadSize(String subModule, String pkgId);

    /**
     * The caller supplies fileType, so this covers any type, not only 6.
     */
    @Override
    @Transaction
    @Query("SELECT * FROM third_app WHERE module_name = (:subModule) AND packet_id = (:pkgId) AND app_pkg_name = (:packageName) AND file_type = (:fileType) " +
            "AND syncStatus = 2 AND recoveryState != 0")
    List<ThirdAppBean> queryNeedRecoveryApk(String subModule, String pkgId, String packageName, int fileType);

    /**
     * Returns each distinct space id still held by a row at fileStatus 0, in any module.
     */
    @Override
    @Transaction
    @Query("SELECT DISTINCT spaceId FROM third_app WHERE fileStatus = 0 AND spaceId not null")
    List<String> queryShouldReleaseSpaceID();

    /**
     * Empty until a space id has been stored on the package's pending APK rows.
     */
    @Override
    @Transaction
    @Query("SELECT * FROM third_app WHERE module_name = (:subModule) AND app_pkg_name = (:packageName) AND file_type = 6 AND fileStatus = 0 AND spaceId not null " +
            "AND packet_id = (:pkgId) ORDER BY id ASC")
    List<ThirdAppBean> queryShouldUploadBySpaceForApk(String subModule, String packageName, String pkgId);

    /**
     * Returns nothing, so the caller cannot tell whether any checksum matched.
     */
    @Override
    @Query("UPDATE third_app SET syncStatus = 30, backupRestoreCode = :errorCode WHERE module_name = (:subModule) AND file_md5 = :fileMD5")
    void updateAfterDownloadFail(String subModule, String fileMD5, BackupRestoreCode errorCode);

    /**
     * Restores syncStatus 2 and records the local path for every row in the module sharing the
     * checksum.
     */
    @Override
    @Query("UPDATE third_app SET syncStatus = 2, file_path = :filePath, backupRestoreCode = :backupRestoreCode WHERE module_name = (:subModule) AND file_md5 = :fileMD5")
    void updateAfterDownloadSuccess(String subModule, String filePath, String fileMD5, BackupRestoreCode backupRestoreCode);

    /**
     * Rows at -1 or 2 are skipped. Every other status in the module returns to -1, whatever its
     * packet.
     */
    @Override
    @Query("UPDATE third_app SET fileStatus = 0, syncStatus = -1 ,backupRestoreCode =:backupRestoreCode WHERE module_name = (:subModule) AND syncStatus != -1 AND syncStatus != 2")
    void updateAllFailedFileDefault(String subModule, BackupRestoreCode backupRestoreCode);

    /**
     * Scoped to one package's APK rows that still have fileStatus 0.
     */
    @Override
    @Query("UPDATE third_app SET syncStatus = -1 ,backupRestoreCode =:backupRestoreCode WHERE module_name = (:subModule) AND file_type = 6 AND packet_id = (:pkgId) AND app_pkg_name = (:packageName) AND fileStatus = 0 ")
    int updateAllUnMetadataDefaultForApk(String subModule, String pkgId, String packageName, BackupRestoreCode backupRestoreCode);

    /**
     * A row at syncStatus 30 or recoveryState 1 loses its file_path and goes back to pending.
     */
    @Override
    @Query("UPDATE third_app SET syncStatus = -1, recoveryState = -1, file_path = '', backupRestoreCode = :backupRestoreCode WHERE module_name = (:subModule) AND (syncStatus = 30 or recoveryState = 1)")
    int updateFailedApkFileCanRetry(String subModule, BackupRestoreCode backupRestoreCode);

    /**
     * The caller's state decides whether queryNeedRecoveryApk still returns the row: 0 drops it,
     * and any other value keeps it.
     */
    @Override
    @Query("UPDATE third_app SET recoveryState = :state, backupRestoreCode = :errorCode WHERE module_name = (:subModule) AND file_md5 = :fileMD5")
    int updateFileRecoveryState(String subModule, int state, String fileMD5, BackupRestoreCode errorCode);
}
