/*
 * Implements StreamFileDao by forwarding each call to the transfer-record DAO of the
 * SyncIODatabase singleton. It maps fields of StreamSyncFileParams or FileTransferTaskEntity onto
 * a composite match key: module, scene type, file path, MD5, priority, transfer type, ssoid and
 * group id. Download tasks (MSG_DOWNLOAD) usually add fileId to that key, and the two delete paths
 * instead choose their query by whether fileId is empty. Several methods do something other than
 * their names say; for example, insertEntity and countByParams delete rows, and
 * countByTransferType rewrites status. Some calls catch failures and return false, an empty list
 * or 0, while the rest let database exceptions reach the caller.
 */
package com.cloud.framework.io.impl.database

import android.database.sqlite.SQLiteDiskIOException
import android.database.sqlite.SQLiteFullException
import android.text.TextUtils
import com.cloud.framework.io.api.IOTransferType
import com.heytap.cloud.sdk.stream.StreamSyncFileParams
import com.heytap.cloud.storage.db.database.SyncIODatabase
import com.heytap.cloud.storage.db.entity.FileTransferTaskEntity
import cloud.bralanix.CloudIoLog
import app.io.report.IoReporter

/**
 * Holds no state besides the log tag, so one instance can serve every caller; SyncDatabase creates
 * it once and reuses it.
 */
class FileTransferTaskDaoImpl : StreamFileDao {

    private val logTag = "FileTransferTaskDbDaoImpl"

    override fun insertAll(transferFiles: MutableList<FileTransferTaskEntity>): Boolean {
        return try {
            // Only SQLiteFullException is caught: it is reported and mapped to false, while any
            // other exception, such as a disk I/O error, propagates to the caller.
            SyncIODatabase.instance.transferRecordDao.insertAll(transferFiles)
            true
        } catch (e: SQLiteFullException) {
            IoReporter.reportSqliteFullException()
            false
        }
    }


    override fun queryByModuleAndStatus(
        module: String,
        status: Int
    ): List<FileTransferTaskEntity> {
        // The caller's status fills the DAO's second argument, and nothing is caught, so database
        // errors reach the caller.
        return SyncIODatabase.instance.transferRecordDao.selectByModuleAndTransferType(
            module,
            status
        )
    }

    override fun queryByModuleStatusAndTime(
        module: String,
        status: Int,
        time: Long
    ): List<FileTransferTaskEntity> {
        // The time value is passed through unchanged as the third filter, and no exception
        // handling is applied.
        return SyncIODatabase.instance.transferRecordDao.selectByModuleTypeBatch(
            module,
            status,
            time
        )
    }

    override fun countByModuleAndStatus(module: String, transferType: Int): Int {
        // The transferType parameter fills the second slot and the fixed value 100 the third;
        // queryByModule, countByModule and queryAll pass the same 100.
        return SyncIODatabase.instance.transferRecordDao.countByModuleTypeStatus(
            module,
            transferType,
            100
        )
    }

    override fun queryByModule(module: String): List<FileTransferTaskEntity> {
        return SyncIODatabase.instance.transferRecordDao.selectByModuleAndStatus(
            module,
            100
        )
    }

    override fun countByModule(module: String): Int {
        return SyncIODatabase.instance.transferRecordDao.countByModuleAndFlowStatus(
            module,
            100
        )
    }


    override fun queryByIdsAndModule(
        module: String,
        runningTaskIds: MutableList<Long>,
        status: Int
    ): List<FileTransferTaskEntity> {
        // The fixed values 200 and 250 are passed ahead of the caller's id list and status, and
        // runningTaskIds reaches the DAO unchanged.
        return SyncIODatabase.instance.transferRecordDao.selectUnfinishedTasks(
            module,
            200,
            250,
            runningTaskIds,
            status
        )
    }

