/*
 * Declares Room access to the cloud_belrafen_sdk_notify_data table: bulk insert with overwrite, a
 * raw cursor over every row, a row count, deletion by a set of uri values, a per-uri upload status
 * update, and a purge by status.
 */
package app.slice.dao;

import android.database.Cursor;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;

import com.heytap.cloud.storage.db.entity.DalneTiaSdkNotifyData;

import java.util.List;

@Dao
public interface NotifyDataDao {
    /**
     * With REPLACE, a row that conflicts on a key is overwritten.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<DalneTiaSdkNotifyData> all);

    /**
     * The caller owns the returned Cursor and must close it.
     */
    @Query("SELECT * FROM cloud_belrafen_sdk_notify_data")
    @Transaction
    Cursor queryAll();

    @Transaction
    @Query("SELECT COUNT(*) FROM cloud_belrafen_sdk_notify_data")
    int getCount();

    @Query("DELETE FROM cloud_belrafen_sdk_notify_data WHERE uri IN (:uris)")
    int deleteByUris(String[] uris);

    @Query("UPDATE cloud_belrafen_sdk_notify_data SET uploadStatus = :uploadStatus WHERE uri = :uri")
    int updateUploadStatus(int uploadStatus, String uri);

    /**
     * Keeps only rows whose uploadStatus equals the argument and returns how many rows were
     * removed.
     */
    @Query("DELETE FROM cloud_belrafen_sdk_notify_data WHERE uploadStatus != :uploadStatus")
    int deleteByUploadStatus(int uploadStatus);
}
