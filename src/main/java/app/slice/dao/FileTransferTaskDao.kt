/*
 * Room data access for the filetransfertaskentity table, where each row is one file transfer task.
 * Tasks are written in bulk with insert-or-replace. They are then found and updated by a composite
 * key of module, scene_type, file_path, md5, priority and transfer_type plus the ssoid/group_id
 * pair; some variants add file_id and some leave out priority or transfer_type. Each update
 * touches one group of columns as a task moves on: file id, md5 and size, space and rule ids,
 * upload id, flow status and errors, batch and extra, or cache location. Scheduling reads pick
 * unfinished tasks by priority, count tasks per status, and keep the highest successful slice
 * number for each row _id.
 */
package app.slice.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.heytap.cloud.storage.db.entity.FileTransferTaskEntity

/**
 * 文件传输任务表格操作类
 *
 */
@Dao
interface FileTransferTaskDao {
    /**
     * 文件传输任务入库，（任务已存在时执行更新）
     * @param entities FileTransferTaskEntity
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(entities: MutableList<FileTransferTaskEntity>)

    /**
     * Returns every task of one module and transfer type across all scenes, accounts and statuses,
     * or an empty list when none match.
     */
    @Query("SELECT * FROM filetransfertaskentity WHERE module=:module AND transfer_type=:transferType")
    fun selectByModuleAndTransferType(
        module: String,
        transferType: Int
    ): MutableList<FileTransferTaskEntity>


    /**
     * Counts a module's tasks in one flow status across all transfer types.
     */
    @Query("SELECT count(*) FROM filetransfertaskentity WHERE module=:module And flow_status =:flowStatus")
    fun countByModuleAndFlowStatus(module: String, flowStatus: Int): Int


    /**
     * Removes all tasks of the module whatever their type, status or account, and returns how many
     * rows were removed.
     */
    @Query("DELETE FROM filetransfertaskentity WHERE module=:module ")
    fun delete(module : String): Int


    /**
     * Reads the stored highest successful slice number of the task row with this _id.
     */
    @Query("SELECT max_success_number FROM filetransfertaskentity WHERE _id=:id   ")
    fun getMaxSuccessNumber(id : Long): Int

    /**
     * Overwrites max_success_number unconditionally, so it can also lower it; returns the number
     * of rows changed, 0 when no row has this _id.
     */
    @Query("UPDATE  filetransfertaskentity set max_success_number=:sliceNumber WHERE _id=:id")
    fun updateMaxSuccessNumber(id : Long,sliceNumber:Int) : Int

    /**
     * The comparison is strict and covers every module and type: batch 10 returns rows with batch
     * 9 or less but not 10.
     */
    @Query("SELECT * FROM filetransfertaskentity WHERE batch < :batch")
    fun selectByBatchBefore(batch: Long): MutableList<FileTransferTaskEntity>

    /**
     * Narrows selectByModuleAndTransferType to one batch value, such as the one written by
     * updateFlowStatusAndBatch or updateBatchAndExtra.
     */
    @Query("SELECT * FROM filetransfertaskentity WHERE module=:module AND transfer_type=:transferType AND  batch=:batch")
    fun selectByModuleTypeBatch(
        module: String,
        transferType: Int,
        batch: Long
    ): MutableList<FileTransferTaskEntity>

    /**
     * Only ever raises the value. With 5 stored, sliceNumber 3 changes nothing and returns 0,
     * while sliceNumber 7 stores 7 and returns 1. An equal value also returns 0, and a NULL stored
     * value never passes the comparison, so the return tells whether the value advanced.
     */
    @Query("UPDATE  filetransfertaskentity set max_success_number=:sliceNumber WHERE _id=:id AND  max_success_number < :sliceNumber ")
    fun updateMaxSuccessNumberIfGreater(id : Long,sliceNumber:Int) : Int



    /**
     * 设置分片规则
     */
    @Query("UPDATE filetransfertaskentity SET slice_rule_id=:setVelviVikId WHERE module=:module AND scene_type=:sceneType AND file_path=:filePath AND md5=:md5 AND transfer_type=:transferType AND ((ssoid is Not Null AND group_id is Not Null AND ssoid=:ssoid AND group_id=:group_id) or (ssoid is Null AND group_id is Null AND :ssoid is Null AND :group_id is Null))")
    fun updateVelviVikId(
        setVelviVikId: String,
        module: String,
        sceneType: String,
        filePath: String,
        md5: String,
        transferType: Int,
        ssoid: String?,
        group_id: String?
    ): Int