    override fun queryByTaskId(taskId: Long): List<FileTransferTaskEntity> {
        return try {
            // Only SQLiteDiskIOException is reported and mapped to a new empty list, so callers
            // cannot tell a disk failure from having no matching rows; other exceptions propagate.
            SyncIODatabase.instance.transferRecordDao.selectByBatchBefore(taskId)
        } catch (e: SQLiteDiskIOException) {
            IoReporter.reportSqliteDiskIoException(e)
            ArrayList()
        }
    }

    override fun queryAll(): List<FileTransferTaskEntity> {
        return SyncIODatabase.instance.transferRecordDao.selectByFlowStatus(100)
    }

    override fun queryByParams(
        fileTask: StreamSyncFileParams,
        taskKey: Int
    ): List<FileTransferTaskEntity> {
        return try {
            // Download lookups also match on fileId, while other task keys match on path and MD5
            // without it. Null module, path and MD5 are replaced by empty strings before the
            // query.
            if (taskKey == IOTransferType.MSG_DOWNLOAD.type) {
                SyncIODatabase.instance.transferRecordDao.selectByFileKey(
                    fileTask.moduleName ?: "",
                    fileTask.sceneType,
                    fileTask.filePath ?: "",
                    fileTask.fileMD5 ?: "",
                    fileTask.fileId,
                    fileTask.priority,
                    taskKey,
                    fileTask.ssoid,
                    fileTask.groupid
                )
            } else {
                SyncIODatabase.instance.transferRecordDao.selectByTaskKey(
                    fileTask.moduleName ?: "",
                    fileTask.sceneType,
                    fileTask.filePath ?: "",
                    fileTask.fileMD5 ?: "",
                    fileTask.priority,
                    taskKey,
                    fileTask.ssoid,
                    fileTask.groupid
                )
            }
        } catch (e: Throwable) {
            // Any Throwable, including Errors, is logged here and turned into an empty list, the
            // same result as finding nothing.
            CloudIoLog.error(
                logTag,
                "queryFileTransferTask error ${e.message}"
            )
            ArrayList()
        }
    }


    /**
     * 删除实体对应的任务记录，有fileId时按fileId匹配
     */
    override fun insertEntity(fileTransferTaskEntity: FileTransferTaskEntity): Int {
        // TextUtils.isEmpty treats null and "" alike, so only a non-empty fileId selects the
        // fileId-based delete; otherwise control falls through to deleteByModuleScenePath. The
        // DAO's row count is returned after it is logged.
        if (!TextUtils.isEmpty(fileTransferTaskEntity.fileId)) {
            val result = SyncIODatabase.instance.transferRecordDao.deleteByFileKey(
                fileTransferTaskEntity.module,
                fileTransferTaskEntity.sceneType,
                fileTransferTaskEntity.filePath,
                fileTransferTaskEntity.md5,
                fileTransferTaskEntity.fileId,
                fileTransferTaskEntity.priority,
                fileTransferTaskEntity.ssoid,
                fileTransferTaskEntity.groupId
            )
            CloudIoLog.warn(
                logTag,
                "delete result:$result, fileId:${fileTransferTaskEntity.fileId} ${fileTransferTaskEntity.describe()}"
            )
            return result
        }
        // Unlike countByParams, no exception is caught on this path, so a database failure reaches
        // the caller.
        val result = SyncIODatabase.instance.transferRecordDao.deleteByModuleScenePath(
            fileTransferTaskEntity.module,
            fileTransferTaskEntity.sceneType,
            fileTransferTaskEntity.filePath,
            fileTransferTaskEntity.md5,
            fileTransferTaskEntity.priority,
            fileTransferTaskEntity.ssoid,
            fileTransferTaskEntity.groupId
        )
        CloudIoLog.warn(
            logTag,
            "delete result:$result delete2 result:${fileTransferTaskEntity.describe()}"
        )
        return result
    }


    override fun delete(module: String): Int {
        CloudIoLog.warn(logTag, "delete module:$module")
        return SyncIODatabase.instance.transferRecordDao.delete(module)
    }

