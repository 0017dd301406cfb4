/*
 * Room maps this to table CloudKeyValue, one row per key.
 */
package record;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One key/value pair of the SDK's own settings (table CloudKeyValue).
 */
@Entity(tableName = "CloudKeyValue")
public class SyncRecordEntity {
    /**
     * The primary key, so IoFileDao.insert with REPLACE overwrites the row of an equal key.
     */
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "cloudkey", defaultValue = "")
    private String key = "";

    /**
     * May be null, and IoFileDao.getValue then returns null.
     */
    @ColumnInfo(name = "cloudvalue", defaultValue = "")
    private String value;

    @NonNull
    public String getKey() {
        return key;
    }

    public void setKey(@NonNull String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
