/*
 * Holds the media-table operations that both backup and restore use. These are batch insert,
 * update and delete of MediaFileBean lists, plus counts, sums and deletes scoped by module_name
 * and, for most of them, by packet_id.
 */
package com.cloud.base.commonsdk.backup.data.db.dao.media;

import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.Update;

import com.cloud.base.commonsdk.backup.data.db.bean.MediaFileBean;

import java.util.List;

interface IMediaFileCommonDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Long[] insert(List<MediaFileBean> fileBeans);

    @Update
    int update(List<MediaFileBean> fileBeans);

    @Delete
    int delete(List<MediaFileBean> fileBeans);

    /**
     * Rows whose packet_id is NULL never match, because comparing with NULL is not true in SQL; a
     * null pkgId therefore returns an empty list.
     */
    @Transaction
    @Query("SELECT * FROM media WHERE module_name = :subModule AND packet_id = (:pkgId) ")
    List<MediaFileBean> getListBySubModule(String subModule, String pkgId);

    /**
     * GROUP BY backupRestoreCode returns at most one row per distinct code, and limitCount caps
     * the number of codes rather than the number of failing rows.
     */
    @Transaction
    @Query("SELECT * FROM media WHERE module_name=:subModule AND packet_id = (:pkgId) AND (syncStatus > 2 OR recoveryState = 1) GROUP BY backupRestoreCode limit :limitCount")
    List<MediaFileBean> queryFailMetaList(String subModule, String pkgId, int limitCount);

    @Transaction
    @Query("SELECT sum(file_size) FROM media WHERE module_name = (:subModule) AND packet_id=(:pkgId)")
    long getTotalSize(String subModule, String pkgId);

    @Transaction
    @Query("SELECT count(*) FROM media WHERE module_name=:subModule AND packet_id=(:pkgId) AND syncStatus =2 AND fileStatus = 1")
    int getSuccessCount(String subModule, String pkgId);

    @Transaction
    @Query("SELECT count(*) FROM media WHERE module_name = (:subModule) AND packet_id = (:pkgId)")
    int getTotalCount(String subModule, String pkgId);

    /**
     * Returns the number of removed rows, unlike deleteAll, which returns nothing.
     */
    @Query("DELETE FROM media WHERE module_name = :subModule AND packet_id = (:pkgId)")
    int deleteAllBySubModuleAndPkgId(String subModule, String pkgId);

    @Query("DELETE FROM media")
    void deleteAll();

    @Query("DELETE FROM media WHERE module_name=:subModule")
    int deleteAllBySubModule(String subModule);
}
