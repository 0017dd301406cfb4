/*
 * Declares the Room operations on the sync_status table: an insert that replaces, a full-row
 * update, lookups and deletes by uniqueKey, and bulk status updates or deletes selected by type.
 */
package com.cloud.base.commonsdk.backup.data.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.Update;

import com.cloud.base.commonsdk.backup.data.db.entity.SyncStatusBean;

@Dao
public interface SyncStatusDao {

    /**
     * Returns the SQLite row id of the inserted row; under REPLACE a row that clashes on a unique
     * constraint is removed first.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Long insert(SyncStatusBean statusInfo);

    @Query("DELETE FROM sync_status")
    void deleteAll();

    @Query("DELETE FROM sync_status WHERE uniqueKey == :key")
    void deleteRecord(String key);

    /**
     * LIMIT 1 without ORDER BY reads whichever row SQLite returns first, and
     * isFromOldVersionBackup below does the same.
     */
    @Transaction
    @Query("SELECT packageId FROM sync_status LIMIT 1")
    String getPkgId();

    @Transaction
    @Query("SELECT isFromOldVersionBackup FROM sync_status LIMIT 1")
    boolean isFromOldVersionBackup();

    @Transaction
    @Query("SELECT * FROM sync_status WHERE uniqueKey == :key LIMIT 1")
    SyncStatusBean queryRecord(String key);

    @Update
    void update(SyncStatusBean statusInfo);

    /**
     * Returns how many rows of that type had their status set; 0 means no row matched.
     */
    @Query("UPDATE sync_status SET status = :status WHERE type == :type")
    int updateStatus(String type, int status);

    @Query("UPDATE sync_status SET systemRecoverStatus = :status WHERE type == :type")
    int updateSystemRecoverStatus(String type, int status);

    @Query("DELETE FROM sync_status WHERE type == :type AND isManual == :isManual")
    int deleteRecord(String type, boolean isManual);
}
