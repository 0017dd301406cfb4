/*
 * Carries one drive file or folder record, with timestamps, checksum, type and remaining days;
 * @Keep keeps its members from being stripped or renamed.
 */
package com.heytap.cloud.disk.model.net.bean

import androidx.annotation.Keep

/**
 * 网盘文件dto
 */
@Keep
data class DriveFileInfo(
    val globalId: String,
    val fileId: String? = "",
    val parentId: String,
    private val itemIsDir: Boolean,
    val name: String,
    val size: Long,
    val createTime: Long,
    var updateTime: Long,
    val deleteTime: Long = 0,
    var fileMD5: String? = "",
    var fileType: Int = 1, // 2-目录
    val mask: Int = 14,
    var remainDays: Int = 0, // 剩余天数
    var fileExtension: String = "" // 文件后缀名
) {
    /**
     * Folder status is read from fileType, so the default of 1 gives false and 2 gives true,
     * whatever itemIsDir holds.
     */
    fun isDir() = fileType == 2
}
