/*
 * Room data-access queries over the third_app table, which tracks backup and restore progress row
 * by row. Almost every read and update touches only rows with status = 0. updateStatusByGroupId
 * can move a whole group to another status and stamp del_time, and deleteExpiredRecord later
 * removes rows whose status is 1 and whose del_time is at or before a cutoff. Counts, sums and row
 * lists are mostly scoped by module_name and packet_id, and they filter on the syncStatus,
 * fileStatus, file_type and recoveryState columns that the update methods rewrite.
 */
package com.cloud.base.commonsdk.backup.data.db.dao.thirddata;

import androidx.room.Dao;
import androidx.room.Query;
import androidx.room.Transaction;

import com.cloud.base.commonsdk.backup.data.db.bean.ThirdAppBean;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;

import java.util.List;

@Dao
public interface ThirdDataDao extends IThirdDataBackupDao, IThirdDataRestoreDao, IThirdDataCommonDao {
    /**
     * Counts rows whose syncStatus is neither -1 nor 2, so the result includes the rows counted by
     * getDownloadFailedCount (syncStatus 30) plus any other value outside -1 and 2.
     */
    @Override
    @Transaction
    @Query("SELECT count(*) FROM third_app WHERE status = 0 AND module_name = (:subModule) AND syncStatus not in (-1, 2) AND packet_id = (:pkgId)")
    int getFailedCount(String subModule, String pkgId);

    @Override
    @Transaction
    @Query("SELECT count(*) FROM third_app WHERE status = 0 AND module_name = (:subModule) AND syncStatus = 2 AND packet_id = (:pkgId)")
    int getDownloadSuccessCount(String subModule, String pkgId);

    @Override
    @Transaction
    @Query("SELECT count(*) FROM third_app WHERE status = 0 AND module_name = (:subModule) AND syncStatus = 30 AND packet_id = (:pkgId)")
    int getDownloadFailedCount(String subModule, String pkgId);

    /**
     * Sums the same rows that getDownloadSuccessCount counts; an SQL sum over no matching rows
     * yields NULL rather than 0.
     */
    @Override
    @Transaction
    @Query("SELECT sum(file_size) FROM third_app WHERE status = 0 AND module_name = (:subModule) AND syncStatus = 2 AND packet_id = (:pkgId)")
    long getSuccessSize(String subModule, String pkgId);

    @Override
    @Transaction
    @Query("SELECT count(*) FROM third_app WHERE status = 0 AND module_name = (:subModule) AND fileStatus = 1 AND packet_id = (:pkgId)")
    int getMetadataSuccessCount(String subModule, String pkgId);

    /**
     * Uses the same filter as getSuccessSize with one added condition, fileStatus = 1.
     */
    @Override
    @Transaction
    @Query("SELECT sum(file_size) FROM third_app WHERE status = 0 AND module_name = (:subModule) AND syncStatus = 2 AND fileStatus = 1 AND packet_id = (:pkgId)")
    long getHasUploadSize(String subModule, String pkgId);

    /**
     * Not limited by module or packet: it returns each group id from every live row with a listed
     * file_type once, and the result can be passed to getMetadataListByGroupIds to load the full
     * rows.
     */
    @Override
    @Transaction
    @Query("SELECT DISTINCT group_id FROM third_app WHERE status = 0 AND file_type in (:fileTypes)")
    List<String> getDistinctGroupIds(List<Integer> fileTypes);

    @Override
    @Transaction
    @Query("SELECT * FROM third_app WHERE status = 0 AND group_id IN (:groupIds)")
    List<ThirdAppBean> getMetadataListByGroupIds(List<String> groupIds);

    @Override
    @Transaction
    @Query("SELECT sum(file_size) FROM third_app WHERE status = 0 AND module_name = (:subModule) AND file_type = (:type) AND packet_id = (:pkgId)")
    long getFileSizeByType(String subModule, int type, String pkgId);

    @Override
    @Transaction
    @Query("SELECT * FROM third_app WHERE status = 0 AND module_name = (:subModule) AND syncStatus = 30 AND packet_id = (:pkgId)")
    List<ThirdAppBean> getDownloadFailedData(String subModule, String pkgId);

    /**
     * queryCoreData and getDataDataSize use the same file_type set, 7 and 10, so the sum covers
     * exactly the rows this list returns; queryCoreDataAndApk adds 6 to the set.
     */
    @Override
    @Transaction
    @Query("SELECT * FROM third_app WHERE status = 0 AND module_name = (:subModule) AND file_type IN (7, 10) AND packet_id = (:pkgId)")
    List<ThirdAppBean> queryCoreData(String subModule, String pkgId);

    @Override
    @Transaction
    @Query("SELECT sum(file_size) FROM third_app WHERE status = 0 AND module_name = (:subModule) AND file_type IN (7 ,10) AND packet_id = (:pkgId)")
    long getDataDataSize(String subModule, String pkgId);