    /**
     * 设置spaceId
     */
    @Query("UPDATE filetransfertaskentity SET space_id=:setSpaceId WHERE module=:module AND scene_type=:sceneType  AND file_path=:filePath AND md5=:md5 AND transfer_type=:transferType AND ((ssoid is Not Null AND group_id is Not Null AND ssoid=:ssoid AND group_id=:group_id) or (ssoid is Null AND group_id is Null AND :ssoid is Null AND :group_id is Null))")
    fun updateSpaceId(
        setSpaceId: String,
        module: String,
        sceneType: String,
        filePath: String,
        md5: String,
        transferType: Int,
        ssoid: String?,
        group_id: String?
    ): Int


    /**
     * The ssoid/group_id clause matches a row when both stored values are non-null and equal to
     * the arguments, or when both stored values and both arguments are null. A half-null pair
     * matches nothing: ssoid "a" with group_id null fails the first branch because a comparison
     * with NULL is never true, and fails the second because ssoid is set. This delete ignores
     * transfer_type and file_id, so matching tasks of every transfer type are removed.
     */
    @Query("DELETE FROM filetransfertaskentity WHERE module=:module AND scene_type=:sceneType AND file_path=:filePath AND md5=:md5 AND priority=:priority AND ((ssoid is Not Null AND group_id is Not Null AND ssoid=:ssoid AND group_id=:group_id) or (ssoid is Null AND group_id is Null AND :ssoid is Null AND :group_id is Null))")
    fun deleteByModuleScenePath(
        module: String,
        sceneType: String,
        filePath: String,
        md5: String,
        priority: Int,
        ssoid: String?,
        group_id: String?
    ): Int


    /**
     * Rewrites file identity, size, status and error in one statement. The row is found by the old
     * md5 argument while md5 is set to setMd5, so later keyed calls must pass setMd5 or they will
     * miss the row.
     */
    @Query("UPDATE filetransfertaskentity SET file_id=:setFileId, md5=:setMd5,  file_size=:setFileSize,  flow_status=:setFlowStatus, error_code=:setErrorCode,  error_msg=:setErrorMsg WHERE module=:module AND scene_type=:sceneType AND file_path=:filePath AND md5=:md5 AND priority=:priority AND transfer_type=:transferType AND ((ssoid is Not Null AND group_id is Not Null AND ssoid=:ssoid AND group_id=:group_id) or (ssoid is Null AND group_id is Null AND :ssoid is Null AND :group_id is Null))")
    fun updateFileInfoAndError(
        setFileId: String,
        setMd5: String,
        setFileSize: Long,
        setFlowStatus: Int,
        setErrorCode: Int,
        setErrorMsg: String,
        module: String,
        sceneType: String,
        filePath: String,
        md5: String,
        priority: Int,
        transferType: Int,
        ssoid: String?,
        group_id: String?
    ): Int

    /**
     * Sets status, both error codes, batch and extra, and leaves error_msg unchanged. Unlike
     * updateFlowStatusBatchWithSub, the row must also match fileId, so a stale file_id changes 0
     * rows.
     */
    @Query("UPDATE filetransfertaskentity SET flow_status=:setFlowStatus, error_code=:setErrorCode, sub_error_code=:setSubErrorCode,  batch=:setBatch , extra=:setExtra WHERE module=:module AND file_path=:filePath AND scene_type=:sceneType AND md5=:md5 AND file_id=:fileId AND priority=:priority AND transfer_type=:transferType AND ((ssoid is Not Null AND group_id is Not Null AND ssoid=:ssoid AND group_id=:group_id) or (ssoid is Null AND group_id is Null AND :ssoid is Null AND :group_id is Null))")
    fun updateFlowStatusAndBatch(
        setFlowStatus: Int,
        setErrorCode: Int,
        setSubErrorCode: Int,
        setBatch: Long,
        setExtra: String,
        module: String,
        filePath: String,
        sceneType: String,
        md5: String,
        fileId: String,
        priority: Int,
        transferType: Int,
        ssoid: String?,
        group_id: String?
    ): Int

