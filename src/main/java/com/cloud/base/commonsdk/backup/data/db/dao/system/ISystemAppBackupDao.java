/*
 * Room queries that move one module's system_app rows through file upload and then metadata
 * upload. getNeedUploadDataList reads rows at syncStatus -1 or 1. updateFileUploadSuccess then
 * stores file_id, checkPayload, file_size and the status the caller passes. Rows at syncStatus 2
 * that have a file_id but no globalId are read back by getNeedUploadMetaData.
 * updateMetaDataSuccess then sets globalid and fileStatus 1, and only then does the row count in
 * getSuccessCount. The reset updates put rows back at syncStatus -1, so the first query picks them
 * up again.
 */
package com.cloud.base.commonsdk.backup.data.db.dao.system;

import androidx.room.Query;
import androidx.room.Transaction;

import com.cloud.base.commonsdk.backup.data.db.entity.SystemAppBean;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;

import java.util.List;

interface ISystemAppBackupDao {

    /**
     * Ordering by id gives the same batch order on every call. A row that one of the reset updates
     * below puts back at -1 shows up here again.
     */
    @Transaction
    @Query("SELECT * FROM system_app WHERE module_name =:subModule AND syncStatus in (-1,1) ORDER BY id ASC")
    List<SystemAppBean> getNeedUploadDataList(String subModule);

    /**
     * SQLite column names ignore case, so globalId here and globalid in updateMetaDataSuccess are
     * one column. A successful metadata update therefore drops the row from this list.
     */
    @Transaction
    @Query("SELECT * FROM system_app WHERE syncStatus = 2 AND file_id IS NOT NULL AND globalId IS NULL AND module_name = :subModule ORDER BY id ASC")
    List<SystemAppBean> getNeedUploadMetaData(String subModule);

    /**
     * A row at syncStatus 2 whose fileStatus is still 0 is not counted, so the metadata step must
     * finish before a row counts.
     */
    @Transaction
    @Query("SELECT count(*) FROM system_app WHERE module_name=:subModule AND syncStatus=2 AND fileStatus=1")
    int getSuccessCount(String subModule);

    /**
     * The caller picks the status written. Returns the number of rows changed, which is 0 when the
     * id is not in subModule.
     */
    @Query("UPDATE system_app SET syncStatus=:syncStatus,backupRestoreCode=:errorCode,failTime=:failTime WHERE module_name=:subModule AND id=:id")
    int updateUploadFail(String subModule, long id, int syncStatus, BackupRestoreCode errorCode, long failTime);

    /**
     * syncStatus is left as it is, so a row read at 2 ends at syncStatus 2 with fileStatus 1.
     */
    @Query("UPDATE system_app SET fileStatus = 1,globalid=:globalId, file_id=:fileId ,backupRestoreCode=:backupRestoreCode WHERE module_name=:subModule AND id=:id")
    int updateMetaDataSuccess(String subModule, long id, String globalId, String fileId, BackupRestoreCode backupRestoreCode);

    @Query("UPDATE system_app SET syncStatus = :syncStatus, backupRestoreCode=:errorCode, failTime=:failTime WHERE module_name=:subModule AND id=:id")
    int updateMetaDataFail(String subModule, long id, int syncStatus, BackupRestoreCode errorCode, long failTime);

    /**
     * Has no module filter, so the list holds distinct space ids from the whole table.
     */
    @Transaction
    @Query("SELECT DISTINCT spaceId FROM system_app WHERE fileStatus = 0 AND spaceId not null ")
    List<String> getAllModuleSpaceIdListShouldUploadBySpace();

    @Transaction
    @Query("SELECT * FROM system_app WHERE fileStatus = 0 AND spaceId not null AND module_name = :subModule ORDER BY id ASC")
    List<SystemAppBean> getShouldUploadBySpace(String subModule);

    /**
     * Matches on id alone, without module_name. Returns 1 when the row exists, otherwise 0.
     */
    @Query("UPDATE system_app SET spaceId = :spaceId WHERE id = (:id)")
    int updateFileApplySpace(long id, String spaceId);

    /**
     * Example: for rows at syncStatus 2, 3, 20 and 25, only 3 and 25 are reset; 2 and 20 are left
     * alone.
     */
    @Query("UPDATE system_app SET file_id = NULL, fileStatus = 0, syncStatus = -1, spaceId = NULL, checkPayload = NULL , backupRestoreCode =:backupRestoreCode WHERE syncStatus > 2 AND syncStatus !=20 AND module_name = :subModule;")
    int updateAllFailedFileDefault(String subModule, BackupRestoreCode backupRestoreCode);

    /**
     * fileStatus is neither tested beyond 0 nor changed. Rows at fileStatus 1 never match, and a
     * pending row is cleared only if it already holds a checkPayload or a spaceId.
     */
    @Query("UPDATE system_app SET file_id = NULL, syncStatus = -1, spaceId = NULL, checkPayload = NULL, backupRestoreCode=:backupRestoreCode WHERE module_name =:subModule AND fileStatus = 0 AND (checkPayload NOT NULL or spaceId NOT NULL)")
    int updateAllUnMetadataDefault(String subModule, BackupRestoreCode backupRestoreCode);

    /**
     * Also zeroes file_size, so getTotalSize for this row's packet drops by the row's old size.
     */
    @Query("UPDATE system_app SET file_id = NULL, fileStatus = 0, syncStatus = -1, spaceId = NULL, checkPayload = NULL,  uploadIOTransparent = NULL, file_md5 = NULL, file_size = 0 ,backupRestoreCode =:backupRestoreCode WHERE id = :id AND module_name = :subModule;")
    int updateFileDefaultAndRestFileInfo(String subModule, long id, BackupRestoreCode backupRestoreCode);

    /**
     * Matches on id alone. With status 2 and a non-null fileId, a row whose globalId is null
     * becomes eligible for getNeedUploadMetaData.
     */
    @Query("UPDATE system_app SET file_id = :fileId,syncStatus = :status, checkPayload=:checkPayload, file_size =:fileSize, backupRestoreCode=:backupRestoreCode WHERE id = :id;")
    int updateFileUploadSuccess(long id, String fileId, int status, String checkPayload, long fileSize, BackupRestoreCode backupRestoreCode);

}
