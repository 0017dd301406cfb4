/*
 * Room builds the single implementation of the media-table queries from this @Dao, which joins the
 * backup, common and restore interfaces into one type. Most inherited methods are redeclared with
 * the same SQL text, so each of those statements is written twice. Changing one copy alone leaves
 * the two declarations disagreeing. Methods not redeclared, such as getUploadSuccessCount,
 * delSubmodule and resetAllStatus, still belong to this type through the extended interfaces.
 */
package com.cloud.base.commonsdk.backup.data.db.dao.media;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.Update;

import com.cloud.base.commonsdk.backup.data.db.bean.LocalMediaBean;
import com.cloud.base.commonsdk.backup.data.db.bean.MediaFileBean;
import com.cloud.base.commonsdk.backup.data.db.dao.ModuleStatistics;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;

import java.util.List;

@Dao
public interface MediaFileDao extends IMediaFileBackupDao, IMediaFileCommonDao, IMediaFileRestoreDao {

    /**
     * REPLACE resolves a key conflict by deleting the old row and inserting the bean; the array
     * holds one row id per bean in list order.
     */
    @Override
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Long[] insert(List<MediaFileBean> mediaFileBeans);

    @Override
    @Update
    int update(List<MediaFileBean> mediaFileBeans);

    @Override
    @Delete
    int delete(List<MediaFileBean> mediaFileBeans);

    /**
     * Returns the number of removed rows, whereas delSubmodule runs the same DELETE and returns
     * nothing.
     */
    @Override
    @Query("DELETE FROM media WHERE module_name=:subModule")
    int deleteAllBySubModule(String subModule);

    /**
     * Example: 30 matching rows spread over 3 distinct backupRestoreCode values with limitCount 5
     * give 3 rows. The other columns of each row come from whichever row SQLite picks in that
     * group.
     */
    @Override
    @Transaction
    @Query("SELECT * FROM media WHERE module_name=:subModule AND packet_id = (:pkgId) AND (syncStatus > 2 OR recoveryState = 1) GROUP BY backupRestoreCode limit :limitCount")
    List<MediaFileBean> queryFailMetaList(String subModule, String pkgId, int limitCount);

    @Override
    @Transaction
    @Query("SELECT count(*) FROM media WHERE module_name=:subModule AND packet_id=(:pkgId) AND syncStatus =2 AND fileStatus = 1")
    int getSuccessCount(String subModule, String pkgId);

    /**
     * getSuccessCount counts a subset of these same rows, so its result never exceeds this one.
     */
    @Override
    @Transaction
    @Query("SELECT count(*) FROM media WHERE module_name = (:subModule) AND packet_id = (:pkgId)")
    int getTotalCount(String subModule, String pkgId);

    /**
     * 下载相关
     */
    @Override
    @Transaction
    @Query("SELECT * FROM media WHERE fileStatus = 1 AND file_md5 = (:fileMD5)")
    List<MediaFileBean> queryHasDownloadByMd5(String fileMD5);

    @Override
    @Transaction
    @Query("SELECT sum(file_size) FROM media WHERE module_name=:subModule AND syncStatus =2 AND fileStatus = 1")
    long getSuccessFileSize(String subModule);

    /**
     * Rows with syncStatus 20 or above also satisfy syncStatus > 2, so getFailCount counts them as
     * well.
     */
    @Override
    @Transaction
    @Query("SELECT count(*) FROM media WHERE module_name=:subModule AND syncStatus >=20")
    int getRestoreFailCount(String subModule);

    /**
     * Example: rows with modifyTime 300, 200 and 200 come back in that order, with the two at 200
     * sorted smaller file_size first. With no OFFSET, repeated calls return the same rows until
     * their syncStatus reaches 2 or more.
     */
    @Override
    @Transaction
    @Query("SELECT * FROM media WHERE syncStatus < 2 AND module_name = (:subModule) " +
            " ORDER BY modifyTime DESC, file_size ASC LIMIT (:num) ")
    List<MediaFileBean> queryShouldDownload(int num, String subModule);

    /**
     * Room fills ModuleStatistics by matching the module, totalSize and totalCount aliases to its
     * fields, so renaming an alias breaks that mapping.
     */
    @Override
    @Transaction
    @Query("SELECT module_name as module,sum(file_size) as totalSize,count(*) as totalCount FROM media WHERE module_name=:subModule")
    ModuleStatistics getModuleStatics(String subModule);

    /**
     * Setting syncStatus to 1 puts these rows back under queryShouldDownload's syncStatus < 2
     * filter.
     */
    @Override
    @Query("UPDATE media SET syncStatus = 1, fileStatus=0, backupRestoreCode =:backupRestoreCode WHERE module_name=:subModule AND syncStatus >20")
    int resetAllSyncFailToDefault(String subModule, BackupRestoreCode backupRestoreCode);

    /**
     * DISTINCT lists each spaceId once however many rows share it, and with no module_name filter
     * the result spans all modules.
     */
    @Override
    @Transaction
    @Query("SELECT DISTINCT spaceId FROM media WHERE fileStatus = 0 AND spaceId not null ")
    List<String> getAllModuleSpaceIdListShouldUploadBySpace();

    @Override
    @Transaction
    @Query("SELECT * FROM media WHERE fileStatus = 0 AND spaceId not null AND module_name = (:subModule)")
    List<MediaFileBean> getShouldUploadBySpace(String subModule);