    @Override
    @Transaction
    @Query("SELECT * FROM third_app WHERE status = 0 AND module_name = (:subModule) AND file_type IN (6, 7, 10) AND packet_id = (:pkgId)")
    List<ThirdAppBean> queryCoreDataAndApk(String subModule, String pkgId);

    @Override
    @Transaction
    @Query("SELECT * FROM third_app WHERE status = 0 AND module_name = (:subModule) AND file_type IN (6, 7, 10) AND fileStatus != 1 AND packet_id = (:pkgId)")
    List<ThirdAppBean> queryCoreDataUploadFailed(String subModule, String pkgId);

    @Override
    @Transaction
    @Query("SELECT * FROM third_app WHERE status = 0 AND module_name = (:subModule) AND fileStatus != 1 AND packet_id = (:pkgId)")
    List<ThirdAppBean> queryMetaDataFailedList(String subModule, String pkgId);

    /**
     * A row qualifies only with syncStatus = 2 and a recoveryState other than 0, so setting
     * recoveryState to 0 through updateFileRecoveryState or updateFileRecoveryStateByFileType
     * removes it from this query and the three variants below.
     */
    @Override
    @Transaction
    @Query("SELECT * FROM third_app WHERE status = 0 AND module_name = (:subModule) AND packet_id = (:pkgId) AND (file_type = (:fileType1) OR file_type = (:fileType2)) AND syncStatus = 2 AND recoveryState != 0")
    List<ThirdAppBean> queryAllNeedRecoveryData(String subModule, String pkgId, int fileType1, int fileType2);

    @Override
    @Transaction
    @Query("SELECT * FROM third_app WHERE status = 0 AND module_name = (:subModule) AND packet_id = (:pkgId) AND file_type = (:fileType) AND syncStatus = 2 AND recoveryState != 0")
    List<ThirdAppBean> queryNeedRecoveryData(String subModule, String pkgId, int fileType);

    /**
     * Keyset paging by id: pass the largest id of the previous page as lastId. For example, with
     * limit 50 a page ending at id 120 is followed by a call with lastId 120, and a page shorter
     * than limit means no rows remained at query time.
     */
    @Override
    @Transaction
    @Query("SELECT * FROM third_app WHERE status = 0 AND module_name = (:subModule) AND packet_id = (:pkgId) AND file_type = (:fileType) AND syncStatus = 2 AND recoveryState != 0 AND id > :lastId ORDER BY id ASC LIMIT :limit")
    List<ThirdAppBean> queryNeedRecoveryDataWithCursor(String subModule, String pkgId, int fileType, long lastId, int limit);

    @Override
    @Transaction
    @Query("SELECT * FROM third_app WHERE status = 0 AND module_name = (:subModule) AND packet_id = (:pkgId) AND app_pkg_name = (:packageName) AND file_type = (:fileType) AND syncStatus = 2 AND recoveryState != 0")
    List<ThirdAppBean> queryNeedRecoveryApk(String subModule, String pkgId, String packageName, int fileType);

    /**
     * Spans every module and packet; each non-null spaceId that has at least one live row at
     * fileStatus 0 appears once.
     */
    @Override
    @Transaction
    @Query("SELECT DISTINCT spaceId FROM third_app WHERE status = 0 AND fileStatus = 0 AND spaceId not null")
    List<String> queryShouldReleaseSpaceID();

    /**
     * Split from queryShouldUploadBySpaceForNonApk on file_type 6, so for one module and packet
     * the two queries together cover the live fileStatus 0 rows that have a spaceId. This APK half
     * is further limited to one app_pkg_name, and both halves are ordered by id.
     */
    @Override
    @Transaction
    @Query("SELECT * FROM third_app WHERE status = 0 AND module_name = (:subModule) AND app_pkg_name = (:packageName) AND file_type = 6 AND fileStatus = 0 AND spaceId not null AND packet_id = (:pkgId) ORDER BY id ASC")
    List<ThirdAppBean> queryShouldUploadBySpaceForApk(String subModule, String packageName, String pkgId);

    @Override
    @Transaction
    @Query("SELECT * FROM third_app WHERE status = 0 AND module_name = (:subModule) AND file_type != 6 AND fileStatus = 0 AND spaceId not null AND packet_id = (:pkgId) ORDER BY id ASC")
    List<ThirdAppBean> queryShouldUploadBySpaceForNonApk(String subModule, String pkgId);

    @Override
    @Transaction
    @Query("SELECT * FROM third_app WHERE status = 0 AND file_path = (:filePath) AND packet_id = (:pkgId)")
    List<ThirdAppBean> getMetaDataByFilePath(String filePath, String pkgId);

    /**
     * Matches on module, file_md5 and item_id but not packet_id, so rows with the same key in
     * other packets change too; syncStatus 30 is the value that getDownloadFailedCount and
     * getDownloadFailedData select.
     */
    @Override
    @Query("UPDATE third_app SET syncStatus = 30, backupRestoreCode = :errorCode WHERE status = 0 AND module_name = (:subModule) AND file_md5 = (:fileMD5) AND item_id = (:itemId)")
    void updateAfterDownloadFail(String subModule, String fileMD5, BackupRestoreCode errorCode, String itemId);

