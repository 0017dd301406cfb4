/*
 * Inner push payload: the scene that selects a handler, plus a free-form attention map.
 */
package com.heytap.cloud.backuprestore.push.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class FullBackupInnerContent(
    @SerializedName("scene")
    val scene: String,
    @SerializedName("attention")
    val attention: Map<String, Any>
)
