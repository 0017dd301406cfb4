/*
 * Declares Room access to the media_status table, where a row is found by pkgId together with the
 * backup flag: save a status, fetch one, and change its time.
 */
package com.cloud.base.commonsdk.backup.data.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;

import com.cloud.base.commonsdk.backup.data.db.bean.MediaStatusBean;

@Dao
public interface MediaStatusDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(MediaStatusBean mediaStatusBean);

    @Transaction
    @Query("SELECT * FROM media_status WHERE pkgId = (:pkgId) AND backup = (:backup)")
    MediaStatusBean getStatus(String pkgId, boolean backup);

    /**
     * Changes only time, and if no row matches, nothing is written.
     */
    @Query("UPDATE media_status SET time = :time WHERE pkgId = (:pkgId) AND backup = (:backup)")
    void updateStatus(String pkgId, boolean backup, int time);
}