    override fun clear() {
        CloudIoLog.warn(logTag, "deleteTable")
        SyncIODatabase.instance.transferRecordDao.deleteAll()
    }

    override fun countByParams(streamSyncFileParams: StreamSyncFileParams): Int {
        // result stays 0 when the delete throws, so 0 means either that nothing matched or that
        // the call failed. Despite its name, this method removes rows.
        var result = 0
        try {
            // Uses the same fileId split as insertEntity, but here a null sceneType also becomes
            // an empty string.
            if (!TextUtils.isEmpty(streamSyncFileParams.fileId)) {
                result = SyncIODatabase.instance.transferRecordDao.deleteByFileKey(
                    streamSyncFileParams.moduleName ?: "",
                    streamSyncFileParams.sceneType ?: "",
                    streamSyncFileParams.filePath ?: "",
                    streamSyncFileParams.fileMD5 ?: "",
                    streamSyncFileParams.fileId,
                    streamSyncFileParams.priority,
                    streamSyncFileParams.ssoid,
                    streamSyncFileParams.groupid
                )
                CloudIoLog.warn(
                    logTag,
                    "deleteTransferFileImpl result:$result, filePath:${streamSyncFileParams.filePath}, " +
                            "fileId:${streamSyncFileParams.fileId}"
                )
            } else {
                result = SyncIODatabase.instance.transferRecordDao.deleteByModuleScenePath(
                    streamSyncFileParams.moduleName ?: "",
                    streamSyncFileParams.sceneType ?: "",
                    streamSyncFileParams.filePath ?: "",
                    streamSyncFileParams.fileMD5 ?: "",
                    streamSyncFileParams.priority,
                    streamSyncFileParams.ssoid,
                    streamSyncFileParams.groupid
                )
                CloudIoLog.warn(
                    logTag,
                    "deleteTransferFileImpl result:$result, filePath:${streamSyncFileParams.filePath}, " +
                            "fileMD5:${streamSyncFileParams.fileMD5}"
                )
            }
        } catch (t: Throwable) {
            // Any Throwable is logged and swallowed, leaving result at 0.
            CloudIoLog.error(logTag, "delete error t:${t.message}")
        }
        return result
    }

    override fun countByTransferType(
        filesExist: StreamSyncFileParams,
        updateTransferFlag: Long,
        type: IOTransferType
    ): Int {
        return try {
            // Download records are matched by fileId through updateFlowStatusAndBatch, while other
            // types use updateFlowStatusBatchWithSub without fileId. Both write 100, 0 and 0 ahead
            // of updateTransferFlag and extraInfo, and both filter on type.type.
            if (type.type == IOTransferType.MSG_DOWNLOAD.type) {
                val result = SyncIODatabase.instance.transferRecordDao.updateFlowStatusAndBatch(
                    100,
                    0,
                    0,
                    updateTransferFlag,
                    filesExist.extraInfo,
                    filesExist.moduleName ?: "",
                    filesExist.sceneType ?: "",
                    filesExist.filePath ?: "",
                    filesExist.fileMD5 ?: "",
                    filesExist.fileId,
                    filesExist.priority,
                    type.type,
                    filesExist.ssoid,
                    filesExist.groupid
                )
                result
            } else {
                val result =
                    SyncIODatabase.instance.transferRecordDao.updateFlowStatusBatchWithSub(
                        100,
                        0,
                        0,
                        updateTransferFlag,
                        filesExist.extraInfo,
                        filesExist.moduleName ?: "",
                        filesExist.sceneType ?: "",
                        filesExist.filePath ?: "",
                        filesExist.fileMD5 ?: "",
                        filesExist.priority,
                        type.type,
                        filesExist.ssoid,
                        filesExist.groupid
                    )
                result
            }
        } catch (t: Throwable) {
            // Any failure yields 0, which callers cannot distinguish from an update that matched
            // no row.
            0.also { CloudIoLog.error(logTag, "updateStatusToInit error ${t.message}") }
        }
    }