    /**
     * Records space_id together with status and error, without file_id in the key; the return
     * value counts every matching row.
     */
    @Query("UPDATE filetransfertaskentity SET space_id=:setSpaceId, flow_status=:setFlowStatus, error_code=:setErrorCode, error_msg=:setErrorMsg WHERE module=:module AND scene_type=:sceneType AND file_path=:filePath AND md5=:md5 AND priority=:priority AND transfer_type=:transferType AND ((ssoid is Not Null AND group_id is Not Null AND ssoid=:ssoid AND group_id=:group_id) or (ssoid is Null AND group_id is Null AND :ssoid is Null AND :group_id is Null))")
    fun updateSpaceIdAndError(
        setSpaceId: String,
        setFlowStatus: Int,
        setErrorCode: Int,
        setErrorMsg: String,
        module: String,
        sceneType: String,
        filePath: String,
        md5: String,
        priority: Int,
        transferType: Int,
        ssoid: String?,
        group_id: String?
    ): Int

    /**
     * Sets file_id only. After this, calls that key on fileId must pass the new value:
     * selectByFileKey, updateFlowStatusAndError, updateCacheLocation, deleteByFileKey,
     * updateFlowStatusAndBatch and updateBatchAndExtraByFileId.
     */
    @Query("UPDATE filetransfertaskentity SET file_id=:setFileId WHERE module=:module AND scene_type=:sceneType  AND file_path=:filePath AND md5=:md5 AND priority=:priority AND transfer_type=:transferType AND ((ssoid is Not Null AND group_id is Not Null AND ssoid=:ssoid AND group_id=:group_id) or (ssoid is Null AND group_id is Null AND :ssoid is Null AND :group_id is Null))")
    fun updateFileId(
        setFileId: String,
        module: String,
        sceneType: String,
        filePath: String,
        md5: String,
        priority: Int,
        transferType: Int,
        ssoid: String?,
        group_id: String?
    ): Int

    /**
     * Does what updateFileId does and also sets md5 and file_size. The WHERE uses the old md5, so
     * afterwards setMd5 and setFileId are the key values.
     */
    @Query("UPDATE filetransfertaskentity SET file_id=:setFileId, md5=:setMd5,  file_size=:setFileSize WHERE module=:module AND scene_type=:sceneType AND file_path=:filePath AND md5=:md5 AND priority=:priority AND transfer_type=:transferType AND ((ssoid is Not Null AND group_id is Not Null AND ssoid=:ssoid AND group_id=:group_id) or (ssoid is Null AND group_id is Null AND :ssoid is Null AND :group_id is Null))")
    fun updateFileIdMd5Size(
        setFileId: String,
        setMd5: String,
        setFileSize: Long,
        module: String,
        sceneType: String,
        filePath: String,
        md5: String,
        priority: Int,
        transferType: Int,
        ssoid: String?,
        group_id: String?
    ): Int

    /**
     * Sets status, both error codes and message on the row that also matches fileId; batch and
     * extra stay unchanged.
     */
    @Query("UPDATE filetransfertaskentity SET flow_status=:setFlowStatus, error_code=:setErrorCode, sub_error_code=:setSubError, error_msg=:setErrorMsg  WHERE module=:module AND scene_type=:sceneType AND file_path=:filePath AND md5=:md5 AND file_id=:fileId AND priority=:priority AND transfer_type=:transferType AND ((ssoid is Not Null AND group_id is Not Null AND ssoid=:ssoid AND group_id=:group_id) or (ssoid is Null AND group_id is Null AND :ssoid is Null AND :group_id is Null))")
    fun updateFlowStatusAndError(
        setFlowStatus: Int,
        setErrorCode: Int,
        setSubError: Int,
        setErrorMsg: String,
        module: String,
        sceneType: String,
        filePath: String,
        md5: String,
        fileId: String,
        priority: Int,
        transferType: Int,
        ssoid: String?,
        group_id: String?
    ): Int


    /**
     * Sets upload_id and file_id without priority in the key, so every priority of the same file
     * and account changes. It returns nothing, so callers cannot tell whether any row matched.
     */
    @Query("UPDATE filetransfertaskentity SET upload_id=:setUploadId, file_id=:setFileId  WHERE module=:module AND scene_type=:sceneType AND file_path=:filePath AND md5=:md5 AND transfer_type=:transferType AND ((ssoid is Not Null AND group_id is Not Null AND ssoid=:ssoid AND group_id=:group_id) or (ssoid is Null AND group_id is Null AND :ssoid is Null AND :group_id is Null))")
    fun updateUploadIdAndFileId(
        setUploadId: String,
        setFileId: String,
        module: String,
        sceneType: String,
        filePath: String,
        md5: String,
        transferType: Int, ssoid: String?,
        group_id: String?
    )


