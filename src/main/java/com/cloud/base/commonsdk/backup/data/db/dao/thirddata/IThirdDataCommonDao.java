/*
 * Shared access to third_app: entity writes, counts and sizes per packet and module, rows waiting
 * with syncStatus -1, and hard deletes. Reads see only status 0 rows, but the module deletes
 * remove rows whatever their status.
 */
package com.cloud.base.commonsdk.backup.data.db.dao.thirddata;

import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.Update;

import com.cloud.base.commonsdk.backup.data.db.bean.ThirdAppBean;

import java.util.List;

public interface IThirdDataCommonDao {

    // 插入文件数据
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Long[] insert(List<ThirdAppBean> dataList);

    // 更新文件数据
    @Update(onConflict = OnConflictStrategy.REPLACE)
    int update(ThirdAppBean... dataList);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    int update(List<ThirdAppBean> dataList);

    // 删除文件数据
    @Delete
    int delete(List<ThirdAppBean> dataList);

    /**
     * Unlike most queries on this table, this one and getTotalSize take the packet id before the
     * module, so arguments must be passed in that order.
     */
    @Query("SELECT count(*) FROM third_app WHERE status = 0 AND packet_id = (:pkgId) AND module_name = (:subModule)")
    @Transaction
    int getMetaDataCount(String pkgId, String subModule);

    @Query("SELECT sum(file_size) FROM third_app WHERE status = 0 AND packet_id = (:pkgId) AND module_name = (:subModule)")
    @Transaction
    long getTotalSize(String pkgId, String subModule);

    @Query("SELECT * FROM third_app WHERE status = 0 AND module_name = (:subModule) AND packet_id = (:pkgId) ")
    @Transaction
    List<ThirdAppBean> getDataListByModule(String subModule, String pkgId);

    @Query("SELECT * FROM third_app WHERE status = 0 AND module_name = (:subModule) AND packet_id = (:pkgId) AND file_type = 6 AND app_pkg_name= (:packageName)")
    @Transaction
    List<ThirdAppBean> getDataListByModuleForApk(String subModule, String pkgId, String packageName);

    @Query("SELECT * FROM third_app WHERE status = 0 AND module_name = (:subModule) AND packet_id = (:pkgId) AND file_type != 6")
    @Transaction
    List<ThirdAppBean> getDataListByModuleForNonApk(String subModule, String pkgId);

    /**
     * GROUP BY backupRestoreCode with SELECT * returns one row per distinct code, taken from an
     * arbitrary member of that group, and the limit caps the number of codes. For example, rows
     * coded A, A, B and C with limitCount 2 yield two rows with different codes.
     */
    @Query("SELECT * FROM third_app WHERE status = 0 AND module_name=:subModule AND packet_id = (:pkgId) AND (syncStatus > 2 OR recoveryState = 1) GROUP BY backupRestoreCode limit :limitCount")
    @Transaction
    List<ThirdAppBean> queryFailMetaList(String subModule, String pkgId, int limitCount);

    /**
     * Selects syncStatus -1, the value the reset statements in IThirdDataBackupDao and
     * updateFailedFileCanRetry write back.
     */
    @Query("SELECT * FROM third_app WHERE status = 0 AND syncStatus = -1 AND module_name = (:subModule) AND file_type = 6  AND app_pkg_name = (:packageName) AND packet_id = (:pkgId)")
    @Transaction
    List<ThirdAppBean> getNeedSyncForApk(String subModule, String packageName, String pkgId);

    /**
     * 获取待上传的数据，忽略file_type =6 的数据
     * 其中根据file_type 和自增id排序
     *
     * @param subModule 模块标识
     * @param num       获取前NUM条数据
     * @return 待上传的数据
     */
    @Query("SELECT * FROM third_app WHERE status = 0 AND syncStatus = -1 AND module_name = (:subModule) AND file_type != 6 AND packet_id = (:pkgId) ORDER BY file_type ASC, id ASC LIMIT (:num) ")
    @Transaction
    List<ThirdAppBean> getNeedSyncForNonApk(String subModule, String pkgId, int num);

    /**
     * A hard delete across every packet of the module; returns the number of rows removed.
     */
    @Query("DELETE FROM third_app WHERE module_name = (:subModule)")
    int deleteByModule(String subModule);

    @Query("DELETE FROM third_app")
    void deleteAll();

    @Query("DELETE FROM third_app WHERE module_name = (:subModule) AND packet_id = (:pkgId)")
    int deleteByModuleAndPkgId(String subModule, String pkgId);
}