    override fun updateTransferType(
        updateTransferFlag: Long,
        streamSyncFileParams: StreamSyncFileParams,
        type: IOTransferType
    ): Int {
        return try {
            // This uses the same download/fileId split as countByTransferType, but it writes only
            // updateTransferFlag and extraInfo and leaves the status columns unchanged.
            if (type.type == IOTransferType.MSG_DOWNLOAD.type) {
                val result =
                    SyncIODatabase.instance.transferRecordDao.updateBatchAndExtraByFileId(
                        updateTransferFlag,
                        streamSyncFileParams.extraInfo,
                        streamSyncFileParams.moduleName ?: "",
                        streamSyncFileParams.sceneType ?: "",
                        streamSyncFileParams.filePath ?: "",
                        streamSyncFileParams.fileMD5 ?: "",
                        streamSyncFileParams.fileId,
                        streamSyncFileParams.priority,
                        type.type,
                        streamSyncFileParams.ssoid,
                        streamSyncFileParams.groupid
                    )
                result
            } else {
                val result =
                    SyncIODatabase.instance.transferRecordDao.updateBatchAndExtra(
                        updateTransferFlag,
                        streamSyncFileParams.extraInfo,
                        streamSyncFileParams.moduleName ?: "",
                        streamSyncFileParams.sceneType ?: "",
                        streamSyncFileParams.filePath ?: "",
                        streamSyncFileParams.fileMD5 ?: "",
                        streamSyncFileParams.priority,
                        type.type,
                        streamSyncFileParams.ssoid,
                        streamSyncFileParams.groupid
                    )
                result
            }
        } catch (t: Throwable) {
            // Any Throwable is logged and reported as 0 updated rows.
            0.also { CloudIoLog.error(logTag, "updateBatchExtra error :${t.message}") }
        }
    }

    override fun update(fileTransferTaskEntity: FileTransferTaskEntity): Int {
        // A null cachePath is stored as an empty string. The match key always includes fileId and
        // the entity's transferType, whatever the transfer type, unlike insert, which uses fileId
        // only for downloads.
        return SyncIODatabase.instance.transferRecordDao.updateCacheLocation(
            fileTransferTaskEntity.cachePath ?: "",
            fileTransferTaskEntity.cacheUri,
            fileTransferTaskEntity.module,
            fileTransferTaskEntity.sceneType,
            fileTransferTaskEntity.filePath,
            fileTransferTaskEntity.md5,
            fileTransferTaskEntity.fileId,
            fileTransferTaskEntity.priority,
            fileTransferTaskEntity.transferType,
            fileTransferTaskEntity.ssoid,
            fileTransferTaskEntity.groupId
        )
    }

    /**
     * 更新实体对应记录的fileId
     * @param fileTransferTaskEntity FileTransferTaskEntity
     * @return Int 更新的行数
     */
    override fun insertOrReplace(fileTransferTaskEntity: FileTransferTaskEntity): Int {
        // fileId is the value being written, so the match key leaves it out and finds the row by
        // module, scene, path, MD5, priority, type, ssoid and group.
        return SyncIODatabase.instance.transferRecordDao.updateFileId(
            fileTransferTaskEntity.fileId,
            fileTransferTaskEntity.module,
            fileTransferTaskEntity.sceneType,
            fileTransferTaskEntity.filePath,
            fileTransferTaskEntity.md5,
            fileTransferTaskEntity.priority,
            fileTransferTaskEntity.transferType,
            fileTransferTaskEntity.ssoid,
            fileTransferTaskEntity.groupId
        )
    }