    /**
     * Stores where the task's local cache lives. setCacheUri may be null but setCachePath may not,
     * and the row must also match fileId.
     */
    @Query("UPDATE filetransfertaskentity SET cache_path=:setCachePath, cache_uri=:setCacheUri  WHERE module=:module AND scene_type=:sceneType AND file_path=:filePath AND md5=:md5 AND file_id=:fileId AND priority=:priority AND transfer_type=:transferType AND ((ssoid is Not Null AND group_id is Not Null AND ssoid=:ssoid AND group_id=:group_id) or (ssoid is Null AND group_id is Null AND :ssoid is Null AND :group_id is Null))")
    fun updateCacheLocation(
        setCachePath: String,
        setCacheUri: String?,
        module: String,
        sceneType: String,
        filePath: String,
        md5: String,
        fileId: String,
        priority: Int,
        transferType: Int,
        ssoid: String?,
        group_id: String?
    ): Int

    /**
     * Tells whether a row with this _id exists: 0 means it does not.
     */
    @Query("SELECT count(*) FROM filetransfertaskentity WHERE _id=:id   ")
    fun countById(id: Long): Int

    /**
     * Narrows countByModuleAndFlowStatus to one transfer_type.
     */
    @Query("SELECT count(*) FROM filetransfertaskentity WHERE module=:module AND transfer_type=:transferType And flow_status =:flowStatus")
    fun countByModuleTypeStatus(module: String, transferType: Int, flowStatus: Int): Int


    /**
     * Sets the same columns as updateFlowStatusAndBatch but without fileId in the key, so it still
     * matches when file_id is unknown or has changed.
     */
    @Query("UPDATE filetransfertaskentity SET flow_status=:setFlowStatus, error_code=:setErrorCode, sub_error_code=:setSubErrorCode, batch=:setBatch , extra=:setExtra WHERE module=:module AND file_path=:filePath AND scene_type=:sceneType AND md5=:md5 AND priority=:priority AND transfer_type=:transferType AND ((ssoid is Not Null AND group_id is Not Null AND ssoid=:ssoid AND group_id=:group_id) or (ssoid is Null AND group_id is Null AND :ssoid is Null AND :group_id is Null))")
    fun updateFlowStatusBatchWithSub(
        setFlowStatus: Int,
        setErrorCode: Int,
        setSubErrorCode: Int,
        setBatch: Long,
        setExtra: String,
        module: String,
        filePath: String,
        sceneType: String,
        md5: String,
        priority: Int,
        transferType: Int,
        ssoid: String?,
        group_id: String?
    ): Int

    /**
     * Returns up to limitCount tasks of the module that are in neither successStatus nor
     * failedStatus and whose ids are not in runningTaskIds, highest priority first. An empty
     * runningTaskIds excludes nothing, and in SQLite a negative limitCount removes the limit. Rows
     * with equal priority come back in no set order.
     */
    @Query("SELECT * FROM filetransfertaskentity WHERE module=:module AND flow_status !=:successStatus AND flow_status !=:failedStatus AND _id not in (:runningTaskIds) ORDER by priority DESC LIMIT :limitCount ")
    fun selectUnfinishedTasks(
        module: String,
        successStatus: Int,
        failedStatus: Int,
        runningTaskIds: MutableList<Long>,
        limitCount: Int
    ): MutableList<FileTransferTaskEntity>

    /**
     * Looks up the full key including fileId and returns a list, empty when no row matches.
     */
    @Query("SELECT * FROM filetransfertaskentity WHERE module=:module AND scene_type=:sceneType AND file_path=:filePath AND md5=:md5 AND file_id=:fileId AND priority=:priority AND transfer_type=:transferType AND ((ssoid is Not Null AND group_id is Not Null AND ssoid=:ssoid AND group_id=:group_id) or (ssoid is Null AND group_id is Null AND :ssoid is Null AND :group_id is Null))")
    fun selectByFileKey(
        module: String,
        sceneType: String,
        filePath: String,
        md5: String,
        fileId: String,
        priority: Int,
        transferType: Int,
        ssoid: String?,
        group_id: String?
    ): MutableList<FileTransferTaskEntity>

    /**
     * Does the same lookup without fileId, for when the file_id is not yet known or may have
     * changed.
     */
    @Query("SELECT * FROM filetransfertaskentity WHERE module=:module AND scene_type=:sceneType AND file_path=:filePath AND md5=:md5  AND priority=:priority AND transfer_type=:transferType AND ((ssoid is Not Null AND group_id is Not Null AND ssoid=:ssoid AND group_id=:group_id) or (ssoid is Null AND group_id is Null AND :ssoid is Null AND :group_id is Null))")
    fun  selectByTaskKey(
        module: String,
        sceneType: String,
        filePath: String,
        md5: String,
        priority: Int,
        transferType: Int,
        ssoid: String?,
        group_id: String?
    ): MutableList<FileTransferTaskEntity>

