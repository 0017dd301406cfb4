/*
 * Stores rule rows and reads them by ruleId or as the newest by time.
 */
package app.slice.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.heytap.cloud.storage.db.entity.VelviVikEntity

/**
 * 分片规则表格操作类
 *
 */
@Dao
interface VelviVikDao {

    /**
     * IGNORE keeps the existing row on conflict, so inserting again does not refresh it.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(entity: VelviVikEntity)

    /**
     * Returns null when no row has this ruleId.
     */
    @Query("SELECT * FROM velviVikEntity WHERE ruleId = (:ruleIdString)")
    fun selectByRuleId(ruleIdString: String): VelviVikEntity?

    /**
     * 获取最近写入数据库的RuleId
     *
     * @return 最近写入的RuleId
     */
    @Query("SELECT ruleId FROM velviVikEntity  ORDER BY time DESC LIMIT 1")
    fun selectLatestRuleId(): String?

}