    /**
     * Example: num 50 with offset 100 returns the 101st to 150th matching rows by ascending id.
     * The offset counts only rows that currently match, so rows leaving the filter between calls
     * move later rows to lower offsets.
     */
    @Override
    @Transaction
    @Query("SELECT * FROM media WHERE module_name = (:subModule) AND fileStatus = 0 AND syncStatus <= 2 ORDER BY id ASC, file_size ASC  LIMIT (:num) OFFSET (:offset) ")
    List<MediaFileBean> queryShouldUpload(int num, long offset, String subModule);

    @Override
    @Query("UPDATE media SET file_id = :fileId, checkPayload = :checkPayload, syncStatus = :syncStatus, file_size = :fileSize, backupRestoreCode =:backupRestoreCode " +
            "WHERE file_md5 = :fileMD5 AND file_path = :filePath")
    int updateFileUploadSuccess(String fileId, String checkPayload, String fileMD5, String filePath, int syncStatus, long fileSize, BackupRestoreCode backupRestoreCode);

    /**
     * Only file_path is matched, so every row with that path, in any module, gets the failure
     * time, status and code.
     */
    @Override
    @Query("UPDATE media SET failTime = :failTime, syncStatus = :syncStatus, backupRestoreCode = :errorCode " +
            "WHERE file_path = :filePath")
    int updateFileFail(String filePath, long failTime, int syncStatus, BackupRestoreCode errorCode);

    @Override
    @Query("UPDATE media SET file_id = NULL, syncStatus = -1, spaceId = NULL, checkPayload = NULL, backupRestoreCode=:backupRestoreCode " +
            "WHERE module_name =:subModule AND fileStatus = 0 AND (checkPayload NOT NULL or spaceId NOT NULL)")
    int updateAllUnMetadataDefault(String subModule, BackupRestoreCode backupRestoreCode);

    /**
     * Rows above syncStatus 2 go back to -1 with fileStatus 0, which returns them to
     * queryShouldUpload's range and removes them from getFailCount.
     */
    @Override
    @Query("UPDATE media SET file_id = NULL, fileStatus = 0, syncStatus = -1, spaceId = NULL, checkPayload = NULL, backupRestoreCode =:backupRestoreCode " +
            "WHERE module_name = :subModule AND syncStatus > 2")
    int updateAllFailedFileDefault(String subModule, BackupRestoreCode backupRestoreCode);

    @Override
    @Transaction
    @Query("SELECT sum(file_size) FROM media WHERE syncStatus = 2 AND fileStatus = 1 AND module_name = (:subModule)")
    long getHasUploadSize(String subModule);

    @Override
    @Transaction
    @Query("SELECT count(*) FROM media WHERE module_name = (:subModule) and syncStatus > 2")
    int getFailCount(String subModule);

    @Override
    @Transaction
    @Query("SELECT module_name as module,sum(file_size) as totalSize,count(*) as totalCount FROM media where module_name = (:subModule)")
    ModuleStatistics getModuleInfoBySubModule(String subModule);

    /**
     * Setting spaceId while fileStatus is 0 makes the row appear in getShouldUploadBySpace and
     * adds its spaceId to getAllModuleSpaceIdListShouldUploadBySpace.
     */
    @Override
    @Query("UPDATE media SET spaceId = :spaceId , backupRestoreCode=:backupRestoreCode WHERE file_md5 = :fileMD5 AND file_path = :filePath")
    int updateFileApplySpace(String spaceId, String fileMD5, String filePath, BackupRestoreCode backupRestoreCode);

    @Override
    @Query("UPDATE media SET file_id = NULL, fileStatus = 0, syncStatus = -1, spaceId = NULL, checkPayload = NULL, uploadIOTransparent = NULL, file_size = 0, modifyTime = 0, file_md5 = NULL, backupRestoreCode =:backupRestoreCode WHERE module_name = :subModule AND id =:id")
    int resetFileInfoAndStatusDefault(String subModule, long id, BackupRestoreCode backupRestoreCode);

    /**
     * Assigns pkgId to every row of the module and resets progress columns while leaving spaceId
     * and checkPayload untouched. The packet-scoped common queries then see these rows under
     * pkgId.
     */
    @Override
    @Query("UPDATE media SET packet_id = :pkgId, file_id = NULL, globalId = NULL, fileStatus = 0, syncStatus = -1, failTime = 0, failCount= 0, backupRestoreCode = :backupRestoreCode " +
            "WHERE module_name = :subModule")
    int setPackageIdAndResetFileIdAndGlobalId(String pkgId, String subModule, BackupRestoreCode backupRestoreCode);

    /**
     * The aliases are how Room fills LocalMediaBean. Rows with no file_md5 are left out, and
     * results follow localMediaId order.
     */
    @Override
    @Transaction
    @Query("SELECT localMediaId as mediaId, file_path as filePath, modifyTime as modifyTime, file_md5 as fileMD5, file_size as fileSize, module_name as subModule FROM media WHERE module_name = (:module) AND file_md5 NOT NULL ORDER BY localMediaId ")
    List<LocalMediaBean> queryExistIdsByModule(String module);

    /**
     * Matches by id alone and leaves file_id, spaceId and fileStatus as they are, unlike
     * updateFileFail, which matches by path and also sets failTime.
     */
    @Override
    @Query("UPDATE media SET syncStatus=:syncStatus, backupRestoreCode=:errorCode " +
            "WHERE id = :id ")
    int updateMetaDataFail(long id, int syncStatus, BackupRestoreCode errorCode);

    @Override
    @Query("UPDATE media SET globalId = :globalId, fileStatus = 1, backupRestoreCode =:backupRestoreCode WHERE id = :id AND file_id = :fileId")
    int backupSuccessUpdateGlobalId(long id, String globalId, String fileId, BackupRestoreCode backupRestoreCode);

}
