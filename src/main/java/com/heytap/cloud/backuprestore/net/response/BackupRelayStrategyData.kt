/*
 * Top level of the strategy reply: an sids string plus the full set of strategies.
 */
package com.heytap.cloud.backuprestore.net.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class BackupRelayStrategyData(
    @SerializedName("sids") val sids: String? = null,
    @SerializedName("full") val full: BackupRelayFullData? = null,
)
