/*
 * Declares Room access to the local_media table, where rows are grouped by subModule: save a
 * batch, read back the rows of one subModule, and clear one subModule.
 */
package com.cloud.base.commonsdk.backup.data.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;

import com.cloud.base.commonsdk.backup.data.db.bean.LocalMediaBean;

import java.util.List;

@Dao
public interface LocalMediaDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Long[] insert(List<LocalMediaBean> pendingDeleteTaskInfo);

    @Query("SELECT * FROM local_media WHERE subModule = (:subModule)")
    @Transaction
    List<LocalMediaBean> getList(String subModule);

    /**
     * Returns how many rows were deleted, which is 0 when none match.
     */
    @Query("DELETE FROM local_media WHERE subModule = (:subModule)")
    int deleteAllByModule(String subModule);
}
