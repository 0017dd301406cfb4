/*
 * Records report events in REPORT_RECORDS, replacing on conflict, and looks one up by event type
 * and id, returning null when absent.
 */
package app.slice.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.heytap.cloud.storage.db.entity.ReportRecordsEntity

@Dao
interface ReportRecordDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(entities: ReportRecordsEntity)// 无需实现

    @Query("SELECT * FROM REPORT_RECORDS WHERE event_type=:eventType AND event_id=:eventId")
    fun selectByEventKey(eventType: String, eventId: String): ReportRecordsEntity?
}
