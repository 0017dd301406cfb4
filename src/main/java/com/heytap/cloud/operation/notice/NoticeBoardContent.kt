/*
 * Wraps the notice payload, which Gson reads from the JSON field "content".
 */
package com.heytap.cloud.operation.notice

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class NoticeBoardContent(
    @SerializedName(value = "content")
    val content: NoticeTipEntity
)
