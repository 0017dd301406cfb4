/*
 * Keeps sync confirmation rows for each module and account. It provides bulk insert-or-replace,
 * deletion by the entities' primary keys, and lookup by module and account id.
 */
package app.slice.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.heytap.cloud.storage.db.entity.SyncConfirmEntity

@Dao
interface SyncConfirmDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(
        entities: List<SyncConfirmEntity>
    )

    /**
     * Entities with no stored row are skipped.
     */
    @Delete
    fun deleteConfirms(
        entities: List<SyncConfirmEntity>
    )

    @Query("SELECT * FROM sync_confirm WHERE module=:module AND account_id=:accountId")
    fun selectByModuleAndAccount(
        module: String,
        accountId: String
    ): List<SyncConfirmEntity>
}