    /**
     * 更新实体对应记录的sendPortion
     * @param fileTransferTaskEntity FileTransferTaskEntity
     * @return Int 更新的行数
     */
    override fun upsert(fileTransferTaskEntity: FileTransferTaskEntity): Int {
        // velviVikId!! throws NullPointerException before any database call when the field is
        // null. This key omits both fileId and priority.
        return SyncIODatabase.instance.transferRecordDao.updateVelviVikId(
            fileTransferTaskEntity.velviVikId!!,
            fileTransferTaskEntity.module,
            fileTransferTaskEntity.sceneType,
            fileTransferTaskEntity.filePath,
            fileTransferTaskEntity.md5,
            fileTransferTaskEntity.transferType,
            fileTransferTaskEntity.ssoid,
            fileTransferTaskEntity.groupId
        )
    }

    /**
     * 更新实体对应记录的spaceId
     * @param fileTransferTaskEntity FileTransferTaskEntity
     * @return Int 更新的行数
     */
    override fun remove(fileTransferTaskEntity: FileTransferTaskEntity): Int {
        // spaceId!! throws NullPointerException when the field is null, and the row is matched
        // without fileId or priority.
        return SyncIODatabase.instance.transferRecordDao.updateSpaceId(
            fileTransferTaskEntity.spaceId!!,
            fileTransferTaskEntity.module,
            fileTransferTaskEntity.sceneType,
            fileTransferTaskEntity.filePath,
            fileTransferTaskEntity.md5,
            fileTransferTaskEntity.transferType,
            fileTransferTaskEntity.ssoid,
            fileTransferTaskEntity.groupId
        )
    }

    /**
     * 保存uploadId和fileId
     * @param fileTransferTaskEntity FileTransferTaskEntity
     */
    override fun save(fileTransferTaskEntity: FileTransferTaskEntity) {
        // A null uploadId or fileId is stored as an empty string. The DAO's result is discarded
        // and no exception is caught.
        SyncIODatabase.instance.transferRecordDao.updateUploadIdAndFileId(
            fileTransferTaskEntity.uploadId ?: "",
            fileTransferTaskEntity.fileId ?: "",
            fileTransferTaskEntity.module,
            fileTransferTaskEntity.sceneType,
            fileTransferTaskEntity.filePath,
            fileTransferTaskEntity.md5,
            fileTransferTaskEntity.transferType,
            fileTransferTaskEntity.ssoid,
            fileTransferTaskEntity.groupId
        )
    }

    override fun insert(fileTransferTaskEntity: FileTransferTaskEntity): Int {
        // The whole entity is logged before the update, so its toString output appears in the info
        // log.
        CloudIoLog.info(
            logTag,
            "updateFlowStatus fileTransferTaskEntity:$fileTransferTaskEntity"
        )
        // For downloads the match includes fileId; other types match by path and MD5. Both
        // branches write flowStatus, errorCode, subErrorCode and errorMsg from the same entity
        // they match on.
        return if (fileTransferTaskEntity.transferType == IOTransferType.MSG_DOWNLOAD.type) {
            SyncIODatabase.instance.transferRecordDao.updateFlowStatusAndError(
                fileTransferTaskEntity.flowStatus, fileTransferTaskEntity.errorCode,
                fileTransferTaskEntity.subErrorCode, fileTransferTaskEntity.errorMsg,
                fileTransferTaskEntity.module,
                fileTransferTaskEntity.sceneType,
                fileTransferTaskEntity.filePath,
                fileTransferTaskEntity.md5,
                fileTransferTaskEntity.fileId,
                fileTransferTaskEntity.priority,
                fileTransferTaskEntity.transferType,
                fileTransferTaskEntity.ssoid,
                fileTransferTaskEntity.groupId
            )

        } else {
            SyncIODatabase.instance.transferRecordDao.updateFlowStatusErrorByPath(
                fileTransferTaskEntity.flowStatus, fileTransferTaskEntity.errorCode,
                fileTransferTaskEntity.subErrorCode, fileTransferTaskEntity.errorMsg,
                fileTransferTaskEntity.module,
                fileTransferTaskEntity.sceneType,
                fileTransferTaskEntity.filePath,
                fileTransferTaskEntity.md5,
                fileTransferTaskEntity.priority,
                fileTransferTaskEntity.transferType,
                fileTransferTaskEntity.ssoid,
                fileTransferTaskEntity.groupId
            )

        }
    }


