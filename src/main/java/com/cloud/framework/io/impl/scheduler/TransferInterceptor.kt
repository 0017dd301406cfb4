/*
 * Keeps one transfer record per file and day in SyncDatabase.syncPolicy and uses it to drop files
 * from a request. recordTransfer runs per finished task: it looks the file up by md5 for uploads
 * or by fileId for downloads, together with module, scene and path, then either inserts a record
 * with counts 1/0 or 0/1 or updates the first match, restarting the counts when that record is not
 * from today. filterInterceptedFiles looks up the same key for each requested file, zeroes stale
 * records, and moves files whose record from today is over the limit out of the caller's list into
 * the returned one. removeExpiredRecords passes the start of today to the database for deletion.
 */
package com.cloud.framework.io.impl.scheduler

import cloud.bralanix.CloudIoLog
import com.cloud.framework.io.api.IOTransferType
import com.cloud.framework.io.impl.TransferErrorCode
import com.cloud.framework.io.impl.database.SyncDatabase
import com.heytap.cloud.sdk.stream.StreamSyncFileParams
import com.heytap.cloud.storage.db.entity.FileTransferTaskEntity
import com.heytap.cloud.storage.db.entity.TransferRecordEntity
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.util.Calendar
import java.util.TimeZone

/**
 * 按文件统计当天的传输次数：成功次数达到5次，或失败次数达到上限
 * （不超过50M的文件20次，更大的文件50次）时，拦截该文件的传输。
 */
class TransferInterceptor private constructor() {
    private val tag: String = "TransferInterceptor"

    companion object {
        /**
         * Kotlin's default lazy is synchronized, so one instance is created on the first read of
         * instance.
         */
        private val lazyInstance = lazy {
            TransferInterceptor()
        }
        val instance: TransferInterceptor
            get() = lazyInstance.value

        private const val successfulFileCountLimit: Int = 5
        private var smallFileMaxCount:Int = 20
        private var largeFileMaxCount:Int = 50

    }

    /**
     * Builds today's start from the current time in the system zone by zeroing hour, minute and
     * second.
     */
    private fun getTodayStartTime(): Long {
        val calendar = Calendar.getInstance(TimeZone.getTimeZone(ZoneId.systemDefault()))
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        return calendar.timeInMillis
    }

    /**
     * A new record starts with one success or one failure depending on errorCode, stamped with the
     * current time.
     */
    private fun insertRecord(file: FileTransferTaskEntity) {
        val transferData = System.currentTimeMillis()
        val successCount = if (file.errorCode ==
            TransferErrorCode.FILE_STATE_SUCCESS.code) 1 else 0
        val failCount = if (file.errorCode ==
            TransferErrorCode.FILE_STATE_SUCCESS.code) 0 else 1
        val transferRecord = TransferRecordEntity(
            file.module, file.sceneType, file.filePath,
            file.md5, file.fileId, file.transferType,
            file.fileSize, transferData, successCount, failCount
        )
        CloudIoLog.warn(tag, "insert $transferRecord")
        SyncDatabase.syncPolicy.insertRecord(transferRecord)
    }

    /**
     * Worked cases: 5 successes intercepts at any size; a 60 MB file with 49 failures passes but
     * is blocked at 50; exactly 50 MB still counts as small because of the <= test.
     */
    private fun isExceedMaxCount(record: TransferRecordEntity): Boolean {
        if (record.successCount >= successfulFileCountLimit) return true
        if (record.fileSize <= 50L * 1024 * 1024) { // 不超过50M
            if (record.failCount < smallFileMaxCount) return false
        } else {
            if (record.failCount < largeFileMaxCount) return false
        }
        return true
    }

    /**
     * Compares calendar dates in the system zone rather than a 24-hour window, so 23:59 and 00:01
     * of the next day count as different days.
     */
    private fun isSameDay(currentData: Long, recordData: Long): Boolean {
        val systemZone = ZoneId.systemDefault()
        val current = LocalDateTime.ofInstant(Instant.ofEpochMilli(currentData), systemZone)
        val record = LocalDateTime.ofInstant(Instant.ofEpochMilli(recordData), systemZone)
        return current.year == record.year &&
                current.monthValue == record.monthValue &&
                current.dayOfMonth == record.dayOfMonth
    }

