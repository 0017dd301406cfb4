/*
 * Room row for one file transfer task, which also implements FileTaskInfo. The constructor
 * properties map to persisted columns. recordId and maxSuccessSliceNumber are persisted body
 * properties. The @Ignore fields live only in memory and return to their defaults whenever Room
 * rebuilds the row. equals and hashCode cover the constructor properties only, so the row id and
 * slice progress never affect equality. describe gives a short log form and toString a long one.
 */
package com.heytap.cloud.storage.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

/**
 * No tableName is given, so Room names the table after the class. The defaultValue entries become
 * SQL column defaults; Kotlin callers must still pass every constructor value.
 */
@Entity
class FileTransferTaskEntity(
    @ColumnInfo(name = "module")
    var module: String,
    @ColumnInfo(name = "scene_type", defaultValue = "")
    var sceneType: String,
    @ColumnInfo(name = "file_uri")
    var fileUri: String?,
    @ColumnInfo(name = "file_path")
    var filePath: String,
    @ColumnInfo(name = "cache_path")
    var cachePath: String?,
    @ColumnInfo(name = "cache_uri")
    var cacheUri: String?,
    @ColumnInfo(name = "md5")
    var md5: String,
    @ColumnInfo(name = "file_id", defaultValue = "")
    var fileId: String,
    @ColumnInfo(defaultValue = "0", name = "file_size")
    var fileSize: Long,
    @ColumnInfo(defaultValue = "0", name = "priority")
    var priority: Int,
    @ColumnInfo(defaultValue = "0", name = "batch")
    var batch: Long,
    @ColumnInfo(name = "transfer_type")
    var transferType: Int,
    @ColumnInfo(defaultValue = "100", name = "flow_status")
    var flowStatus: Int,        //自定义任务状态
    @ColumnInfo(defaultValue = "0", name = "error_code")
    var errorCode: Int,        //错误码
    @ColumnInfo(defaultValue = "0", name = "sub_error_code")
    var subErrorCode: Int,    //子错误码
    @ColumnInfo(defaultValue = "", name = "error_msg")
    var errorMsg: String,    //错误message

    @ColumnInfo(name = "slice_rule_id")
    var velviVikId: String?,

    @ColumnInfo(name = "ssoid")
    var ssoid: String?,
    @ColumnInfo(name = "group_id")
    var groupId: String?,

    @ColumnInfo(name = "upload_id")
    var uploadId: String?,

    @ColumnInfo(name = "space_id")
    var spaceId: String?,

    @ColumnInfo(name = "force", defaultValue = "0")
    var force: Int,

    @ColumnInfo(name = "extra")
    var extra: String?,
    @ColumnInfo(name = "extra2")
    var extra2: String?,
    @ColumnInfo(name = "extra3")
    var extra3: String?,
    @ColumnInfo(name = "extra4")
    var extra4: String?,
) : FileTaskInfo {

    // Bytes already transferred. It is not persisted, so it is 0 after the task is reloaded and
    // getOffset then reports 0.
    @Ignore
    var transferredSize: Long = 0 //已经上传了多大的大小

    // Null until inserted. With autoGenerate, SQLite assigns the id. It is left out of equals and
    // hashCode, so an unsaved copy can equal the stored row.
    @ColumnInfo(name = "_id")
    @PrimaryKey(autoGenerate = true)
    var recordId: Long? = null

    // Persisted even though it is not a constructor parameter; Room sets it through this var after
    // construction. It is also not compared in equals.
    @ColumnInfo(name = "max_success_number")
    var maxSuccessSliceNumber: Int = 0  // 已经上传了的最大分片编号
    // Memory-only like the other @Ignore fields, so it resets to 0 on reload.
    @Ignore
    var sliceCount: Int = 0 //分片个数

    // Memory-only, so it is false after every reload until set again.
    @Ignore
    var resumable: Boolean = false //是否支持断点续传

    @Ignore
    var internalTag: String = ""

    // Narrows the interface's nullable return to String, since sceneType is non-null.
    override fun taskSceneType(): String {
        return sceneType
    }

    override fun taskSsoid(): String? {
        return ssoid
    }

    // Reads the in-memory transferredSize, not the persisted maxSuccessSliceNumber, so a freshly
    // loaded row reports 0.
    fun getOffset() = transferredSize

    override fun taskFilePath(): String {
        return filePath
    }

    override fun taskExtra(): String? {
        return extra
    }

    override fun taskGroupId(): String? {
        return groupId
    }

    // Short log form. It drops the cache paths, md5, priority, status, errorMsg and the account,
    // upload and extra fields.
    fun describe(): String {
        return "FileTransferTaskEntity(id:$recordId" +
                ", errorCode=$errorCode" +
                ", subError:$subErrorCode" +
                ",module='$module'" +
                ",sceneType='$sceneType',"+
                " batch=$batch," +
                " transferType=$transferType," +
                " fileSize:$fileSize" +
                "  filePath='$filePath'," +
                " fileUri=$fileUri," +
                " fileId=$fileId," +
                " maxSuccessSliceNumber:$maxSuccessSliceNumber" +
                ")"
    }

    // Long log form. It still omits errorMsg, extra2 to extra4 and the @Ignore fields.
    override fun toString(): String {

        return "FileTransferTaskEntity(id:$recordId" +
                ", errorCode=$errorCode" +
                ", subError:$subErrorCode" +
                ", module='$module'" +
                ",sceneType='$sceneType',"+
                " batch=$batch," +
                " transferType=$transferType," +
                " " +
                " filePath='$filePath'," +
                " fileUri=$fileUri," +
                " cachePath=$cachePath," +
                " maxSuccessSliceNumber:$maxSuccessSliceNumber," +
                " cacheUri=$cacheUri," +
                " md5='$md5'," +
                " fileId=$fileId," +
                " fileSize=$fileSize," +
                " priority=$priority," +
                " " +
                " status=$flowStatus," +
                " velviVikId=$velviVikId," +
                " ssoid=$ssoid," +
                " groupId=$groupId," +
                " uploadId=$uploadId," +
                " spaceId='$spaceId'," +
                " force=$force," +
                " extra=$extra" +
                ")"
    }

    // Compares all 26 constructor properties field by field. recordId, maxSuccessSliceNumber and
    // the @Ignore fields are not compared.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FileTransferTaskEntity) return false

        if (module != other.module) return false
        if (sceneType != other.sceneType) return false
        if (fileUri != other.fileUri) return false
        if (filePath != other.filePath) return false
        if (cachePath != other.cachePath) return false
        if (cacheUri != other.cacheUri) return false
        if (md5 != other.md5) return false
        if (fileId != other.fileId) return false
        if (fileSize != other.fileSize) return false
        if (priority != other.priority) return false
        if (batch != other.batch) return false
        if (transferType != other.transferType) return false
        if (flowStatus != other.flowStatus) return false
        if (errorCode != other.errorCode) return false
        if (subErrorCode != other.subErrorCode) return false
        if (errorMsg != other.errorMsg) return false
        if (velviVikId != other.velviVikId) return false
        if (ssoid != other.ssoid) return false
        if (groupId != other.groupId) return false
        if (uploadId != other.uploadId) return false
        if (spaceId != other.spaceId) return false
        if (force != other.force) return false
        if (extra != other.extra) return false
        if (extra2 != other.extra2) return false
        if (extra3 != other.extra3) return false
        if (extra4 != other.extra4) return false

        return true
    }

    // Combines the same 26 properties as equals with the 31-multiplier scheme, so equal entities
    // hash alike. Every property used is a var, so changing one while the entity is held in a
    // hash-based set or map key changes its hash.
    override fun hashCode(): Int {
        var result = module.hashCode()
        result = 31 * result + sceneType.hashCode()
        // Nullable columns contribute 0 when null. For example, a null fileUri adds nothing beyond
        // the 31 * result shift.
        result = 31 * result + (fileUri?.hashCode() ?: 0)
        result = 31 * result + filePath.hashCode()
        result = 31 * result + (cachePath?.hashCode() ?: 0)
        result = 31 * result + (cacheUri?.hashCode() ?: 0)
        result = 31 * result + md5.hashCode()
        result = 31 * result + fileId.hashCode()
        result = 31 * result + fileSize.hashCode()
        result = 31 * result + priority.hashCode()
        result = 31 * result + batch.hashCode()
        result = 31 * result + transferType.hashCode()
        result = 31 * result + flowStatus.hashCode()
        result = 31 * result + errorCode.hashCode()
        result = 31 * result + subErrorCode.hashCode()
        result = 31 * result + errorMsg.hashCode()
        result = 31 * result + (velviVikId?.hashCode() ?: 0)
        result = 31 * result + (ssoid?.hashCode() ?: 0)
        result = 31 * result + (groupId?.hashCode() ?: 0)
        result = 31 * result + (uploadId?.hashCode() ?: 0)
        result = 31 * result + (spaceId?.hashCode() ?: 0)
        result = 31 * result + force.hashCode()
        result = 31 * result + (extra?.hashCode() ?: 0)
        result = 31 * result + (extra2?.hashCode() ?: 0)
        result = 31 * result + (extra3?.hashCode() ?: 0)
        result = 31 * result + (extra4?.hashCode() ?: 0)

        return result
    }
}
