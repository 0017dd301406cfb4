/*
 * Declares Room access to the module_sync_info table, which holds backup and restore records by
 * type and module: save or replace one, update one, look up one record or a package's list, or
 * empty the table.
 */
package com.cloud.base.commonsdk.backup.data.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.Update;

import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo;

import java.util.List;

@Dao
public interface ModuleRecordDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Long insert(BackupRestoreModuleInfo backupModuleInfo);

    /**
     * Matches the row by primary key and returns how many rows changed, which is 0 if none.
     */
    @Update
    int update(BackupRestoreModuleInfo backupModuleInfo);

    @Query("SELECT * FROM module_sync_info WHERE type = (:type) AND module = (:module) LIMIT 1")
    @Transaction
    BackupRestoreModuleInfo getBean(String type, String module);

    @Query("SELECT * FROM module_sync_info WHERE type = (:type) and packageId = :packageId")
    @Transaction
    List<BackupRestoreModuleInfo> getRecords(String type, String packageId);

    @Query("DELETE FROM module_sync_info")
    void clearAll();
}
