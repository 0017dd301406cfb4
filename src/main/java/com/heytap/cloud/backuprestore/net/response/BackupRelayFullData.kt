/*
 * Groups four named relay strategies from the full section of the strategy reply; each may be null
 * when its key is absent.
 */
package com.heytap.cloud.backuprestore.net.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class BackupRelayFullData(
    @SerializedName("wxBackupHomepage") val wxBackupHomepage: BackupRelayStrategy? = null,
    @SerializedName("wxBackupFullHomepage") val wxBackupFullHomepage: BackupRelayStrategy? = null,
    @SerializedName("bmsEnabled") val bmsEnabled: BackupRelayStrategy? = null,
    @SerializedName("wxDeltaBackupEnabled") val wxDeltaBackupEnabled: BackupRelayStrategy? = null,
)