    override fun deleteByTaskId(taskId: Long): Int {
        // Returns the DAO's getMaxSuccessNumber value for taskId, and no row is deleted here.
        return SyncIODatabase.instance.transferRecordDao.getMaxSuccessNumber(taskId)
    }

    override fun existsById(taskId: Long): Boolean {
        // Returns true when the DAO counts at least one row with this id; a count of 0 gives
        // false.
        return SyncIODatabase.instance.transferRecordDao.countById(taskId) > 0
    }


    override fun updateFlagById(taskId: Long, transferFlag: Int): Int {
        // transferFlag is passed as the candidate value to updateMaxSuccessNumberIfGreater, and
        // the DAO's result is returned unchanged.
        return SyncIODatabase.instance.transferRecordDao.updateMaxSuccessNumberIfGreater(taskId, transferFlag)
    }

    override fun updateByModule(
        setSpaceId: String,
        flowStatus: Int,
        transferType: Int,
        setErrorMsg: String,
        fileTransferTaskEntity: FileTransferTaskEntity
    ): Int {
        // The four leading arguments are the new values. The entity supplies the match key,
        // including its own transferType, so the new transferType argument may differ from the one
        // used to find the row.
        return SyncIODatabase.instance.transferRecordDao.updateSpaceIdAndError(
            setSpaceId, flowStatus, transferType, setErrorMsg, fileTransferTaskEntity.module,
            fileTransferTaskEntity.sceneType,
            fileTransferTaskEntity.filePath,
            fileTransferTaskEntity.md5, fileTransferTaskEntity.priority, fileTransferTaskEntity.transferType,
            fileTransferTaskEntity.ssoid, fileTransferTaskEntity.groupId
        )

    }

    override fun updateFileInfo(
        setFileId: String,
        setMd5: String,
        fileSize: Long,
        flowStatus: Int,
        transferType: Int,
        setErrorMsg: String,
        fileTransferTaskEntity: FileTransferTaskEntity
    ): Int {
        // setMd5 is written while the entity's current md5 is still used in the match, so the row
        // is found by its old MD5 before that value is overwritten.
        return SyncIODatabase.instance.transferRecordDao.updateFileInfoAndError(
            setFileId,
            setMd5, fileSize, flowStatus, transferType, setErrorMsg,
            fileTransferTaskEntity.module,
            fileTransferTaskEntity.sceneType,
            fileTransferTaskEntity.filePath,
            fileTransferTaskEntity.md5,
            fileTransferTaskEntity.priority, fileTransferTaskEntity.transferType,
            fileTransferTaskEntity.ssoid, fileTransferTaskEntity.groupId
        )

    }

    /**
     * 按id更新状态
     * @param id Long 任务id
     * @param transferType Int 传输状态
     */
    override fun updateStatusById(id: Long, transferType: Int): Int {
        // Forwards transferType to updateMaxSuccessNumber with no IfGreater condition, unlike
        // updateFlagById.
        return SyncIODatabase.instance.transferRecordDao.updateMaxSuccessNumber(id, transferType)
    }


    override fun updateByKey(
        setFileId: String,
        setMd5: String,
        fileSize: Long,
        fileTransferTaskEntity: FileTransferTaskEntity
    ): Int {
        // Writes the same fileId, MD5 and size as updateFileInfo but leaves flow status, transfer
        // type and error message unchanged.
        return SyncIODatabase.instance.transferRecordDao.updateFileIdMd5Size(
            setFileId,
            setMd5,
            fileSize,
            fileTransferTaskEntity.module,
            fileTransferTaskEntity.sceneType,
            fileTransferTaskEntity.filePath,
            fileTransferTaskEntity.md5,
            fileTransferTaskEntity.priority,
            fileTransferTaskEntity.transferType,
            fileTransferTaskEntity.ssoid,
            fileTransferTaskEntity.groupId
        )
    }

}
