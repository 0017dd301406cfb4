/*
 * Room row for one slice of a file task, keyed by task id and slice number. It holds the slice
 * size, chunk size, status and last error. getOffset derives where the slice starts in the file,
 * and retryCount lives only in memory.
 */
package com.heytap.cloud.storage.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore

/**
 * Composite key, so each task has at most one row per slice number.
 */
@Entity(primaryKeys = ["file_task_id", "number"])
class SliceFileInfo(
    @ColumnInfo(name = "file_task_id")
    val fileTaskId: Long,
    @ColumnInfo(name = "size")
    val size: Long,
    @ColumnInfo(name = "number")
    val sliceIndex: Int,
    @ColumnInfo(name = "chunkSize")
    val chunkSize: Long,
    @ColumnInfo(name = "status", defaultValue = "0")
    var status: Int = 0,    //分片状态
    @ColumnInfo(name = "error_code", defaultValue = "0")
    var errorCode: Int = 0,
    @ColumnInfo(name = "error_msg", defaultValue = "")
    var errorMsg: String = "",

) {
    /**
     * Not persisted, so it resets to 0 whenever the slice is loaded again.
     */
    @Ignore
    var retryCount = 0

    @ColumnInfo(name = "extra")
    var extra: String? = null
    @ColumnInfo(name = "extra2")
    var extra2: String? = null
    @ColumnInfo(name = "extra3")
    var extra3: String? = null

    /**
     * Treats numbering as starting at 1 and every earlier slice as the same size. For example,
     * size 4194304 and sliceIndex 3 give 4194304 * 2 = 8388608, and sliceIndex 1 gives 0.
     */
    fun getOffset() = size * (sliceIndex - 1)

    override fun toString(): String {
        // hashCode is not overridden here, so the printed value is the identity-based one and
        // tells instances apart in logs.
        return "SliceFileInfo(hashcode:${hashCode()} fileTaskId:$fileTaskId, sliceIndex=$sliceIndex, status:$status, sliceSize=$size,offset：${getOffset()}, " +
                " chunkSize=$chunkSize , errorCode:$errorCode," +
                " errorMsg:$errorMsg)"
    }


}
