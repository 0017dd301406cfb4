package com.cloud.base.commonsdk.backup.data.bean

import androidx.annotation.Keep

/** Answer data of /full/v2/cancelBackup. */
@Keep
data class CancelBackupData(
    var isSuccess: Boolean = false
)
