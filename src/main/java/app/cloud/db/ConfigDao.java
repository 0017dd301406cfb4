package app.cloud.db;

import androidx.room.Dao;

/**
 * The transfer-record store of the SDK's databases (table CloudTransferRecordEntity).
 */
@Dao
public interface ConfigDao {
}
