/*
 * Room access to the system_app_down table, whose rows are read and deleted per subModule. insert
 * and both update overloads use REPLACE on conflict, so inserting a row with an existing key
 * overwrites the stored row.
 */
package com.cloud.base.commonsdk.backup.data.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.Update;

import com.cloud.base.commonsdk.backup.data.db.entity.SystemAppDownBean;

import java.util.List;

@Dao
public interface SystemAppDownDao extends BaseDao {
    /**
     * 完全删除
     *
     */
    @Query("DELETE FROM system_app_down")
    void deleteAll();

    /**
     * 查询
     * @param subModule
     */
    @Query("SELECT * FROM system_app_down WHERE subModule = :subModule")
    @Transaction
    List<SystemAppDownBean> getListBySubModule(String subModule);


    /**
     * 删除
     * @param subModule
     */
    @Query("DELETE FROM system_app_down WHERE subModule = :subModule")
    int deleteItem(String subModule);

    /**
     * 批量更新SystemAppDown
     * @param listBeans
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    int update(List<SystemAppDownBean> listBeans);

    /**
     * 部分更新SystemAppDown
     * @param beans
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    int update(SystemAppDownBean... beans);


    /**
     * insert
     * @param bean
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Long[] insert(List<SystemAppDownBean> bean);

    /**
     * Within one subModule, sets rows whose syncStatus is above 20 back to syncStatus 1 with
     * errorCode 0. For example, 21 becomes 1, while 20 and anything lower is left alone. Returns
     * the number of rows changed.
     */
    @Query("UPDATE system_app_down SET syncStatus = 1, errorCode = 0 WHERE subModule = :subModule AND syncStatus > 20")
    int resetAllSyncFailToDefault(String subModule);
}