    /**
     * Returns tasks of all modules in the given flow status.
     */
    @Query("SELECT * FROM filetransfertaskentity WHERE flow_status=:initFlowState")
    fun selectByFlowStatus(initFlowState: Int): MutableList<FileTransferTaskEntity>


    /**
     * Removes every task row of every module.
     */
    @Query("DELETE FROM filetransfertaskentity")
    fun deleteAll()

    /**
     * Limits selectByFlowStatus to one module.
     */
    @Query("SELECT * FROM filetransfertaskentity WHERE module=:module AND flow_status=:initFlowState")
    fun selectByModuleAndStatus(module: String, initFlowState: Int): MutableList<FileTransferTaskEntity>

    /**
     * Deletes by the file key including fileId but, like deleteByModuleScenePath, without
     * transfer_type, so matching rows of every transfer type are removed.
     */
    @Query("DELETE FROM filetransfertaskentity WHERE module=:module AND scene_type=:sceneType AND file_path=:filePath AND md5=:md5 AND file_id=:fileId AND priority=:priority AND ((ssoid is Not Null AND group_id is Not Null AND ssoid=:ssoid AND group_id=:group_id) or (ssoid is Null AND group_id is Null AND :ssoid is Null AND :group_id is Null))")
    fun deleteByFileKey(
        module: String,
        sceneType: String,
        filePath: String,
        md5: String,
        fileId: String,
        priority: Int,
        ssoid: String?,
        group_id: String?
    ): Int

    /**
     * Sets the same columns as updateFlowStatusAndError but is keyed without fileId.
     */
    @Query("UPDATE filetransfertaskentity SET flow_status=:setFlowStatus, error_code=:setErrorCode, sub_error_code=:setSubError, error_msg=:setErrorMsg WHERE module=:module AND scene_type=:sceneType AND file_path=:filePath AND md5=:md5 AND priority=:priority AND transfer_type=:transferType AND ((ssoid is Not Null AND group_id is Not Null AND ssoid=:ssoid AND group_id=:group_id) or (ssoid is Null AND group_id is Null AND :ssoid is Null AND :group_id is Null))")
    fun updateFlowStatusErrorByPath(
        setFlowStatus: Int,
        setErrorCode: Int,
        setSubError: Int,
        setErrorMsg: String,
        module: String,
        sceneType: String,
        filePath: String,
        md5: String,
        priority: Int,
        transferType: Int,
        ssoid: String?,
        group_id: String?
    ): Int


    /**
     * Updates only batch and extra, keyed without fileId; status and errors are kept.
     */
    @Query("UPDATE filetransfertaskentity SET batch=:setBatch , extra=:setExtra WHERE module=:module AND scene_type=:sceneType  AND file_path=:filePath AND md5=:md5 AND priority=:priority AND transfer_type=:transferType AND ((ssoid is Not Null AND group_id is Not Null AND ssoid=:ssoid AND group_id=:group_id) or (ssoid is Null AND group_id is Null AND :ssoid is Null AND :group_id is Null))")
    fun updateBatchAndExtra(
        setBatch: Long,
        setExtra: String,
        module: String,
        sceneType: String,
        filePath: String,
        md5: String,
        priority: Int,
        transferType: Int,
        ssoid: String?,
        group_id: String?
    ): Int

    /**
     * Works like updateBatchAndExtra, but the row must also match fileId.
     */
    @Query("UPDATE filetransfertaskentity SET batch=:setBatch , extra=:setExtra WHERE module=:module AND scene_type=:sceneType  AND file_path=:filePath AND md5=:md5 AND file_id=:fileId AND priority=:priority AND transfer_type=:transferType AND ((ssoid is Not Null AND group_id is Not Null AND ssoid=:ssoid AND group_id=:group_id) or (ssoid is Null AND group_id is Null AND :ssoid is Null AND :group_id is Null))")
    fun updateBatchAndExtraByFileId(
        setBatch: Long,
        setExtra: String,
        module: String,
        sceneType: String,
        filePath: String,
        md5: String,
        fileId: String,
        priority: Int,
        transferType: Int,
        ssoid: String?,
        group_id: String?
    ): Int

}
