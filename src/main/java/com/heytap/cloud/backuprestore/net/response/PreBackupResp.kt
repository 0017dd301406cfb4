/*
 * Holds the pre-backup reply: error code and message, whether backup is possible, and space
 * figures.
 */
package com.heytap.cloud.backuprestore.net.response

import androidx.annotation.Keep

@Keep
data class PreBackupResp(
        val errCode: Int,
        val errMsg: String?,
        val possibleBackup: Boolean,
        val scene: String?,
        /**
         * 备份所需空间
         */
        val backupRequireSpace: Long,
        /**
         * 总空间
         */
        val quota: Long,
        /**
         * 总的可用空间
         */
        val availableAmount: Long,
        /**
         * 设备已用空间
         */
        val deviceUsedSpace: Long,
) {

    var CODE_SUCCESS = 0
        private set

    /**
     * This is true only when errCode equals CODE_SUCCESS. That value stays 0, because its setter
     * is private and no shown code changes it.
     */
    fun isDataSuccess(): Boolean {
        return errCode == CODE_SUCCESS
    }

}
