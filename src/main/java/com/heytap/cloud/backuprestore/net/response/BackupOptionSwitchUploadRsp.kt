/*
 * Upload reply whose isSuccess is true only when code is exactly 200.
 */
package com.heytap.cloud.backuprestore.net.response

import androidx.annotation.Keep

/**
 * 备份开关，备份时间等信息同步给云端
 */
@Keep
class BackupOptionSwitchUploadRsp(
    var code: Int,
    var errmsg: String?
) {
    fun isSuccess(): Boolean {
        return code == 200
    }
}
