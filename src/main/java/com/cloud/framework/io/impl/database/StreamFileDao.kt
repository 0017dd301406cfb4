/*
 * Declares the storage contract for FileTransferTaskEntity transfer tasks: queries, counts,
 * inserts, updates and deletes filtered by module, status, task id, row id or
 * StreamSyncFileParams. No implementation is given here, so the implementing class decides what
 * each Int result counts.
 */
package com.cloud.framework.io.impl.database

import com.cloud.framework.io.api.IOTransferType
import com.heytap.cloud.sdk.stream.StreamSyncFileParams
import com.heytap.cloud.storage.db.entity.FileTransferTaskEntity

interface StreamFileDao {
    fun queryAll(): List<FileTransferTaskEntity>

    /**
     * Filters on module, a set of ids and a single status together; ids is typed MutableList, so
     * callers must pass a mutable list.
     */
    fun queryByIdsAndModule(
        module: String,
        ids: MutableList<Long>,
        status: Int
    ): List<FileTransferTaskEntity>

    fun queryByTaskId(taskId: Long): List<FileTransferTaskEntity>

    /**
     * 根据模块查找数据库的数量
     */
    fun countByModule(module: String): Int

    fun queryByModuleAndStatus(
        module: String,
        status: Int
    ): List<FileTransferTaskEntity>

    /**
     * 根据模块查找数据库的数量
     */
    fun countByModuleAndStatus(module: String, status: Int): Int

    fun queryByModule(
        module: String
    ): List<FileTransferTaskEntity>

    /**
     * Adds a delayTime bound to the module and status filter; its unit and comparison direction
     * are set by the implementation.
     */
    fun queryByModuleStatusAndTime(module: String, status: Int, delayTime: Long): List<FileTransferTaskEntity>
    fun queryByParams(params: StreamSyncFileParams, status: Int): List<FileTransferTaskEntity>

    fun delete(module: String): Int

    fun deleteByTaskId(taskId: Long): Int

    fun update(entity: FileTransferTaskEntity): Int

    fun insert(entity: FileTransferTaskEntity): Int

    /**
     * Unlike insert, upsert and insertOrReplace, save returns nothing, so callers get no
     * affected-row count from it.
     */
    fun save(entity: FileTransferTaskEntity)

    fun upsert(entity: FileTransferTaskEntity): Int

    fun remove(entity: FileTransferTaskEntity): Int

    fun insertOrReplace(entity: FileTransferTaskEntity): Int

    fun clear()

    fun existsById(id: Long): Boolean

    /**
     * Reports the batch outcome as a Boolean rather than as a count of inserted rows.
     */
    fun insertAll(list: MutableList<FileTransferTaskEntity>): Boolean

    fun insertEntity(entity: FileTransferTaskEntity): Int

    /**
     * 根据条件查找出数据库的数量
     */
    fun countByParams(params: StreamSyncFileParams): Int

    /**
     * 根据条件查找出数据库的数量
     */
    fun countByTransferType(params: StreamSyncFileParams, flowStatus: Long, ioTransferType: IOTransferType): Int

    /**
     * 更新上传的type
     */
    fun updateTransferType(flowStatus: Long, params: StreamSyncFileParams, ioTransferType: IOTransferType): Int

    /**
     * 通过ID更新任务的状态
     * @param id 任务ID
     */
    fun updateStatusById(id: Long, flowStatus: Int): Int

    fun updateFlagById(id: Long, statusFlag: Int): Int

    /**
     * 更新文件信息
     */
    fun updateFileInfo(
        whereLocalPath: String, fileId: String, size: Long, status: Int, errorCode: Int,
        errorMsg: String, entity: FileTransferTaskEntity
    ): Int

    /**
     * Besides the where-prefixed values, the whole entity is passed in, so the implementation can
     * use either when matching and writing.
     */
    fun updateByKey(whereLocalPath: String, whereMd5: String, id: Long, entity: FileTransferTaskEntity): Int
    fun updateByModule(whereLocalPath: String, status: Int, id: Int, name: String, entity: FileTransferTaskEntity): Int
}
