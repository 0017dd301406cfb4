/*
 * Gson-mapped delete-backup reply; success stays false when the key is absent.
 */
package com.heytap.cloud.backuprestore.net.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class DeleteDevicesBackupData(
    @SerializedName("success") val success: Boolean = false
)