    /**
     * Setting syncStatus 2 makes the rows count toward getDownloadSuccessCount and getSuccessSize
     * and, when recoveryState is non-zero, makes them eligible for the recovery queries.
     */
    @Override
    @Query("UPDATE third_app SET syncStatus = 2, file_path = :filePath, backupRestoreCode = :backupRestoreCode WHERE status = 0 AND module_name = (:subModule) AND file_md5 = (:fileMD5) AND item_id = (:itemId)")
    void updateAfterDownloadSuccess(String subModule, String fileMD5, String filePath, BackupRestoreCode backupRestoreCode, String itemId);

    /**
     * Unlike getFailedCount, this update has no packet_id filter: every live row of the module
     * whose syncStatus is outside -1 and 2 is reset in all packets, and its fileStatus is also set
     * back to 0.
     */
    @Override
    @Query("UPDATE third_app SET fileStatus = 0, syncStatus = -1 ,backupRestoreCode =:backupRestoreCode WHERE status = 0 AND module_name = (:subModule) AND syncStatus != -1 AND syncStatus != 2")
    void updateAllFailedFileDefault(String subModule, BackupRestoreCode backupRestoreCode);

    /**
     * Returns the number of rows changed; the APK and non-APK variants split on file_type 6 like
     * the upload-by-space queries, and rows whose fileStatus is not 0 are left untouched.
     */
    @Override
    @Query("UPDATE third_app SET syncStatus = -1 ,backupRestoreCode =:backupRestoreCode WHERE status = 0 AND module_name = (:subModule) AND file_type = 6 AND packet_id = (:pkgId) AND app_pkg_name = (:packageName) AND fileStatus = 0 ")
    int updateAllUnMetadataDefaultForApk(String subModule, String pkgId, String packageName, BackupRestoreCode backupRestoreCode);

    @Override
    @Query("UPDATE third_app SET syncStatus = -1,backupRestoreCode =:backupRestoreCode WHERE status = 0 AND module_name = (:subModule) AND packet_id = (:pkgId) AND file_type != 6 AND fileStatus = 0 ")
    int updateAllUnMetadataDefaultForNonApk(String subModule, String pkgId, BackupRestoreCode backupRestoreCode);

    /**
     * Updates every live row of the module with this file_md5, whatever its packet or file_type,
     * and returns how many rows changed.
     */
    @Override
    @Query("UPDATE third_app SET recoveryState = :state, backupRestoreCode = :errorCode WHERE status = 0 AND module_name = (:subModule) AND file_md5 = :fileMD5")
    int updateFileRecoveryState(String subModule, int state, String fileMD5, BackupRestoreCode errorCode);

    @Override
    @Query("UPDATE third_app SET recoveryState = :state, backupRestoreCode = :errorCode WHERE status = 0 AND module_name = (:subModule) AND file_type = :fileType")
    void updateFileRecoveryStateByFileType(String subModule, int state, int fileType, BackupRestoreCode errorCode);

    /**
     * Changes every row of the group whatever its current status; passing status 1 makes the rows
     * eligible for deleteExpiredRecord once their del_time is at or before that method's cutoff.
     */
    @Override
    @Query("UPDATE third_app SET status = (:status), del_time = (:deleteTime) WHERE group_id = (:groupId)")
    void updateStatusByGroupId(int status, String groupId, long deleteTime);

    /**
     * The cast orders item ids numerically, so "10" ranks above "9", where plain text order would
     * put "9" first; rows of every status are considered.
     */
    @Override
    @Transaction
    @Query("SELECT item_id FROM third_app ORDER BY CAST(item_id AS INTEGER) DESC LIMIT 1")
    String getMaxItemId();

    /**
     * Draws from all modules and packets; num caps the number of rows, and because there is no
     * ORDER BY, SQLite decides which rows are returned.
     */
    @Override
    @Transaction
    @Query("SELECT * FROM third_app WHERE status = 0 AND file_type != 6 AND file_id not null AND syncStatus = -1 AND fileStatus = 0 LIMIT (:num)")
    List<ThirdAppBean> getReusableMetadataBatch(int num);

    /**
     * Moves every syncStatus 30 row of the module, in any packet, back to -1; afterwards
     * getDownloadFailedCount reads 0 for that module and getFailedCount no longer counts those
     * rows. Returns the number of rows changed.
     */
    @Override
    @Query("UPDATE third_app SET syncStatus = -1, backupRestoreCode = :backupRestoreCode WHERE status = 0 AND module_name = (:subModule) AND syncStatus = 30")
    int updateFailedFileCanRetry(String subModule, BackupRestoreCode backupRestoreCode);

    /**
     * Deletes only status 1 rows; for example, with expiredTime 1000 a row with del_time 1000 is
     * deleted and one with del_time 1001 stays. Returns the number of rows deleted.
     */
    @Override
    @Query("DELETE FROM third_app WHERE status = 1 AND del_time <= (:expiredTime)")
    int deleteExpiredRecord(long expiredTime);
}
