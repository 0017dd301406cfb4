/*
 * Room query declarations over the third_app table, scoped by module_name and packet_id. Every
 * read except getMaxItemId sees only status 0 rows, and getMaxItemId casts item_id to INTEGER so
 * that "10" ranks above "9". Rows are tracked through syncStatus and fileStatus. The reset
 * statements write syncStatus back to -1, the value the getNeedSync queries in IThirdDataCommonDao
 * select. updateAllFailedFileDefault has no packet_id filter, so it resets every packet of the
 * module. The interface is package-private, so only types in this package can extend it.
 */
package com.cloud.base.commonsdk.backup.data.db.dao.thirddata;

import androidx.room.Query;
import androidx.room.Transaction;

import com.cloud.base.commonsdk.backup.data.db.bean.ThirdAppBean;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;

import java.util.List;

/**
 * 第三方数据备份使用的Dao
 */
interface IThirdDataBackupDao {

    /**
     * 获取表中最大的ItemId
     *
     * @return 表中最大的ItemId
     */
    @Query("SELECT item_id FROM third_app ORDER BY CAST(item_id AS INTEGER) DESC LIMIT 1")
    @Transaction
    String getMaxItemId();

    /**
     * 通过模块获取Metadata成功条数
     *
     * @param subModule 子模块标识
     * @return Metadata成功条数
     */
    @Query("SELECT count(*) FROM third_app WHERE status = 0 AND module_name = (:subModule) AND fileStatus = 1 AND packet_id = (:pkgId)")
    @Transaction
    int getMetadataSuccessCount(String subModule, String pkgId);

    /**
     * 通过模块获取所有上传失败的条数
     *
     * @param subModule 子模块标识
     * @return 上传失败的条数
     */
    @Query("SELECT count(*) FROM third_app WHERE status = 0 AND module_name = (:subModule) AND syncStatus not in (-1, 2) AND packet_id = (:pkgId)")
    @Transaction
    int getFailedCount(String subModule, String pkgId);

    /**
     * 通过模块以及文件类型获取文件总大小
     *
     * @param subModule 子模块标识
     * @param type      文件类型
     * @return 文件总大小
     */
    @Query("SELECT sum(file_size) FROM third_app WHERE status = 0 AND module_name = (:subModule) AND file_type = (:type) AND packet_id = (:pkgId)")
    @Transaction
    long getFileSizeByType(String subModule, int type, String pkgId);

    /**
     * 通过模块获取上传成功且获取Metadata成功的文件大小
     *
     * @param subModule 子模块标识
     * @return 上传成功的大小
     */
    @Query("SELECT sum(file_size) FROM third_app WHERE status = 0 AND module_name = (:subModule) AND syncStatus = 2 AND fileStatus = 1 AND packet_id = (:pkgId)")
    @Transaction
    long getHasUploadSize(String subModule, String pkgId);

    /**
     * fileStatus != 1 leaves out rows whose fileStatus is NULL, because the comparison is then
     * unknown.
     */
    @Query("SELECT * FROM third_app WHERE status = 0 AND module_name = (:subModule) AND fileStatus != 1 AND packet_id = (:pkgId)")
    @Transaction
    List<ThirdAppBean> queryMetaDataFailedList(String subModule, String pkgId);

    /**
     * Applies the same filter as queryMetaDataFailedList, narrowed to file types 6, 7 and 10;
     * getDataDataSize sums only types 7 and 10.
     */
    @Query("SELECT * FROM third_app WHERE status = 0 AND module_name = (:subModule) AND file_type IN (6, 7, 10) AND fileStatus != 1 AND packet_id = (:pkgId)")
    @Transaction
    List<ThirdAppBean> queryCoreDataUploadFailed(String subModule, String pkgId);

    @Query("SELECT sum(file_size) FROM third_app WHERE status = 0 AND module_name = (:subModule) AND file_type IN (7 ,10) AND packet_id = (:pkgId)")
    @Transaction
    long getDataDataSize(String subModule, String pkgId);

    /**
     * 获取需要释放的spaceId列表
     *
     * @return spaceId列表
     */
    @Query("SELECT DISTINCT spaceId FROM third_app WHERE status = 0 AND fileStatus = 0 AND spaceId not null")
    @Transaction
    List<String> queryShouldReleaseSpaceID();

