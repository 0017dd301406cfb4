/*
 * Stores the slices of each transfer task, identified by file_task_id and slice number. Slices are
 * inserted or replaced and read back in ascending number order. Their status and error are set one
 * slice at a time or reset together for a whole task.
 */
package app.slice.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.heytap.cloud.storage.db.entity.SliceFileInfo

/**
 * task 分片表格操作
 *
 */
@Dao
interface SliceFileDao {

    /**
     * 获取指定taskId的分片
     */
    @Query("SELECT * FROM SliceFileEntity WHERE file_task_id=:fileTaskId ORDER BY number ASC")
    fun selectByTaskId(fileTaskId: Long): MutableList<SliceFileInfo>

    /**
     * REPLACE overwrites any conflicting row, so inserting a task's slices again does not fail.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(entities: MutableList<SliceFileInfo>)// 无需实现

    /**
     * Returns 0 when that slice number does not exist for the task.
     */
    @Query("update SliceFileEntity set status=:setStatus, error_code=:setErrorCode, error_msg=:setErrorMsg where file_task_id=:fileTaskId AND number=:sliceNumber")
    fun updateStatusAndError(setStatus: Int, setErrorCode: Int, setErrorMsg: String, fileTaskId: Long, sliceNumber: Int): Int

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertSlice(sliceFileInfo: SliceFileInfo)

    /**
     * Returns the number of rows removed, 0 when the slice is absent.
     */
    @Query("delete from SliceFileEntity  where file_task_id=:fileTaskId AND number=:sliceNumber")
    fun deleteBySliceNumber(fileTaskId: Long, sliceNumber: Int): Int

    @Query("delete from SliceFileEntity  where file_task_id=:fileTaskId")
    fun deleteByTaskId(fileTaskId: Long): Int

    /**
     * Resets every slice of the task to setInitStatus and the given error in one statement.
     */
    @Query("update SliceFileEntity set status=:setInitStatus,  error_code=:setErrorCode, error_msg=:setErrorMsg where file_task_id=:fileTaskId")
    fun resetStatusByTaskId(setInitStatus: Int, setErrorCode: Int, setErrorMsg: String, fileTaskId: Long): Int

    /**
     * Clears the slices of all tasks.
     */
    @Query("DELETE FROM SliceFileEntity")
    fun deleteAll()
}
