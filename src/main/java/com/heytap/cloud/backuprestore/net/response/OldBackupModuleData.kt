/*
 * Gson-mapped entry for one backup module: its name, item count, size and a compatibility flag.
 */
package com.heytap.cloud.backuprestore.net.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Absent keys keep the defaults, so compatible is true unless the JSON says otherwise.
 */
@Keep
data class OldBackupModuleData (
    @SerializedName("moduleName")
    val moduleName: String? = null,
    @SerializedName("itemCount")
    val itemCount: Int = 0,
    @SerializedName("moduleSize")
    val moduleSize: Int = 0,
    @SerializedName("compatible")
    val compatible: Boolean = true

)
