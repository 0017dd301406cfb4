/*
 * Maps one row of the Room table TransferRecordEntity, a per-module, per-scene record of a file
 * transfer with the file's path, md5, fileId and size, its transfer type, and mutable counters for
 * transferred data, successes and failures.
 */
package com.heytap.cloud.storage.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "TransferRecordEntity")
class TransferRecordEntity(
    @ColumnInfo(name = "module") // module
    val module: String,
    @ColumnInfo(name = "scene_type", defaultValue = "") // 场景标识
    val sceneType: String,
    @ColumnInfo(name = "file_path") // 文件路径
    val filePath: String,
    @ColumnInfo(name = "md5") // md5
    val md5: String,
    @ColumnInfo(name = "file_id", defaultValue = "") // fileId
    val fileId: String,
    @ColumnInfo(name = "transfer_type") // transfer_type
    val transferType: Int,
    @ColumnInfo(name = "file_size", defaultValue = "0") // fileSize
    val fileSize: Long,
    @ColumnInfo(name = "data") // 传输数据
    var transferData: Long,
    @ColumnInfo(name = "success_count") // 成功次数
    var successCount: Int,
    @ColumnInfo(name = "fail_count") // 失败次数
    var failCount: Int
) {
    /**
     * The key sits outside the constructor and starts null, so a new record is inserted without an
     * id and Room assigns one.
     */
    @ColumnInfo(name = "_id")
    @PrimaryKey(autoGenerate = true) // 自增长的id
    var rowId: Long? = null

    /**
     * Written by hand because this is not a data class, and it adds rowId, which lives outside the
     * constructor.
     */
    override fun toString(): String {
        return "TransferRecordEntity(module='$module', sceneType='$sceneType', filePath='$filePath', md5='$md5', fileId='$fileId', transferType=$transferType, fileSize=$fileSize, transferData=$transferData, successCount=$successCount, failCount=$failCount, id=$rowId)"
    }
}
