/*
 * Gson-mapped reply body with two flags: whether sync data and backup data exist.
 */
package com.heytap.cloud.backuprestore.net.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class BackupHasDataData(
    @SerializedName("hasSyncData") val hasSyncData:Boolean = false,
    @SerializedName("hasBackupData") val hasBackupData:Boolean = false
)
