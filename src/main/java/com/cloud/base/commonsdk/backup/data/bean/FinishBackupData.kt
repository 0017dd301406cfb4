package com.cloud.base.commonsdk.backup.data.bean

import androidx.annotation.Keep

/** Answer data of /full/v4/finishBackup and of finishRecovery: the server's own result. */
@Keep
data class FinishBackupData(
    var errCode: Int = 0,
    var errMsg: String? = null
)
