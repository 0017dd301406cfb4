/*
 * Room DAO over the third_app table that gives the backup and restore flows per-row counts, byte
 * totals and row lists, plus bulk updates that move rows between syncStatus, fileStatus and
 * recoveryState values. Every query except queryShouldReleaseSpaceID is scoped by subModule, and
 * most are also scoped by packageId, so one table holds rows for several modules and packages side
 * by side. Download outcomes are written per fileMD5 by the updateAfterDownload methods and read
 * back through the count and size queries. Several updates reset rows to syncStatus -1, which
 * getFailedCount leaves out of its count.
 */
package com.cloud.base.commonsdk.backup.data.db.dao.third;

import androidx.room.Dao;
import androidx.room.Query;
import androidx.room.Transaction;

import com.cloud.base.commonsdk.backup.data.db.bean.ThirdAppBean;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;

import java.util.List;

@Dao
public interface ThirdAppDao extends IThirdAppBackupDao, IThirdAppRestoreDao, IThirdAppCommonDao {
    /**
     * Sums fileSize over rows whose fileMediaType is 7 or 10, which is a subset of the 6, 7 and 10
     * set that queryCoreData returns.
     */
    @Override
    @Query("SELECT sum(fileSize) FROM third_app WHERE subModule = (:subModule) AND fileMediaType IN (7 ,10) AND packageId = (:pkgId)")
    @Transaction
    long getDataDataSize(String subModule, String pkgId);

    @Override
    @Query("SELECT count(*) FROM third_app WHERE subModule = (:subModule) AND syncStatus = 30 AND packageId = (:pkgId)")
    @Transaction
    int getDownloadFailedCount(String subModule, String pkgId);

    @Override
    @Query("SELECT * FROM third_app WHERE subModule = (:subModule) AND syncStatus = 30 AND packageId = (:pkgId)")
    @Transaction
    List<ThirdAppBean> getDownloadFailedData(String subModule, String pkgId);

    @Override
    @Query("SELECT count(*) FROM third_app WHERE subModule = (:subModule) AND syncStatus = 2 AND packageId = (:pkgId)")
    @Transaction
    int getDownloadSuccessCount(String subModule, String pkgId);

    /**
     * Counts rows whose syncStatus is anything other than -1 or 2, so rows at 30 (set by
     * updateAfterDownloadFail) count here, and so does any other value; rows reset to -1 by the
     * update methods drop out.
     */
    @Override
    @Query("SELECT count(*) FROM third_app WHERE subModule = (:subModule) AND syncStatus not in (-1, 2) AND packageId = (:pkgId)")
    @Transaction
    int getFailedCount(String subModule, String pkgId);

    @Override
    @Query("SELECT sum(fileSize) FROM third_app WHERE subModule = (:subModule) AND fileMediaType = (:type) AND packageId = (:pkgId)")
    @Transaction
    long getFileSizeByType(String subModule, int type, String pkgId);

    /**
     * Matches getSuccessSize except that it also requires fileStatus = 1, the value that
     * getMetadataSuccessCount counts.
     */
    @Override
    @Query("SELECT sum(fileSize) FROM third_app WHERE subModule = (:subModule) AND syncStatus = 2 AND fileStatus = 1 AND packageId = (:pkgId)")
    @Transaction
    long getHasUploadSize(String subModule, String pkgId);

    @Override
    @Query("SELECT count(*) FROM third_app WHERE subModule = (:subModule) AND fileStatus = 1 AND packageId = (:pkgId)")
    @Transaction
    int getMetadataSuccessCount(String subModule, String pkgId);

    @Override
    @Query("SELECT sum(fileSize) FROM third_app WHERE subModule = (:subModule) AND syncStatus = 2 AND packageId = (:pkgId)")
    @Transaction
    long getSuccessSize(String subModule, String pkgId);

    /**
     * Accepts two media types where queryNeedRecoveryData takes one. recoveryState != 0 excludes
     * only rows at 0, so rows at -1 (written by updateFailedApkFileCanRetry) or any other value
     * still match.
     */
    @Override
    @Query("SELECT * FROM third_app WHERE subModule = (:subModule) AND packageId = (:pkgId) AND (fileMediaType = (:fileType1) OR fileMediaType = (:fileType2)) AND syncStatus = 2 AND recoveryState != 0")
    @Transaction
    List<ThirdAppBean> queryAllNeedRecoveryData(String subModule, String pkgId, int fileType1, int fileType2);

    @Override
    @Query("SELECT * FROM third_app WHERE subModule = (:subModule) AND fileMediaType IN (6, 7, 10) AND packageId = (:pkgId)")
    @Transaction
    List<ThirdAppBean> queryCoreData(String subModule, String pkgId);

    @Override
    @Query("SELECT * FROM third_app WHERE subModule = (:subModule) AND fileMediaType IN (6, 7, 10) AND fileStatus != 1 AND packageId = (:pkgId)")
    @Transaction
    List<ThirdAppBean> queryCoreDataUploadFailed(String subModule, String pkgId);

    @Override
    @Query("SELECT * FROM third_app WHERE subModule = (:subModule) AND fileStatus != 1 AND packageId = (:pkgId)")
    @Transaction
    List<ThirdAppBean> queryMetaDataFailedList(String subModule, String pkgId);

    @Override
    @Query("SELECT * FROM third_app WHERE subModule = (:subModule) AND packageId = (:pkgId) AND packageName = (:packageName) AND fileMediaType = (:fileType) AND syncStatus = 2 AND recoveryState != 0")
    @Transaction
    List<ThirdAppBean> queryNeedRecoveryApk(String subModule, String pkgId, String packageName, int fileType);

