/*
 * Declares the Room queries over the cloud_belrafen_transfer table, which holds transfer tasks
 * looked up by a string id and filtered by transferType. Reads fetch tasks by id, by type, or by
 * type together with status and fail reason. Writes either replace whole entities or patch chosen
 * columns, matched by id or by a status value or range. Several updates select rows with
 * transferStatus below a given value, so callers depend on the numeric order of the status codes.
 * Each query method is marked @Transaction, and the update and delete queries return the number of
 * affected rows.
 */
package app.slice.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.Update;

import com.heytap.cloud.storage.db.entity.DalneTiaTransfer;

import java.util.List;

@Dao
public interface DalneTiaTransferDao {

    /**
     * REPLACE overwrites an existing row whose key clashes with a given task instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(DalneTiaTransfer... task);

    /**
     * Deletes the row matching each task's primary key and returns how many rows were removed.
     */
    @Delete
    int delete(DalneTiaTransfer... task);

    /**
     * Rewrites every column of each task's row, matched by primary key; a task with no stored row
     * changes nothing.
     */
    @Update
    void update(DalneTiaTransfer... tasks);


    /**
     * 更新任务信息
     */
    @Transaction
    @Query("UPDATE cloud_belrafen_transfer SET globalId = :globalId, updateTime = :updateTime, title = :title, transferStatus = :transferStatus, speedStr = :speedStr, size = :size WHERE id = :taskId")
    int updateProgressInfo(Long size, String speedStr, String globalId, long updateTime, String title, int transferStatus, String taskId);


    @Transaction
    @Query("SELECT * FROM cloud_belrafen_transfer WHERE transferType = :transferType")
    List<DalneTiaTransfer> getByTransferType(int transferType);

    /**
     * Room returns null when no row has this id.
     */
    @Transaction
    @Query("SELECT * FROM cloud_belrafen_transfer WHERE id = :taskId")
    DalneTiaTransfer getById(String taskId);

    @Transaction
    @Query("SELECT * FROM cloud_belrafen_transfer WHERE transferType = :transferType AND transferStatus = :transferStatus")
    List<DalneTiaTransfer> getByTypeAndStatus(int transferType, int transferStatus);

    @Transaction
    @Query("SELECT * FROM cloud_belrafen_transfer WHERE transferType = :transferType AND transferStatus = :transferStatus AND failReason = :failReason")
    List<DalneTiaTransfer> getByTypeStatusReason(int transferType, int transferStatus, int failReason);

    /**
     * Returns the number of deleted rows, which is zero when no task of that type exists.
     */
    @Transaction
    @Query("DELETE FROM cloud_belrafen_transfer WHERE transferType = :transferType")
    int deleteByTransferType(int transferType);
    /**
     * Uses a strict less-than: with oldTransferStatus 3, rows at status 0, 1 or 2 change, while a
     * row already at 3 keeps its status and fail reason.
     */
    @Transaction
    @Query("UPDATE cloud_belrafen_transfer SET transferStatus = :newTransferStatus, failReason = :failReason WHERE transferType = :transferType AND transferStatus < (:oldTransferStatus)")
    int updateStatusAndReason(int newTransferStatus, int transferType, int failReason, int oldTransferStatus);

    /**
     * Moves progress only forward: with 0.5 stored, passing 0.4 or 0.5 changes nothing and returns
     * 0, so updateTime and speedStr also stay as they were.
     */
    @Transaction
    @Query("UPDATE cloud_belrafen_transfer SET transferProgress = :transferProgress, updateTime = :updateTime, speedStr = :speedStr WHERE id = :taskId AND :transferProgress > transferProgress")
    int updateProgressIfGreater(String taskId, double transferProgress, long updateTime, String speedStr);


    /**
     * COUNT(transferStatus) skips rows whose status is NULL, and the bound is strict, so a row
     * whose status equals the argument is not counted.
     */
    @Transaction
    @Query("SELECT COUNT(transferStatus) FROM cloud_belrafen_transfer WHERE transferStatus < (:transferStatus)")
    int countBelowStatus(int transferStatus);

    @Transaction
    @Query("UPDATE cloud_belrafen_transfer SET transferStatus = :newTransferStatus WHERE transferType = :transferType AND transferStatus < (:oldTransferStatus)")
    int updateStatusByType(int newTransferStatus, int transferType, int oldTransferStatus);//更新status小于oldTransferStatus状态的任务

    @Transaction
    @Query("UPDATE cloud_belrafen_transfer SET transferStatus = :newTransferStatus WHERE transferType = :transferType AND (transferStatus = :oldTransferStatus OR transferStatus = :anotherOldTransferStatus)")
    int updateStatusFromTwo(int newTransferStatus, int transferType, int oldTransferStatus, int anotherOldTransferStatus);//更新status是oldTransferStatus或anotherOldTransferStatus状态的任务

    /**
     * Both the old status and the old fail reason must match. Room binds parameters by name, so
     * the signature's order, with transferType first, need not follow the SQL.
     */
    @Transaction
    @Query("UPDATE cloud_belrafen_transfer SET transferStatus = :newTransferStatus, failReason = :newFailReason WHERE transferType = :transferType AND transferStatus = :oldTransferStatus AND failReason = :oldFailReason ")
    int updateStatusAndFailReason(int transferType, int newTransferStatus, int oldTransferStatus, int newFailReason, int oldFailReason);

    /**
     * Changes only the status; failReason and updateTime keep their stored values.
     */
    @Transaction
    @Query("UPDATE cloud_belrafen_transfer SET transferStatus = :transferStatus WHERE id = :taskId")
    int updateStatusById(int transferStatus, String taskId);

    @Transaction
    @Query("UPDATE cloud_belrafen_transfer SET transferStatus = :transferStatus, failReason = :failReason, failReasonStr = :failReasonStr, updateTime = :updateTime, speedStr = :speedStr WHERE id = :taskId")
    int updateStatusDetails(String taskId, int transferStatus, int failReason, String failReasonStr, long updateTime, String speedStr);

    /**
     * Removes every task of every type and returns the row count.
     */
    @Transaction
    @Query("DELETE FROM cloud_belrafen_transfer")
    int deleteAll();

    @Transaction
    @Query("UPDATE cloud_belrafen_transfer SET title = :title, localPath = :localPath WHERE id = :taskId")
    int updateTitleAndPath(String title,String localPath,String taskId);

    /**
     * Sets uniqueId and md5 to NULL for one task and leaves every other column as it was.
     */
    @Transaction
    @Query("UPDATE cloud_belrafen_transfer SET uniqueId = null, md5 = null WHERE id = :taskId")
    int resetUploadInfo(String taskId);

    @Transaction
    @Query("UPDATE cloud_belrafen_transfer SET uniqueId = :uniqueId, md5 = :md5 WHERE id = :taskId")
    int updateUniqueIdAndMd5(String uniqueId, String md5, String taskId);

}
