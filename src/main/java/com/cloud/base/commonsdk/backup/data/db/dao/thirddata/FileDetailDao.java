/*
 * Room DAO for file_detail, whose rows describe files by file_key, root_path, file_path and
 * group_id. Files with a NULL group_id are fetched by root path, and once grouped they are fetched
 * by group_id. Every read except getMaxIdFileByFileKey sees only status 0 rows. Removal sets
 * status and delete_time for a whole group, and deleteExpiredRecord later purges status 1 rows.
 */
package com.cloud.base.commonsdk.backup.data.db.dao.thirddata;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.Update;

import com.cloud.base.commonsdk.backup.data.db.bean.FileDetailBean;

import java.util.List;

@Dao
public interface FileDetailDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Long[] insert(List<FileDetailBean> fileDetailBeanList);

    @Query("SELECT * FROM file_detail WHERE status = 0 AND file_key IN (:fileKeyList)")
    @Transaction
    List<FileDetailBean> getFileListByFileKeys(List<String> fileKeyList);

    @Query("SELECT * FROM file_detail WHERE status = 0 AND is_local_file_exist != 0 AND file_key IN (:fileKeyList)")
    @Transaction
    List<FileDetailBean> getExistFileListByFileKeys(List<String> fileKeyList);

    /**
     * There is no status filter, so a status 1 row can come back. When several rows share the key,
     * the highest id wins, and null is returned when none match.
     */
    @Query("SELECT * FROM file_detail WHERE file_key = (:fileKey) order by id desc limit 1")
    @Transaction
    FileDetailBean getMaxIdFileByFileKey(String fileKey);

    /**
     * A null groupId returns nothing, because group_id = NULL is never true; ungrouped rows are
     * reached through getNewFileList instead.
     */
    @Query("SELECT * FROM file_detail WHERE status = 0 AND group_id = (:groupId)")
    @Transaction
    List<FileDetailBean> getFileListByGroupId(String groupId);

    @Query("SELECT * FROM file_detail WHERE status = 0 AND root_path = (:rootPath) AND group_id is NULL AND file_path IN (:filePathList)")
    @Transaction
    List<FileDetailBean> getNewFileList(String rootPath, List<String> filePathList);

    @Query("SELECT * FROM file_detail WHERE status = 0 AND root_path = (:rootPath) AND group_id is NULL LIMIT (:num)")
    @Transaction
    List<FileDetailBean> getBatchNewFileListByRootPath(String rootPath, int num);

    @Query("SELECT count(*) FROM file_detail WHERE status = 0 AND is_local_file_exist != 0")
    @Transaction
    int getLocalExistFileCount();

    @Query("SELECT DISTINCT group_id FROM file_detail WHERE status = 0 AND is_local_file_exist != 0")
    @Transaction
    List<String> getLocalExistFileGroupIdList();

    @Query("SELECT * FROM file_detail WHERE status = 0 AND root_path = (:rootPath) AND is_local_file_exist = 0")
    @Transaction
    List<FileDetailBean> getUnExistFileListByRootPath(String rootPath);

    @Query("SELECT * FROM file_detail WHERE status = 0 AND is_local_file_exist = 0")
    @Transaction
    List<FileDetailBean> getUnExistFileList();

    @Update(onConflict = OnConflictStrategy.REPLACE)
    int update(List<FileDetailBean> fileDetailBeanList);

    /**
     * Clears the flag on every live row, so each row counts as missing for getUnExistFileList
     * until an update sets the flag again; returns the number of rows changed.
     */
    @Query("UPDATE file_detail SET is_local_file_exist = 0 WHERE status = 0")
    int resetLocalFileExist();

    @Query("UPDATE file_detail SET status = (:status), delete_time = (:deleteTime) WHERE group_id = (:groupId)")
    void updateStatusByGroupId(int status, String groupId, long deleteTime);

    @Query("DELETE FROM file_detail")
    void deleteAll();

    /**
     * The bound is inclusive, so a row marked with delete_time 1000 is purged when expiredTime is
     * 1000.
     */
    @Query("DELETE FROM file_detail WHERE status = 1 AND delete_time <= (:expiredTime)")
    int deleteExpiredRecord(long expiredTime);
}
