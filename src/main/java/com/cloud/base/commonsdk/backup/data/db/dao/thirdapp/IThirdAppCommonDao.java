/*
 * Shared third_app queries, mostly scoped by module_name and packet_id. They cover listing the
 * packages that have APK rows (file_type 6), reading the pending or all rows of one package,
 * counting rows and summing their sizes, insert and update with REPLACE, and deletion by module,
 * packet, package list or whole table. Unlike the other third_app query interfaces it is public.
 * ThirdAppDao inherits every method here without declaring any of them again.
 */
package com.cloud.base.commonsdk.backup.data.db.dao.thirdapp;

import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.Update;

import com.cloud.base.commonsdk.backup.data.db.bean.ThirdAppBean;

import java.util.List;

public interface IThirdAppCommonDao {
    /**
     * Returns one entry per package that has an APK row. Every such row has file_type 6, so the
     * order rests on id, which SQLite takes from one row of each group.
     */
    @Query("SELECT app_pkg_name FROM third_app WHERE module_name = (:subModule) AND file_type = 6  AND packet_id = (:pkgId)" +
            " GROUP BY app_pkg_name ORDER BY file_type ASC, id ASC ")
    @Transaction
    List<String> getPkgList(String subModule, String pkgId);

    /**
     * Only rows still at syncStatus -1; a package with none gives an empty list.
     */
    @Query("SELECT * FROM third_app WHERE syncStatus = -1 AND module_name = (:subModule) AND file_type = 6  " +
            "AND app_pkg_name = (:packageName) AND packet_id = (:pkgId) ")
    @Transaction
    List<ThirdAppBean> getNeedSyncForApk(String subModule, String packageName, String pkgId);

    /**
     * Returns the package's APK rows at every status.
     */
    @Query("SELECT * FROM third_app WHERE module_name = (:subModule) AND packet_id = (:pkgId) AND file_type = 6 AND app_pkg_name= (:packageName)")
    @Transaction
    List<ThirdAppBean> getDataListByModuleForApk(String subModule, String pkgId, String packageName);

    /**
     * Counts rows of every file_type, not just APKs.
     */
    @Transaction
    @Query("SELECT count(*) FROM third_app WHERE packet_id = (:pkgId) AND module_name = (:subModule)")
    int getMetaDataCount(String subModule, String pkgId);

    /**
     * Sums file_size over every file_type in the packet, while getHasUploadSize sums only finished
     * rows.
     */
    @Transaction
    @Query("SELECT sum(file_size) FROM third_app WHERE packet_id = (:pkgId) AND module_name = (:subModule)")
    long getTotalSize(String subModule, String pkgId);


    /**
     * Removes all packets of the module.
     */
    @Query("DELETE FROM third_app WHERE module_name = (:subModule)")
    int deleteByModule(String subModule);

    /**
     * The returned row ids follow the list order; a clashing key overwrites the stored row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Long[] insert(List<ThirdAppBean> dataList);

    /**
     * 更新三方应用元数据
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    int update(ThirdAppBean... thirdAppBean);

    /**
     * 更新三方应用元数据
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    int update(List<ThirdAppBean> dataList);

    /**
     * 重置数据
     */
    @Query("DELETE FROM third_app")
    void deleteAll();

    /**
     * 删除元数据
     */
    @Query("DELETE FROM third_app WHERE module_name = (:subModule) AND packet_id = (:pkgId)")
    int deleteByModuleAndPkgId(String subModule, String pkgId);

    /**
     * 删除指定三方应用的元数据
     *
     * @param subModule 模块
     * @param pkgId     包 ID
     * @param appList   要删除的三方应用包名
     */
    @Transaction
    @Query("DELETE FROM third_app WHERE module_name=:subModule AND packet_id = (:pkgId) AND app_pkg_name IN (:appList)")
    int deleteAppMetaList(String subModule, String pkgId, List<String> appList);

    /**
     * Returns all file types with no ORDER BY.
     */
    @Query("SELECT * FROM third_app WHERE module_name = (:subModule) AND packet_id = (:pkgId) ")
    @Transaction
    List<ThirdAppBean> getDataListByModule(String subModule, String pkgId);

    /**
     * At most one row per backupRestoreCode, up to limitCount. Example: codes A, B and B with
     * limitCount 5 give 2 rows.
     */
    @Transaction
    @Query("SELECT * FROM third_app WHERE module_name=:subModule AND packet_id = (:pkgId) AND (syncStatus > 2 OR recoveryState = 1) GROUP BY backupRestoreCode limit :limitCount")
    List<ThirdAppBean> queryFailMetaList(String subModule, String pkgId, int limitCount);

    /**
     * Deletes by primary key and returns how many rows were removed.
     */
    @Delete
    int delete(List<ThirdAppBean> data);

}
