/*
 * Declares the backup-side Room queries on the media table. Rows move through the syncStatus and
 * fileStatus columns. queryShouldUpload pages out rows with fileStatus 0 and syncStatus at most 2.
 * updateFileApplySpace, updateFileUploadSuccess and updateFileFail record each step.
 * backupSuccessUpdateGlobalId sets fileStatus to 1. The reset updates put syncStatus back to -1 so
 * rows match queryShouldUpload again. The count and sum queries read the same columns to report
 * progress per module_name.
 */
package com.cloud.base.commonsdk.backup.data.db.dao.media;

import androidx.room.Query;
import androidx.room.Transaction;

import com.cloud.base.commonsdk.backup.data.db.bean.LocalMediaBean;
import com.cloud.base.commonsdk.backup.data.db.bean.MediaFileBean;
import com.cloud.base.commonsdk.backup.data.db.dao.ModuleStatistics;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;

import java.util.List;

/**
 * 备份相关
 *
 */
interface IMediaFileBackupDao {
    @Transaction
    @Query("SELECT DISTINCT spaceId FROM media WHERE fileStatus = 0 AND spaceId not null ")
    List<String> getAllModuleSpaceIdListShouldUploadBySpace();

    @Transaction
    @Query("SELECT * FROM media WHERE fileStatus = 0 AND spaceId not null AND module_name = (:subModule)")
    List<MediaFileBean> getShouldUploadBySpace(String subModule);

    @Transaction
    @Query("SELECT * FROM media WHERE module_name = (:subModule) AND fileStatus = 0 AND syncStatus <= 2 ORDER BY id ASC, file_size ASC  LIMIT (:num) OFFSET (:offset) ")
    List<MediaFileBean> queryShouldUpload(int num, long offset, String subModule);

    @Transaction
    @Query("SELECT * FROM media WHERE file_id IS NOT NULL AND fileStatus = 0 AND module_name = (:subModule)")
    List<MediaFileBean> queryMetaShouldUpload(String subModule);

    /**
     * Matches on both file_md5 and file_path, so a row whose stored checksum differs from fileMD5
     * is left unchanged and the returned count is 0.
     */
    @Query("UPDATE media SET file_id = :fileId, checkPayload = :checkPayload, syncStatus = :syncStatus, file_size = :fileSize, backupRestoreCode =:backupRestoreCode " +
            "WHERE file_md5 = :fileMD5 AND file_path = :filePath")
    int updateFileUploadSuccess(String fileId, String checkPayload, String fileMD5, String filePath, int syncStatus, long fileSize, BackupRestoreCode backupRestoreCode);

    @Query("UPDATE media SET failTime = :failTime, syncStatus = :syncStatus, backupRestoreCode = :errorCode " +
            "WHERE file_path = :filePath")
    int updateFileFail(String filePath, long failTime, int syncStatus, BackupRestoreCode errorCode);

    /**
     * Setting syncStatus to -1 while fileStatus stays 0 brings these rows back into
     * queryShouldUpload's filter. Clearing file_id means a later backupSuccessUpdateGlobalId call
     * with the old file id updates nothing.
     */
    @Query("UPDATE media SET file_id = NULL, syncStatus = -1, spaceId = NULL, checkPayload = NULL, backupRestoreCode=:backupRestoreCode " +
            "WHERE module_name =:subModule AND fileStatus = 0 AND (checkPayload NOT NULL or spaceId NOT NULL)")
    int updateAllUnMetadataDefault(String subModule, BackupRestoreCode backupRestoreCode);

    @Query("UPDATE media SET file_id = NULL, fileStatus = 0, syncStatus = -1, spaceId = NULL, checkPayload = NULL, backupRestoreCode =:backupRestoreCode " +
            "WHERE module_name = :subModule AND syncStatus > 2")
    int updateAllFailedFileDefault(String subModule, BackupRestoreCode backupRestoreCode);

