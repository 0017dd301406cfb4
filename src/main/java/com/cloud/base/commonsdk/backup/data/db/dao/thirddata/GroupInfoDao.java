/*
 * Room DAO for group_info, whose rows carry a group's file_id, file_status, source and size
 * totals. Live rows with no file_id and a listed file_status are the ones the UnPack queries
 * count, list and sum. updateFileIdByGroupId fills in file_id, which moves a group into the
 * ByHasFileID totals. Removal takes two steps: status and delete_time are set by group id, then
 * deleteExpiredRecord purges status 1 rows.
 */
package com.cloud.base.commonsdk.backup.data.db.dao.thirddata;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.Update;

import com.cloud.base.commonsdk.backup.data.db.bean.GroupInfoBean;

import java.util.List;

@Dao
public interface GroupInfoDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(GroupInfoBean beans);

    /**
     * COUNT(DISTINCT) skips NULL group_id values, whereas getTotalCountOfGroup counts every
     * non-null group_id, including repeats.
     */
    @Query("SELECT COUNT(DISTINCT group_id) FROM group_info WHERE status = 0")
    @Transaction
    int getDistinctGroupIdCount();

    @Query("SELECT DISTINCT group_id FROM group_info WHERE status = :status AND file_status in (:fileStatusList)")
    @Transaction
    List<String> getDistinctGroupIds(int status, List<Integer> fileStatusList);

    /**
     * SUM yields NULL rather than 0 when no row matches; the same holds for every SUM query here.
     */
    @Query("SELECT SUM(source_file_count) FROM group_info WHERE status = :status")
    @Transaction
    long getTotalCountOfFile(int status);

    /**
     * Here NOT NULL is SQLite's postfix form of IS NOT NULL, so only groups that already have a
     * file_id are summed.
     */
    @Query("SELECT SUM(source_file_count) FROM group_info WHERE status = :status and file_id NOT NULL")
    @Transaction
    long getTotalCountOfFileByHasFileID(int status);

    @Query("SELECT SUM(file_size) FROM group_info WHERE status = :status")
    @Transaction
    long getTotalSizeOfGroup(int status);

    @Query("SELECT SUM(file_size) FROM group_info WHERE status = :status and file_id NOT NULL")
    @Transaction
    long getTotalSizeOfGroupByHasFileID(int status);

    @Query("SELECT COUNT(group_id) FROM group_info WHERE status = :status")
    @Transaction
    long getTotalCountOfGroup(int status);

    @Query("SELECT COUNT(group_id) FROM group_info WHERE status = :status and file_id NOT NULL")
    @Transaction
    long getTotalCountOfGroupByHasFileID(int status);

    @Query("SELECT SUM(file_list_total_size) FROM group_info WHERE status = :status")
    @Transaction
    long getTotalSizeOfFile(int status);

    @Query("SELECT SUM(file_list_total_size) FROM group_info WHERE status = :status and file_id NOT NULL")
    @Transaction
    long getTotalSizeOfFileByHasFileID(int status);

    /**
     * There is no status filter, so soft-deleted rows are included, and a list is returned because
     * several rows may share the id.
     */
    @Query("SELECT * FROM group_info WHERE group_id = (:groupId) ")
    @Transaction
    List<GroupInfoBean> getGroupInfo(String groupId);

    @Query("SELECT * FROM group_info WHERE status = 0")
    @Transaction
    List<GroupInfoBean> getAllGroupInfoList();

    @Query("SELECT group_id FROM group_info WHERE status = 0 AND file_id is NULL AND file_status IN (:fileStatus)")
    @Transaction
    List<String> getUnPackGroupIdList(List<Integer> fileStatus);

    @Query("SELECT group_id FROM group_info WHERE status = 0 AND file_id is NULL AND file_status IN (:fileStatus) LIMIT (:num)")
    @Transaction
    List<String> getUnPackGroupIdListByLimit(int num, List<Integer> fileStatus);

    @Query("SELECT sum(file_list_total_size) FROM group_info WHERE status = 0 AND file_id is NULL AND file_status IN (:fileStatus) AND source_file_from IN (:sourceFileFrom)")
    @Transaction
    long getAllUnPackGroupTotalSize(List<Integer> fileStatus, List<Integer> sourceFileFrom);

    @Query("SELECT * FROM group_info WHERE status = 0 AND root_path = (:rootPath)")
    @Transaction
    List<GroupInfoBean> getGroupListByRootPath(String rootPath);

    /**
     * The unqualified status in the subquery resolves to third_app.status, the innermost table. A
     * group is kept only if no live third_app row carries its group_id.
     */
    @Query("SELECT * FROM group_info WHERE status = 0 AND root_path = (:rootPath) AND NOT EXISTS " +
            "(SELECT 1 FROM third_app WHERE third_app.group_id = group_info.group_id AND status = 0)")
    @Transaction
    List<GroupInfoBean> getGroupListByRootPathNonExistInThirdApp(String rootPath);

    /**
     * The limit is applied before the source filter: the num largest groups are taken first, then
     * only those with a listed source are summed. For example, with num 3, sizes 50, 40, 30 and
     * 20, and sources 1, 2, 1 and 1, a source list of [1] gives 50 + 30 = 80; the 20 row is never
     * reached.
     */
    @Query("SELECT sum(file_list_total_size) AS totalSize FROM (SELECT * FROM group_info WHERE status = 0 AND file_id is NULL AND file_status IN (:fileStatus) ORDER BY file_list_total_size DESC LIMIT (:num)) AS subQuery WHERE source_file_from IN (:sourceFileFrom)")
    @Transaction
    long getMaxUnPackGroupSizeByLimit(int num, List<Integer> fileStatus, List<Integer> sourceFileFrom);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    int update(GroupInfoBean... infoBean);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    int update(List<GroupInfoBean> infoBean);

    /**
     * Only live rows receive the file_id; returns how many rows changed.
     */
    @Query("UPDATE group_info SET file_id = (:fileId) WHERE status = 0 AND group_id = (:groupId)")
    int updateFileIdByGroupId(String fileId, String groupId);

    @Query("UPDATE group_info SET status = (:status), delete_time = (:deleteTime) WHERE group_id = (:groupId)")
    int updateStatusByGroupId(int status, String groupId, long deleteTime);

    @Query("UPDATE group_info SET status = (:status), delete_time = (:deleteTime) WHERE group_id IN (:groupIds)")
    void updateStatusByGroupIdList(List<String> groupIds, int status, long deleteTime);

    @Query("DELETE FROM group_info")
    void deleteAll();

    @Query("DELETE FROM group_info WHERE status = 1 AND delete_time <= (:expiredTime)")
    int deleteExpiredRecord(long expiredTime);
}
