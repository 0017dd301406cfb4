/*
 * Room DAO over the sync_pools queue, where a row is due once commit_time + exe_delay is at or
 * before a given time. For example, commit_time 1000 and exe_delay 500 make a row due from time
 * 1500; at that point it leaves the pending query and enters the due one. Due rows are read or
 * deleted in bulk, and the next pending row is found by earliest due time. running_state is
 * changed per row or in bulk.
 */
package app.slice.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.heytap.cloud.storage.db.entity.SyncRequestEntity

@Dao
interface SyncPoolDao {

    @Query("SELECT * FROM sync_pools WHERE _id = :id")
    fun getSyncPoolById(id: Int): SyncRequestEntity?

    /**
     * 鑾峰彇宸茬粡鍒版湡鐨勬墽琛岄槦鍒?
     * @param time
     */
    @Query("SELECT * FROM sync_pools WHERE (commit_time + exe_delay) <= :time")
    fun getDueSyncPools(time: Long): List<SyncRequestEntity>

    /**
     * 鑾峰彇鏈垹闄や笅涓€涓墽琛岄槦鍒?
     * @param time
     */
    @Query("SELECT * FROM sync_pools WHERE (commit_time + exe_delay) > :time ORDER BY (commit_time + exe_delay) ASC LIMIT 1")
    fun getNextPendingSyncPool(time: Long): List<SyncRequestEntity>

    /**
     * 鎻掑叆鏁版嵁
     * @param info
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertSyncPool(info: SyncRequestEntity)

    /**
     * 鏇存柊鏁版嵁
     * @param info
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun updateSyncPool(info: SyncRequestEntity)

    @Query("UPDATE sync_pools SET running_state = :runningState WHERE _id = :id")
    fun updateRunningState(runningState: Int, id: Int)

    /**
     * Rewriting commit_time restarts the wait. For example, a row with exe_delay 500 committed
     * again at 2000 becomes due at 2500.
     */
    @Query("UPDATE sync_pools SET running_state = :runningState, commit_time = :time WHERE _id = :id")
    fun updateRunningStateAndCommitTime(runningState: Int, id: Int,time:Long)

    /**
     * Moves every row currently in runningState to updateState in one statement, whatever its id
     * or module.
     */
    @Query("UPDATE sync_pools SET running_state = :updateState WHERE running_state = :runningState")
    fun updateStateByRunningState(updateState: Int, runningState: Int)

    @Query("DELETE FROM sync_pools WHERE _id = :id")
    fun remove(id: Int)

    /**
     * Uses the same due test as getDueSyncPools, so for one time value it deletes exactly the rows
     * that query returns.
     */
    @Query("DELETE FROM sync_pools WHERE (commit_time + exe_delay) <= :time")
    fun deleteExpiredSyncPools(time: Long)

    /**
     * Deletes nothing unless both the id and the module match.
     */
    @Query("DELETE FROM sync_pools WHERE _id = :id AND module = :module")
    fun deleteSyncPoolByIdAndModule(id: Int, module: String)

    @Query("SELECT * FROM sync_pools WHERE main_module = :module AND running_state = :runningState")
    fun getSyncPoolsByMainModule(module: String, runningState: Int): List<SyncRequestEntity>

    /**
     * Excludes one request source and one running state, returns the latest due time first, and
     * caps the result at 100 rows. getSyncPoolsForExecution runs the same query without the
     * account filter.
     */
    @Query("Select * FROM sync_pools WHERE module=:module AND sync_type = :syncType AND account_id =:accountId AND request_source!=:requestSource AND running_state<>:runningState ORDER BY (commit_time + exe_delay) DESC LIMIT 100")
    fun getSyncPoolsByAccount(
        module: String,
        syncType: Int,
        accountId: String,
        requestSource: Int,
        runningState: Int
    ): List<SyncRequestEntity>

    @Query("Select * FROM sync_pools WHERE module=:module AND sync_type = :syncType AND request_source!=:requestSource AND running_state<>:runningState ORDER BY (commit_time + exe_delay) DESC LIMIT 100")
    fun getSyncPoolsForExecution(
        module: String,
        syncType: Int,
        requestSource: Int,
        runningState: Int
    ): List<SyncRequestEntity>


    @Query("SELECT * FROM sync_pools WHERE module = :module")
    fun getSyncPoolsByModule(module: String): List<SyncRequestEntity>

    /**
     * Rows whose charging value is neither 0 nor 1, including NULL, are never returned. Due rows
     * come back highest request_source first, capped at 100.
     */
    @Query("SELECT * FROM sync_pools WHERE (charging = 1 or charging = 0) AND (commit_time + exe_delay) <= :time ORDER BY request_source DESC LIMIT 100")
    fun getChargingOrUnchargingSyncPools(time: Long): List<SyncRequestEntity>

    @Query("SELECT * FROM sync_pools WHERE charging = 0 AND (commit_time + exe_delay) <= :time ORDER BY request_source DESC LIMIT 100")
    fun getUnchargingSyncPools(time: Long): List<SyncRequestEntity>


}
