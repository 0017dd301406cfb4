/*
 * Outer push payload: the inner scene content under the key content, plus a module string.
 */
package com.heytap.cloud.backuprestore.push.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class FullBackupContent(
    @SerializedName("content")
    val innerContent: FullBackupInnerContent,
    @SerializedName("module")
    val module: String
)
