/*
 * Public Room DAO for system_app that merges the package-private common, backup and restore query
 * interfaces into one type, so Room generates a single implementation. Most inherited methods are
 * declared again here with the same SQL and annotations. getNeedUploadMetaData,
 * updateFileApplySpace, getTotalSize, deleteAll and deleteBySubModuleAndPkgId are not declared
 * again and keep their parents' definitions. For a method declared again, Room applies the
 * annotation written here. A query edited only in a parent interface therefore leaves this DAO's
 * behaviour unchanged, so both copies must be edited together.
 */
package com.cloud.base.commonsdk.backup.data.db.dao.system;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.Update;

import com.cloud.base.commonsdk.backup.data.db.entity.SystemAppBean;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;

import java.util.List;

@Dao
public interface SystemAppDao extends ISystemAppCommonDao, ISystemAppBackupDao, ISystemAppRestoreDao {

    /**
     * Deletes by each bean's primary key. The count returned can be lower than the list size if
     * some rows are already gone.
     */
    @Override
    @Delete
    int delete(List<SystemAppBean> list);

    /**
     * Removes every packet_id of the module, unlike deleteBySubModuleAndPkgId, which keeps the
     * other packets.
     */
    @Override
    @Query("DELETE FROM system_app WHERE module_name = :subModule")
    int deleteBySubModule(String subModule);

    /**
     * Space ids come from all modules, and ids repeated across rows collapse into one entry.
     */
    @Override
    @Transaction
    @Query("SELECT DISTINCT spaceId FROM system_app WHERE fileStatus = 0 AND spaceId not null ")
    List<String> getAllModuleSpaceIdListShouldUploadBySpace();

    /**
     * There is no ORDER BY, so rows come back in whatever order SQLite returns them.
     */
    @Override
    @Transaction
    @Query("SELECT * FROM system_app WHERE module_name = :subModule AND packet_id = (:pkgId) ")
    List<SystemAppBean> getListBySubModule(String subModule, String pkgId);

    /**
     * Not scoped by packet_id. Returns an empty list when no row in the module is at -1 or 1.
     */
    @Override
    @Transaction
    @Query("SELECT * FROM system_app WHERE module_name =:subModule AND syncStatus in (-1,1) ORDER BY id ASC")
    List<SystemAppBean> getNeedUploadDataList(String subModule);

    /**
     * A row keeps appearing here until updateMetaDataSuccess sets fileStatus to 1 or a reset
     * clears its spaceId.
     */
    @Override
    @Transaction
    @Query("SELECT * FROM system_app WHERE fileStatus = 0 AND spaceId not null AND module_name = :subModule ORDER BY id ASC")
    List<SystemAppBean> getShouldUploadBySpace(String subModule);

    /**
     * Counts across all packets of the module, whereas getTotalCount counts only one packet, so
     * the two are not always comparable.
     */
    @Override
    @Transaction
    @Query("SELECT count(*) FROM system_app WHERE module_name=:subModule AND syncStatus=2 AND fileStatus=1")
    int getSuccessCount(String subModule);

    @Override
    @Transaction
    @Query("SELECT count(*) FROM system_app WHERE module_name=:subModule AND packet_id = (:pkgId) ")
    int getTotalCount(String subModule, String pkgId);

    /**
     * A bean whose key already exists overwrites that row instead of failing.
     */
    @Override
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Long[] insert(List<SystemAppBean> list);

    /**
     * Example: with limitCount 1 and failed rows coded A and B, only one row comes back, so this
     * is a sample of the failures, not all of them.
     */
    @Override
    @Transaction
    @Query("SELECT * FROM system_app WHERE module_name=:subModule AND packet_id = (:pkgId) AND (syncStatus > 2 OR recoveryState = 1) GROUP BY backupRestoreCode limit :limitCount")
    List<SystemAppBean> queryFailMetaList(String subModule, String pkgId, int limitCount);

    /**
     * Example: a row at 30 becomes 1, while rows at 20 or 2 keep their status.
     */
    @Override
    @Query("UPDATE system_app SET syncStatus = 1, backupRestoreCode =:backupRestoreCode WHERE module_name = :subModule AND syncStatus > 20")
    int resetAllSyncFailToDefault(String subModule, BackupRestoreCode backupRestoreCode);

