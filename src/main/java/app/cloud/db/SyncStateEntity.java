/*
 * A Room entity with one row per string key, holding a transfer type, a file size, a data value
 * and success and fail counts, which Room reads and writes through the getters and setters.
 */
package app.cloud.db;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Transfer counts kept per key (table CloudTransferRecordEntity of the SDK's databases).
 */
@Entity(tableName = "CloudTransferRecordEntity")
public class SyncStateEntity {
    /**
     * Starts as an empty string so that this NOT NULL primary key never holds null before setKey
     * is called.
     */
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "_key")
    private String key = "";

    @ColumnInfo(name = "transfer_type")
    private int transferType;

    /**
     * The default of 0 is written into the table schema, so a row inserted by SQL that leaves this
     * column out reads 0.
     */
    @ColumnInfo(name = "file_size", defaultValue = "0")
    private long fileSize;

    @ColumnInfo(name = "data")
    private long data;

    @ColumnInfo(name = "success_count")
    private int successCount;

    @ColumnInfo(name = "fail_count")
    private int failCount;

    @NonNull
    public String getKey() {
        return key;
    }

    public void setKey(@NonNull String key) {
        this.key = key;
    }

    public int getTransferType() {
        return transferType;
    }

    public void setTransferType(int transferType) {
        this.transferType = transferType;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getData() {
        return data;
    }

    public void setData(long data) {
        this.data = data;
    }

    public int getSuccessCount() {
        return successCount;
    }

    public void setSuccessCount(int successCount) {
        this.successCount = successCount;
    }

    public int getFailCount() {
        return failCount;
    }

    public void setFailCount(int failCount) {
        this.failCount = failCount;
    }
}
