/*
 * Room access to table CloudKeyValue: values read by key, and rows inserted so that an existing
 * key is replaced.
 */
package record;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

/**
 * Reads and writes the SDK's key/value settings.
 */
@Dao
public interface IoFileDao {
    @Query("SELECT cloudvalue FROM CloudKeyValue WHERE cloudkey = :key")
    String getValue(String key);

    /**
     * SQLite casts non-numeric text to 0, and Room returns 0 for a primitive int when no row
     * matches.
     */
    @Query("SELECT CAST(cloudvalue AS INTEGER) FROM CloudKeyValue WHERE cloudkey = :key")
    int getIntValue(String key);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(SyncRecordEntity entity);
}
