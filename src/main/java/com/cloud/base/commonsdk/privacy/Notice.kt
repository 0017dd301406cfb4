/*
 * Groups a title, content and button labels; each may be null.
 */
package com.cloud.base.commonsdk.privacy

import androidx.annotation.Keep

@Keep
data class Notice(
    val title: String?,
    val content: NoticeContent?,
    val button: NoticeButton?
)