    /**
     * Sums only rows with both syncStatus 2 and fileStatus 1; among these queries only
     * backupSuccessUpdateGlobalId sets fileStatus to 1. SQLite's sum yields NULL when no row
     * matches.
     */
    @Transaction
    @Query("SELECT sum(file_size) FROM media WHERE syncStatus = 2 AND fileStatus = 1 AND module_name = (:subModule)")
    long getHasUploadSize(String subModule);

    @Transaction
    @Query("SELECT count(*) FROM media WHERE module_name = (:subModule) and syncStatus > 2")
    int getFailCount(String subModule);

    /**
     * Unlike getHasUploadSize, this checks syncStatus alone, so rows still at fileStatus 0 are
     * counted too.
     */
    @Transaction
    @Query("SELECT count(*) FROM media WHERE module_name = (:subModule) and syncStatus=2")
    int getUploadSuccessCount(String subModule);


    /**
     * An aggregate with no GROUP BY always yields one row, so for a module with no rows totalCount
     * is 0 while module and totalSize are NULL.
     */
    @Transaction
    @Query("SELECT module_name as module,sum(file_size) as totalSize,count(*) as totalCount FROM media where module_name = (:subModule)")
    ModuleStatistics getModuleInfoBySubModule(String subModule);

    @Query("DELETE FROM media WHERE module_name =:subModule")
    void delSubmodule(String subModule);

    @Query("UPDATE media SET spaceId = :spaceId , backupRestoreCode=:backupRestoreCode WHERE file_md5 = :fileMD5 AND file_path = :filePath")
    int updateFileApplySpace(String spaceId, String fileMD5, String filePath, BackupRestoreCode backupRestoreCode);

    /**
     * Clearing file_md5 also drops the row from queryExistIdsByModule, which requires file_md5 NOT
     * NULL.
     */
    @Query("UPDATE media SET file_id = NULL, fileStatus = 0, syncStatus = -1, spaceId = NULL, checkPayload = NULL, uploadIOTransparent = NULL, file_size = 0, modifyTime = 0, file_md5 = NULL, backupRestoreCode =:backupRestoreCode WHERE module_name = :subModule AND id =:id")
    int resetFileInfoAndStatusDefault(String subModule, long id, BackupRestoreCode backupRestoreCode);

    @Transaction
    @Query("SELECT localMediaId as mediaId, file_path as filePath, modifyTime as modifyTime, file_md5 as fileMD5, file_size as fileSize, module_name as subModule FROM media WHERE module_name = (:module) AND file_md5 NOT NULL ORDER BY localMediaId ")
    List<LocalMediaBean> queryExistIdsByModule(String module);

    @Query("UPDATE media SET packet_id = :pkgId, file_id = NULL, globalId = NULL, fileStatus = 0, syncStatus = -1, failTime = 0, failCount= 0, backupRestoreCode = :backupRestoreCode " +
            "WHERE module_name = :subModule")
    int setPackageIdAndResetFileIdAndGlobalId(String pkgId, String subModule, BackupRestoreCode backupRestoreCode);

    @Query("UPDATE media SET syncStatus=:syncStatus, backupRestoreCode=:errorCode " +
            "WHERE id = :id ")
    int updateMetaDataFail(long id, int syncStatus, BackupRestoreCode errorCode);

    /**
     * Has no WHERE clause, so it resets every row of every module. With packet_id NULL, the rows
     * match no packet_id filter until setPackageIdAndResetFileIdAndGlobalId assigns one.
     */
    @Query("UPDATE media SET packet_id = NULL, file_id = NULL, globalId = NULL, fileStatus = 0, syncStatus = -1, failTime = 0, failCount= 0, backupRestoreCode = :backupRestoreCode, checkPayload = NULL")
    void resetAllStatus(BackupRestoreCode backupRestoreCode);

    /**
     * Requiring the current file_id means the row is marked only if it still holds the id given
     * here; otherwise the result is 0 and fileStatus stays as it was.
     */
    @Query("UPDATE media SET globalId = :globalId, fileStatus = 1, backupRestoreCode =:backupRestoreCode WHERE id = :id AND file_id = :fileId")
    int backupSuccessUpdateGlobalId(long id, String globalId, String fileId, BackupRestoreCode backupRestoreCode);
}
