/*
 * Pairs an attachment's file id with its type; both default to null.
 */
package com.heytap.cloud.clouddata.domain

import androidx.annotation.Keep

@Keep
data class NoteAttachment(
    val fileId: String? = null,
    val type: Int? = null
)
