/*
 * Declares Room queries and writes over the sync_download_info table, and Room builds the
 * implementation from these annotations.
 */
package app.slice.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.Update;

import com.heytap.cloud.storage.db.entity.SyncDownloadInfo;

import java.util.List;

@Dao
public interface SyncDownloadInfoDao {
    /**
     * Replaces rows whose key already exists and returns one row id per input element.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    List<Long> insertDownloadInfos(List<SyncDownloadInfo> downloadInfos);

    /**
     * Matches rows by primary key and returns how many were updated.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    int updateDownloadInfos(List<SyncDownloadInfo> downloadInfos);

    @Transaction
    @Query("SELECT * FROM sync_download_info")
    List<SyncDownloadInfo> getAllDownloadInfos();

    /**
     * Room expands the list into one placeholder per element; an empty list matches no row.
     */
    @Transaction
    @Query("SELECT * FROM sync_download_info WHERE transfer_status IN (:transferStatusList)")
    List<SyncDownloadInfo> getDownloadInfosByTransferStatus(List<Integer> transferStatusList);

    @Query("SELECT * FROM sync_download_info WHERE file_key IN (:fileKeyList)")
    @Transaction
    List<SyncDownloadInfo> getDownloadInfosByFileKey(List<String> fileKeyList);

    @Query("SELECT count(*) FROM sync_download_info WHERE transfer_status IN (:transferStatusList)")
    @Transaction
    int countByTransferStatus(List<Integer> transferStatusList);

    /**
     * COALESCE turns the NULL that SUM gives when no rows match into 0, so the long return never
     * receives NULL.
     */
    @Query("SELECT COALESCE(SUM(file_size), 0) FROM sync_download_info WHERE transfer_status IN (:transferStatusList)")
    @Transaction
    long sumFileSizeByTransferStatus(List<Integer> transferStatusList);

    @Delete
    int deleteDownloadInfos(List<SyncDownloadInfo> downloadInfos);

    @Transaction
    @Query("DELETE FROM sync_download_info")
    void deleteAll();
}
