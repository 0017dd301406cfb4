package com.heytap.cloud.backuprestore.net.response

import androidx.annotation.Keep

/**
 * 检测空间返回数据data
 * @param errCode 0-无异常
 * @param errMsg 错误信息
 * @param possibleBackup 是否可以备份
 * @param scene 备份场景
 * @param backupRequireSpace 需要备份的空间大小
 * @param quota 空间大小
 * @param availableAmount 剩余可用空间大小
 */
@Keep
data class CheckSpaceResp(
    val errCode: Int,
    val errMsg: String?,
    val possibleBackup: Boolean,
    val scene: String?,
    val backupRequireSpace: Long,
    val quota: Long,
    val availableAmount: Long,
    val deviceUsedSpace: Long
) {
    /**
     * Matches the documented errCode 0, meaning no error.
     */
    val CODE_SUCCESS = 0

    /**
     * Depends on errCode alone; possibleBackup may still be false.
     */
    val isDataSuccess: Boolean
        get() = errCode == CODE_SUCCESS
}
