/*
 * Shared system_app queries: reading, counting and summing rows of one module and packet_id;
 * insert, update and delete by entity; deletion by module, by packet or of the whole table; and a
 * sample of failed rows with one row per error code.
 */
package com.cloud.base.commonsdk.backup.data.db.dao.system;

import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.Update;

import com.cloud.base.commonsdk.backup.data.db.entity.SystemAppBean;

import java.util.List;

interface ISystemAppCommonDao {
    @Query("SELECT * FROM system_app WHERE module_name = :subModule AND packet_id = (:pkgId) ")
    @Transaction
    List<SystemAppBean> getListBySubModule(String subModule, String pkgId);

    @Query("SELECT count(*) FROM system_app WHERE module_name=:subModule AND packet_id = (:pkgId) ")
    @Transaction
    int getTotalCount(String subModule, String pkgId);

    @Query("SELECT sum(file_size) FROM system_app WHERE module_name=:subModule AND packet_id = (:pkgId) ")
    @Transaction
    long getTotalSize(String subModule, String pkgId);


    /**
     * REPLACE removes any row whose key clashes before inserting. The returned row ids follow the
     * list order.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Long[] insert(List<SystemAppBean> list);

    /**
     * Clears rows of every module and packet.
     */
    @Query("DELETE FROM system_app")
    void deleteAll();

    /**
     * SELECT * with GROUP BY makes SQLite return one row per distinct backupRestoreCode, with its
     * other columns taken from some row in that group. Example: failed rows with codes A, A and B
     * and limitCount 5 give 2 rows. A row counts as failed when its syncStatus is above 2 or its
     * recoveryState is 1.
     */
    @Transaction
    @Query("SELECT * FROM system_app WHERE module_name=:subModule AND packet_id = (:pkgId) AND (syncStatus > 2 OR recoveryState = 1) GROUP BY backupRestoreCode limit :limitCount")
    List<SystemAppBean> queryFailMetaList(String subModule, String pkgId, int limitCount);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    int update(SystemAppBean... systemAppBeans);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    int update(List<SystemAppBean> list);

    @Delete
    int delete(List<SystemAppBean> list);

    @Query("DELETE FROM system_app WHERE module_name = :subModule AND packet_id = (:pkgId)")
    int deleteBySubModuleAndPkgId(String subModule, String pkgId);

    @Query("DELETE FROM system_app WHERE module_name = :subModule")
    int deleteBySubModule(String subModule);
}
