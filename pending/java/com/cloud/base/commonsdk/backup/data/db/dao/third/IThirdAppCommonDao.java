package com.cloud.base.commonsdk.backup.data.db.dao.third;

import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.Update;

import com.cloud.base.commonsdk.backup.data.db.bean.ThirdAppBean;

import java.util.List;

/**
 * Shared reads and writes on third_app. getApkPkgList and getPkgList run the same query, and both
 * list each apk packageName once. Ordering by fileMediaType there has no effect, because every row
 * is type 6.
 */
public interface IThirdAppCommonDao {

    /**
     * getTotalSize
     * @param pkgId 包id
     * @param subModule subModule
     * @return total size
     */
    @Transaction
    @Query("SELECT sum(fileSize) FROM third_app WHERE packageId = (:pkgId) AND subModule = (:subModule)")
    long getTotalSize(String pkgId, String subModule);

    /**
     * Get apk packageName list
     *
     * @param subModule subModule
     * @param pkgId     包id
     * @return packageName list
     */
    @Transaction
    @Query("SELECT packageName FROM third_app WHERE subModule = (:subModule) AND fileMediaType = 6  AND packageId = (:pkgId) GROUP BY packageName ORDER BY fileMediaType ASC, _id ASC ")
    List<String> getApkPkgList(String subModule, String pkgId);

    /**
     * Get apk packageName list
     *
     * @param subModule subModule
     * @param pkgId     包id
     * @return packageName list
     */
    @Transaction
    @Query("SELECT packageName FROM third_app WHERE subModule = (:subModule) AND fileMediaType = 6  AND packageId = (:pkgId) GROUP BY packageName ORDER BY fileMediaType ASC, _id ASC ")
    List<String> getPkgList(String subModule, String pkgId);

    /**
     * getMetaDataCount 获取 meta_data count
     *
     * @param pkgId     包id
     * @param subModule subModule
     * @return count
     */
    @Transaction
    @Query("SELECT count(*) FROM third_app WHERE packageId = (:pkgId) AND subModule = (:subModule)")
    int getMetaDataCount(String pkgId, String subModule);

    /**
     * Get the files that need to be synchronized
     *
     * @param subModule   subModule
     * @param packageName 包名
     * @param pkgId       包id
     * @return List<ThirdAppBean>
     */
    @Transaction
    @Query("SELECT * FROM third_app WHERE syncStatus = -1 AND subModule = (:subModule) AND fileMediaType = 6  AND packageName = (:packageName) AND packageId = (:pkgId) ")
    List<ThirdAppBean> getNeedSyncForApk(String subModule, String packageName, String pkgId);

    /**
     * Get the files that need to be synchronized
     *
     * @param subModule subModule
     * @param pkgId     包id
     * @param num       限制数量
     * @return List<ThirdAppBean>
     */
    @Transaction
    @Query("SELECT * FROM third_app WHERE syncStatus = -1 AND subModule = (:subModule) AND fileMediaType != 6  AND packageId = (:pkgId) GROUP BY fileMD5 ORDER BY fileMediaType ASC, _id ASC LIMIT (:num) ")
    List<ThirdAppBean> getNeedSyncForNonApk(String subModule, String pkgId, int num);

    /**
     * Get all records of the module
     *
     * @param subModule subModule
     * @param pkgId     包id
     * @return List<ThirdAppBean>
     */
    @Transaction
    @Query("SELECT * FROM third_app WHERE subModule = (:subModule) AND packageId = (:pkgId) ")
    List<ThirdAppBean> getDataListByModule(String subModule, String pkgId);

    /**
     * Get the apk list by packageName
     *
     * @param subModule subModule
     * @param pkgId     包id
     * @param packageName 包名
     * @return List<ThirdAppBean>
     */
    @Transaction
    @Query("SELECT * FROM third_app WHERE subModule = (:subModule) AND packageId = (:pkgId) AND fileMediaType = 6 AND packageName= (:packageName)")
    List<ThirdAppBean> getDataListByModuleForApk(String subModule, String pkgId,String packageName);

    /**
     * insert ThirdAppBean with list
     *
     * @param list list
     * @return row ids
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Long[] insert(List<ThirdAppBean> list);

    /**
     * Update file state
     *
     * @param thirdAppBeans thirdAppBeans
     * @return updated rows
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    int update(List<ThirdAppBean> thirdAppBeans);

    /**
     * Update file state
     *
     * @param thirdAppBeans thirdAppBeans
     * @return updated rows
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    int update(ThirdAppBean... thirdAppBeans);

    /**
     * delete list
     *
     * @param appBeans list
     */
    @Delete
    int delete(List<ThirdAppBean> appBeans);

    /**
     * Delete the record according to the select module
     *
     * @param subModule subModule
     * @return deleted rows
     */
    @Query("DELETE FROM third_app WHERE subModule = (:subModule)")
    int deleteByModule(String subModule);

    /**
     * Delete the record according to the select module
     *
     * @param subModule subModule
     * @param pkgId     包id
     * @return deleted rows
     */
    @Query("DELETE FROM third_app WHERE subModule = (:subModule) AND packageId = (:pkgId)")
    int deleteByModuleAndPkgId(String subModule, String pkgId);

    /**
     * Delete the record
     */
    @Query("DELETE FROM third_app")
    void deleteAll();

    /**
     * queryFailMetaList
     *
     * @param subModule  subModule
     * @param pkgId      包id
     * @param limitCount limitCount
     * @return List<ThirdAppBean>
     */
    @Transaction
    @Query("SELECT * FROM third_app WHERE subModule=:subModule AND packageId = (:pkgId) AND (syncStatus > 2 OR recoveryState = 1) GROUP BY backupRestoreCode limit :limitCount")
    List<ThirdAppBean> queryFailMetaList(String subModule, String pkgId, int limitCount);
}
