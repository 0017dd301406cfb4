package com.heytap.cloud.backup.bean

import androidx.annotation.Keep

/**
 * @description: 删除全量包/删除云空间备份
 */
@Keep
data class DeleteFullPacketOrCloudBackupResp(
    /**
     * code 返回结果码
     */
    var code: Int,

    var success: Boolean
)
