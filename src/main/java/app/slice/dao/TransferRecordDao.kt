/*
 * Room DAO storing transfer records per module, scene, path and transfer type. Records are looked
 * up either by md5 or by file id, and their counters are updated by row id.
 */
package app.slice.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.heytap.cloud.storage.db.entity.TransferRecordEntity

@Dao
interface TransferRecordDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertRecord(entity: TransferRecordEntity)

    @Query("SELECT * FROM TransferRecordEntity WHERE module=:module AND scene_type=:sceneType AND file_path=:filePath  AND md5=:md5 AND transfer_type=:transferType")
    fun getRecordsByMd5(module: String, sceneType: String, filePath:String, md5: String, transferType: Int): List<TransferRecordEntity>


    /**
     * The data column set here is the value deleteExpiredRecords compares with expiredTime, so
     * rewriting it also changes when the record expires.
     */
    @Query("UPDATE TransferRecordEntity SET data=:setData, success_count=:setSuccessCount, fail_count=:setFailCount WHERE _id=:id ")
    fun updateRecordCounts(setData:Long, setSuccessCount:Int, setFailCount:Int, id:Long):Int

    @Query("SELECT * FROM TransferRecordEntity WHERE module=:module AND scene_type=:sceneType AND file_path=:filePath  AND file_id=:fileId AND transfer_type=:transferType")
    fun getRecordsByFileId(module: String, sceneType: String, filePath:String, fileId: String, transferType: Int): List<TransferRecordEntity>


    /**
     * Removes rows whose data is strictly below expiredTime and returns how many were deleted.
     */
    @Query("DELETE FROM TransferRecordEntity WHERE data < :expiredTime ")
    fun deleteExpiredRecords(expiredTime: Long):Int
}
