/*
 * Declares Room statements over the slice table: a batch insert, an ordered read of one task's
 * slices, and deletes. Its status updates target one slice, a whole task, or only a task's slices
 * in given statuses. Updates and deletes return the number of rows changed.
 */
package app.cloud.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;

import java.util.List;

@Dao
public interface CloudSliceFileDao {

  /**
   * 插入若干分片
   */
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  void insertAll(List<CloudSliceFile> slices);

  /**
   * 查询某个task的所有分片
   */
  @Query("SELECT * FROM CloudSliceFile WHERE file_task_id=:fileTaskId ORDER BY number ASC")
  @Transaction
  List<CloudSliceFile> queryByTaskId(final long fileTaskId);

  @Query("DELETE FROM CloudSliceFile")
  @Transaction
  int deleteAll();

  @Query("delete from CloudSliceFile  where file_task_id=:fileTaskId")
  @Transaction
  int deleteByTaskId(long fileTaskId);

  /**
   * Targets one row through the full primary key of task id and slice number, so it changes at
   * most one slice.
   */
  @Query("update CloudSliceFile set status=:setStatus, error_code=:setErrorCode, error_msg=:setErrorMsg where file_task_id=:fileTaskId"
      + " AND number=:sliceNumber")
  @Transaction
  int updateStatusBySlice(int setStatus, int setErrorCode, String setErrorMsg, long fileTaskId,
      int sliceNumber);


  /**
   * Changes only slices whose current status equals one of the two given codes; slices in any
   * other status keep their status and error.
   */
  @Query("update CloudSliceFile set status=:setStatus, error_code=:setErrorCode, error_msg=:setErrorMsg where file_task_id=:fileTaskId"
      + " AND (status =:failStatus or status =:runningStatus)")
  @Transaction
  int updateStatusByTaskAndStatus(int setStatus, int setErrorCode, String setErrorMsg,
      long fileTaskId, int failStatus, int runningStatus);

  @Query("update CloudSliceFile set status=:setStatus, error_code=:setErrorCode, error_msg=:setErrorMsg where file_task_id=:fileTaskId")
  @Transaction
  int updateStatusByTask(int setStatus, int setErrorCode, String setErrorMsg, long fileTaskId);


  /**
   * Narrower than the previous statement: only slices in failStatus change.
   */
  @Query("update CloudSliceFile set status=:setStatus, error_code=:setErrorCode, error_msg=:setErrorMsg where file_task_id=:fileTaskId"
      + " AND status =:failStatus")
  @Transaction
  int updateStatusByTaskAndFail(int setStatus, int setErrorCode, String setErrorMsg,
      long fileTaskId, int failStatus);

  /**
   * Changes status only; error_code and error_msg keep their last values.
   */
  @Query("update CloudSliceFile set status=:setStatus where file_task_id=:fileTaskId"
      + " AND number=:sliceNumber")
  @Transaction
  int updateStatusBySliceOnly(int setStatus, long fileTaskId, int sliceNumber);

  /**
   * Counts slices across all tasks, not for one task.
   */
  @Query("SELECT COUNT(*) FROM CloudSliceFile")
  @Transaction
  int count();

}