    @Override
    @Query("SELECT * FROM third_app WHERE subModule = (:subModule) AND packageId = (:pkgId) AND fileMediaType = (:fileType) AND syncStatus = 2 AND recoveryState != 0")
    @Transaction
    List<ThirdAppBean> queryNeedRecoveryData(String subModule, String pkgId, int fileType);

    /**
     * Not filtered by subModule or packageId: it returns each non-null spaceId that still has at
     * least one fileStatus 0 row anywhere in the table, and DISTINCT collapses rows that share a
     * space.
     */
    @Override
    @Query("SELECT DISTINCT spaceId FROM third_app WHERE fileStatus = 0 AND spaceId not null")
    @Transaction
    List<String> queryShouldReleaseSpaceID();

    /**
     * With queryShouldUploadBySpaceForNonApk below, splits fileStatus 0 rows on fileMediaType 6
     * versus every other type. Only this variant also filters by packageName, and both return rows
     * in ascending _id order.
     */
    @Override
    @Query("SELECT * FROM third_app WHERE subModule = (:subModule) AND packageName = (:packageName) AND fileMediaType = 6 AND fileStatus = 0 AND spaceId not null AND packageId = (:pkgId) ORDER BY _id ASC")
    @Transaction
    List<ThirdAppBean> queryShouldUploadBySpaceForApk(String subModule, String packageName, String pkgId);

    @Override
    @Query("SELECT * FROM third_app WHERE subModule = (:subModule) AND fileMediaType != 6 AND fileStatus = 0 AND spaceId not null AND packageId = (:pkgId) ORDER BY _id ASC")
    @Transaction
    List<ThirdAppBean> queryShouldUploadBySpaceForNonApk(String subModule, String pkgId);

    /**
     * Matches by fileMD5 within the subModule and not by packageId, so every row in the module
     * that shares that checksum is marked, whatever package it belongs to.
     */
    @Override
    @Query("UPDATE third_app SET syncStatus = 30, backupRestoreCode = :errorCode WHERE subModule = (:subModule) AND fileMD5 = :fileMD5")
    void updateAfterDownloadFail(String subModule, String fileMD5, BackupRestoreCode errorCode);

    /**
     * Uses the same fileMD5 matching as updateAfterDownloadFail, and also stores the local
     * filePath on each matched row.
     */
    @Override
    @Query("UPDATE third_app SET syncStatus = 2, filePath = :filePath, backupRestoreCode = :backupRestoreCode WHERE subModule = (:subModule) AND fileMD5 = :fileMD5")
    void updateAfterDownloadSuccess(String subModule, String fileMD5, String filePath, BackupRestoreCode backupRestoreCode);

    /**
     * Targets the same syncStatus set that getFailedCount counts (not -1 and not 2), across all
     * packages of the subModule, and returns those rows to fileStatus 0 and syncStatus -1.
     */
    @Override
    @Query("UPDATE third_app SET fileStatus = 0, syncStatus = -1 ,backupRestoreCode =:backupRestoreCode WHERE subModule = (:subModule) AND syncStatus != -1 AND syncStatus != 2")
    void updateAllFailedFileDefault(String subModule, BackupRestoreCode backupRestoreCode);

    /**
     * Returns the number of rows changed. It and updateAllUnMetadataDefaultForNonApk split on
     * fileMediaType 6 in the same way as the queryShouldUploadBySpace pair.
     */
    @Override
    @Query("UPDATE third_app SET syncStatus = -1 ,backupRestoreCode =:backupRestoreCode WHERE subModule = (:subModule) AND fileMediaType = 6 AND packageId = (:pkgId) AND packageName = (:packageName) AND fileStatus = 0 ")
    int updateAllUnMetadataDefaultForApk(String subModule, String pkgId, String packageName, BackupRestoreCode backupRestoreCode);

    @Override
    @Query("UPDATE third_app SET syncStatus = -1,backupRestoreCode =:backupRestoreCode WHERE subModule = (:subModule) AND packageId = (:pkgId) AND fileMediaType != 6 AND fileStatus = 0 ")
    int updateAllUnMetadataDefaultForNonApk(String subModule, String pkgId, BackupRestoreCode backupRestoreCode);

    /**
     * Matches rows at syncStatus 30 or recoveryState 1, and also sets recoveryState to -1 and
     * filePath to an empty string. updateFailedFileCanRetry only resets syncStatus on rows at 30.
     */
    @Override
    @Query("UPDATE third_app SET syncStatus = -1, recoveryState = -1, filePath = '', backupRestoreCode = :backupRestoreCode WHERE subModule = (:subModule) AND (syncStatus = 30 or recoveryState = 1)")
    int updateFailedApkFileCanRetry(String subModule, BackupRestoreCode backupRestoreCode);

    @Override
    @Query("UPDATE third_app SET syncStatus = -1, backupRestoreCode = :backupRestoreCode WHERE subModule = (:subModule) AND syncStatus = 30")
    int updateFailedFileCanRetry(String subModule, BackupRestoreCode backupRestoreCode);

    @Override
    @Query("UPDATE third_app SET recoveryState = :state, backupRestoreCode = :errorCode WHERE subModule = (:subModule) AND fileMD5 = :fileMD5")
    void updateFileRecoveryState(String subModule, int state, String fileMD5, BackupRestoreCode errorCode);

    /**
     * Updates by fileMediaType across every package in the subModule, unlike
     * updateFileRecoveryState, which targets the rows of one fileMD5.
     */
    @Override
    @Query("UPDATE third_app SET recoveryState = :state, backupRestoreCode = :errorCode WHERE subModule = (:subModule) AND fileMediaType = :fileType")
    void updateFileRecoveryStateByFileType(String subModule, int state, int fileType, BackupRestoreCode errorCode);
}
