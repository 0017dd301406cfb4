/*
 * One strategy entry holding match and abTest flags, an sid string and optional attachments with
 * tip flags and module.
 */
package com.heytap.cloud.backuprestore.net.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class BackupRelayStrategy(
    @SerializedName("match") val match: Boolean = false,
    @SerializedName("sid") val sid: String? = null,
    @SerializedName("abTest") val abTest: Boolean = false,
    @SerializedName("attachments") val attachments: BackupRelayAttachments? = null,
)
