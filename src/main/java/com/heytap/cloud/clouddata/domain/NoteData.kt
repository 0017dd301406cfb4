/*
 * Holds a note's content, subject, update time and attachment list, each defaulting to null.
 */
package com.heytap.cloud.clouddata.domain

import androidx.annotation.Keep

@Keep
data class NoteData(
    val content: String? = null,
    val subject: String? = null,
    val updateTime: Long? = null,
    val attachmentList: List<NoteAttachment>? = null
)