    /**
     * Uses the same md5 or fileId key as queryRecordsByTask; any other transfer type yields an
     * empty list, so such files are never intercepted.
     */
    private fun queryExistingRecords(
        params: StreamSyncFileParams, type: IOTransferType):
    List<TransferRecordEntity> {
        return when(type) {
            IOTransferType.MSG_UPLOAD -> {
                SyncDatabase.syncPolicy.getRecordsByMd5(
                    params.moduleName ?: "", params.sceneType, params.filePath ?: "",
                    params.fileMD5 ?: "", type.type)
            }
            IOTransferType.MSG_DOWNLOAD -> {
                SyncDatabase.syncPolicy.getRecordsByFileId(
                    params.moduleName ?: "", params.sceneType, params.filePath ?: "",
                    params.fileId ?: "", type.type)
            }
            else -> mutableListOf()
        }
    }

    /**
     * Any transfer type other than upload or download returns an empty list, which makes
     * recordTransfer insert a fresh record every time.
     */
    private fun queryRecordsByTask(file: FileTransferTaskEntity):
    List<TransferRecordEntity> {
        return if (file.transferType == IOTransferType.MSG_UPLOAD.type) {
            SyncDatabase.syncPolicy.getRecordsByMd5(
                file.module, file.sceneType, file.filePath,
                file.md5, file.transferType)
        } else if (file.transferType == IOTransferType.MSG_DOWNLOAD.type) {
            SyncDatabase.syncPolicy.getRecordsByFileId(
                file.module, file.sceneType, file.filePath,
                file.fileId, file.transferType)
        } else mutableListOf()
    }

    /**
     * The record must come from the database, since rowId!! throws when it is null. Example: 3
     * successes yesterday followed by a failure today gives counts 0/1 rather than 3/1.
     */
    private fun updateRecord(record: TransferRecordEntity, file: FileTransferTaskEntity) {
        val currentData = System.currentTimeMillis()
        if (isSameDay(currentData, record.transferData)) {
            if (file.errorCode == TransferErrorCode.FILE_STATE_SUCCESS.code) {
                record.successCount += 1
            } else {
                record.failCount += 1
            }
            record.transferData = currentData
            CloudIoLog.warn(tag, "updateRecord same day $record")
        } else {
            val isSuccess = file.errorCode == TransferErrorCode.FILE_STATE_SUCCESS.code
            record.successCount = if (isSuccess) 1 else 0
            record.failCount = if (isSuccess) 0 else 1
            record.transferData = currentData
            CloudIoLog.warn(tag, "updateRecord not same day $record")
        }
        SyncDatabase.syncPolicy.updateRecordCounts(
            record.transferData, record.successCount, record.failCount, record.rowId!!
        )
    }

    /**
     * Removes intercepted files from the caller's list in place through the iterator and returns
     * them; only the first matching record is checked, and intercepted files are not recorded
     * again here.
     */
    fun filterInterceptedFiles(
        files: MutableList<StreamSyncFileParams>,
        type: IOTransferType
    ): ArrayList<StreamSyncFileParams> {
        val currentData = System.currentTimeMillis()
        val interceptedFileList = ArrayList<StreamSyncFileParams>()
        val iterator = files.iterator()
        while (iterator.hasNext()) {
            val fileParam = iterator.next()
            val records = queryExistingRecords(fileParam, type)

            if (records.isNotEmpty()) {
                val record = records[0]
                // A stale record is reset to time 0 with zero counts and the file goes through;
                // because time 0 is never today, the next updateRecord restarts the counts at 1/0.
                if (!isSameDay(currentData, record.transferData)) {
                    CloudIoLog.error(tag, "not intercept currentData:$currentData, $record")
                    // 不是同一天，传输时间和成功、失败次数都重置为0
                    SyncDatabase.syncPolicy.updateRecordCounts(0L, 0, 0, record.rowId!!)
                } else {
                    if (isExceedMaxCount(record)) {
                        iterator.remove()// 从files中去除
                        CloudIoLog.error(tag, "isExceedMaxCount intercept true " +
                                CloudIoLog.describeStreamParams(fileParam))
                        interceptedFileList.add(fileParam)
                    }
                }
            }
        }
        return interceptedFileList
    }

    /**
     * When several records match, only the first one is updated.
     */
    fun recordTransfer(fileTransferTaskEntity: FileTransferTaskEntity) {
        val records = queryRecordsByTask(fileTransferTaskEntity)
        if (records.isEmpty()) {
            insertRecord(fileTransferTaskEntity)
        } else {
            updateRecord(records[0], fileTransferTaskEntity)
        }
    }

    /**
     * The count is what deleteExpiredRecords returns and is only logged.
     */
    fun removeExpiredRecords() {
        val todayStartTime = getTodayStartTime()
        val count = SyncDatabase.syncPolicy.deleteExpiredRecords(todayStartTime)
        CloudIoLog.warn(tag, "removeExpiredRecord todayStartTime:$todayStartTime, count:$count")
    }

}
