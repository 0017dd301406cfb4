/*
 * Response with an error code and optional message; the default code equals CODE_SUCCESS.
 */
package com.heytap.cloud.backuprestore.net.request

import androidx.annotation.Keep

@Keep
data class FinishModuleBackupRspData (val errCode: Int  = 0, val errMsg: String? = null) {
    companion object {
        const val CODE_SUCCESS = 0
    }
}