    /**
     * 获取对应模块指定apk已分配spaceId且未获取Metadata成功的数据
     *
     * @param packageName 对应app的pkgName
     * @return 待上传的数据
     */
    @Query("SELECT * FROM third_app WHERE status = 0 AND module_name = (:subModule) AND app_pkg_name = (:packageName) AND file_type = 6 AND fileStatus = 0 AND spaceId not null AND packet_id = (:pkgId) ORDER BY id ASC")
    @Transaction
    List<ThirdAppBean> queryShouldUploadBySpaceForApk(String subModule, String packageName, String pkgId);

    /**
     * 获取对应模块apk之外已分配spaceId且未获取Metadata成功的数据
     *
     * @return 待上传的数据
     */
    @Query("SELECT * FROM third_app WHERE status = 0 AND module_name = (:subModule) AND file_type != 6 AND fileStatus = 0 AND spaceId not null AND packet_id = (:pkgId) ORDER BY id ASC")
    @Transaction
    List<ThirdAppBean> queryShouldUploadBySpaceForNonApk(String subModule, String pkgId);

    /**
     * 对于上传失败的数据，重置为初始创建情况
     *
     * @param subModule 子模块标识
     */
    @Query("UPDATE third_app SET fileStatus = 0, syncStatus = -1 ,backupRestoreCode =:backupRestoreCode WHERE status = 0 AND module_name = (:subModule) AND syncStatus != -1 AND syncStatus != 2")
    void updateAllFailedFileDefault(String subModule, BackupRestoreCode backupRestoreCode);

    /**
     * Only syncStatus and the code change. fileStatus stays 0, so the rows match getNeedSyncForApk
     * again, and they match queryShouldUploadBySpaceForApk while they hold a spaceId. Returns the
     * number of rows changed.
     */
    @Query("UPDATE third_app SET syncStatus = -1 ,backupRestoreCode =:backupRestoreCode WHERE status = 0 AND module_name = (:subModule) AND file_type = 6 AND packet_id = (:pkgId) AND app_pkg_name = (:packageName) AND fileStatus = 0 ")
    int updateAllUnMetadataDefaultForApk(String subModule, String pkgId, String packageName, BackupRestoreCode backupRestoreCode);

    /**
     * The file_type != 6 counterpart of the statement above; the reset rows match
     * getNeedSyncForNonApk again.
     */
    @Query("UPDATE third_app SET syncStatus = -1,backupRestoreCode =:backupRestoreCode WHERE status = 0 AND module_name = (:subModule) AND packet_id = (:pkgId) AND file_type != 6 AND fileStatus = 0 ")
    int updateAllUnMetadataDefaultForNonApk(String subModule, String pkgId, BackupRestoreCode backupRestoreCode);

    /**
     * This table names its deletion column del_time, not delete_time as in group_info and
     * file_detail. There is no status filter, so every row of the group is marked.
     */
    @Query("UPDATE third_app SET status = (:status), del_time = (:deleteTime) WHERE group_id = (:groupId)")
    void updateStatusByGroupId(int status, String groupId, long deleteTime);

    /**
     * The bound is inclusive: a row whose del_time equals expiredTime is removed.
     */
    @Query("DELETE FROM third_app WHERE status = 1 AND del_time <= (:expiredTime)")
    int deleteExpiredRecord(long expiredTime);

    /**
     * An empty fileTypes list matches nothing, and a NULL group_id appears once in the result if
     * any matching row has one.
     */
    @Query("SELECT DISTINCT group_id FROM third_app WHERE status = 0 AND file_type in (:fileTypes)")
    @Transaction
    List<String> getDistinctGroupIds(List<Integer> fileTypes);

    /**
     * Returns every live row of the given groups, across all modules and packets.
     */
    @Query("SELECT * FROM third_app WHERE status = 0 AND group_id IN (:groupIds)")
    @Transaction
    List<ThirdAppBean> getMetadataListByGroupIds(List<String> groupIds);

    /**
     * COUNT(DISTINCT) does not count NULL group_ids.
     */
    @Query("SELECT COUNT(DISTINCT group_id) FROM third_app WHERE status = 0")
    @Transaction
    int getDistinctGroupIdCount();

    /**
     * 查询可复用的元数据列表（非apk且已有file_id）
     *
     * @param num 最大条数
     * @return 可复用的元数据列表
     */
    @Query("SELECT * FROM third_app WHERE status = 0 AND file_type != 6 AND file_id not null AND syncStatus = -1 AND fileStatus = 0 LIMIT (:num)")
    @Transaction
    List<ThirdAppBean> getReusableMetadataBatch(int num);
}