    /**
     * Returns the number of rows matched by primary key. Beans with no stored row add nothing to
     * the count.
     */
    @Override
    @Update(onConflict = OnConflictStrategy.REPLACE)
    int update(List<SystemAppBean> list);

    /**
     * Same as the list form, for beans passed one by one.
     */
    @Override
    @Update(onConflict = OnConflictStrategy.REPLACE)
    int update(SystemAppBean... systemAppBeans);

    /**
     * Unlike updateAllUnMetadataDefault, this also sets fileStatus to 0, so failed rows that had
     * finished their metadata step go back through the whole upload.
     */
    @Override
    @Query("UPDATE system_app SET file_id = NULL, fileStatus = 0, syncStatus = -1, spaceId = NULL, checkPayload = NULL , backupRestoreCode =:backupRestoreCode WHERE syncStatus > 2 AND syncStatus !=20 AND module_name = :subModule;")
    int updateAllFailedFileDefault(String subModule, BackupRestoreCode backupRestoreCode);

    /**
     * Covers the whole module, every packet, as long as the row's fileStatus is still 0.
     */
    @Override
    @Query("UPDATE system_app SET file_id = NULL, syncStatus = -1, spaceId = NULL, checkPayload = NULL, backupRestoreCode=:backupRestoreCode WHERE module_name =:subModule AND fileStatus = 0 AND (checkPayload NOT NULL or spaceId NOT NULL)")
    int updateAllUnMetadataDefault(String subModule, BackupRestoreCode backupRestoreCode);

    /**
     * Scoped to one id within the module. The row loses its stored checksum and size and returns
     * to syncStatus -1.
     */
    @Override
    @Query("UPDATE system_app SET file_id = NULL, fileStatus = 0, syncStatus = -1, spaceId = NULL, checkPayload = NULL,  uploadIOTransparent = NULL, file_md5 = NULL, file_size = 0 ,backupRestoreCode =:backupRestoreCode WHERE id = :id AND module_name = :subModule;")
    int updateFileDefaultAndRestFileInfo(String subModule, long id, BackupRestoreCode backupRestoreCode);

    /**
     * Has no module_name filter. The caller must pass an id that belongs to the intended module.
     */
    @Override
    @Query("UPDATE system_app SET file_id = :fileId,syncStatus = :status, checkPayload=:checkPayload, file_size =:fileSize, backupRestoreCode=:backupRestoreCode WHERE id = :id;")
    int updateFileUploadSuccess(long id, String fileId, int status, String checkPayload, long fileSize, BackupRestoreCode backupRestoreCode);

    /**
     * Same SQL as updateUploadFail. failTime records when the metadata step failed.
     */
    @Override
    @Query("UPDATE system_app SET syncStatus = :syncStatus, backupRestoreCode=:errorCode, failTime=:failTime WHERE module_name=:subModule AND id=:id")
    int updateMetaDataFail(String subModule, long id, int syncStatus, BackupRestoreCode errorCode, long failTime);

    /**
     * Does not check the current syncStatus; the caller is expected to call this only for rows
     * read from getNeedUploadMetaData.
     */
    @Override
    @Query("UPDATE system_app SET fileStatus = 1,globalid=:globalId, file_id=:fileId ,backupRestoreCode=:backupRestoreCode WHERE module_name=:subModule AND id=:id")
    int updateMetaDataSuccess(String subModule, long id, String globalId, String fileId, BackupRestoreCode backupRestoreCode);

    /**
     * Writes the caller's status. A value above 2 makes the row a target of
     * updateAllFailedFileDefault and queryFailMetaList.
     */
    @Override
    @Query("UPDATE system_app SET syncStatus=:syncStatus,backupRestoreCode=:errorCode,failTime=:failTime WHERE module_name=:subModule AND id=:id")
    int updateUploadFail(String subModule, long id, int syncStatus, BackupRestoreCode errorCode, long failTime);
}
